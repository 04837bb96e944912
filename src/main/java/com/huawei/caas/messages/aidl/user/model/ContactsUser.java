/*
 * Profile of a contact or official user: account id, nickname, gender, signature, photo response,
 * status and media tag. The fields are parcelled in a fixed order: nullable Integers as a flag
 * byte plus the value, and nested objects through writeParcelable and readParcelable.
 * filterDownloadStatus strips the photo's output file info and AES key, and toString logs a masked
 * account id and only the nickname's length.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Personal information storage of contacts and official users
 */
public class ContactsUser implements DownloadStatusFilter, Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<ContactsUser> CREATOR = new Parcelable.Creator<ContactsUser>() {
        @Override
        public ContactsUser createFromParcel(Parcel in) {
            return new ContactsUser(in);
        }

        @Override
        public ContactsUser[] newArray(int size) {
            return new ContactsUser[size];
        }
    };
    private String accountId;

    private Integer gender;

    private String nickName;

    private String personalSignature;

    private ProfilePhotoRsp profilePhotoRsp;

    private UserStatus status;

    private Integer mediaTag;

    public ContactsUser() {
    }

    protected ContactsUser(Parcel in) {
        accountId = in.readString();
        nickName = in.readString();
        // Gender and mediaTag use a flag byte: 0 means null, and otherwise an int follows.
        if (in.readByte() == 0) {
            gender = null;
        } else {
            gender = in.readInt();
        }
        personalSignature = in.readString();
        // A null object written by writeParcelable is read back as null here.
        profilePhotoRsp = in.readParcelable(ProfilePhotoRsp.class.getClassLoader());
        status = in.readParcelable(UserStatus.class.getClassLoader());
        if (in.readByte() == 0) {
            mediaTag = null;
        } else {
            mediaTag = in.readInt();
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getMediaTag() {
        return mediaTag;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public ProfilePhotoRsp getProfilePhotoRsp() {
        return profilePhotoRsp;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setMediaTag(Integer mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setProfilePhotoRsp(ProfilePhotoRsp profilePhotoRsp) {
        this.profilePhotoRsp = profilePhotoRsp;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ContactsUser{");
        builder.append(", accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        // Only the nickname's length is printed; gender, signature and mediaTag do not appear.
        builder.append(", nickName length = ").append(nickName != null ? nickName.length() : 0);
        builder.append(", profilePhotoRsp = ").append(profilePhotoRsp);
        builder.append(", status = ").append(status);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must equal the constructor's: accountId, nickName, gender flag and value,
        // signature, photo, status, mediaTag flag and value.
        dest.writeString(accountId);
        dest.writeString(nickName);
        if (gender == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gender);
        }
        dest.writeString(personalSignature);
        dest.writeParcelable(profilePhotoRsp, flags);
        dest.writeParcelable(status, flags);
        if (mediaTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mediaTag);
        }
    }

    @Override
    public ContactsUser filterDownloadStatus() {
        // Changes the held ProfilePhotoRsp in place, so any other holder of that object also loses
        // these fields; returns this unchanged when there is no photo.
        if (profilePhotoRsp != null) {
            profilePhotoRsp.setOutputFileInfo(null);
            profilePhotoRsp.setAesKey(null);
        }
        return this;
    }
}
