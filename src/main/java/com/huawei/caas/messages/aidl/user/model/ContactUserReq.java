/*
 * One contact entry in a contact info query: an account id and an optional profile photo version.
 * Because the version is a nullable Integer, it is parcelled as a flag byte followed by the value
 * only when the value is present.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Contact Parameters
 */
public class ContactUserReq implements Parcelable {
    /**
     * Creator for parcel
     */
    public static final Parcelable.Creator<ContactUserReq> CREATOR = new Parcelable.Creator<ContactUserReq>() {
        @Override
        public ContactUserReq createFromParcel(Parcel in) {
            return new ContactUserReq(in);
        }

        @Override
        public ContactUserReq[] newArray(int size) {
            return new ContactUserReq[size];
        }
    };
    private String accountId;

    private Integer profilePhotoVersion;

    public ContactUserReq() {
    }

    protected ContactUserReq(Parcel in) {
        accountId = in.readString();
        // A flag byte of 0 means null, and any other flag means an int follows; version 3 is
        // written as byte 1 then int 3, and null as byte 0 alone.
        if (in.readByte() == 0) {
            profilePhotoVersion = null;
        } else {
            profilePhotoVersion = in.readInt();
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setProfilePhotoVersion(Integer profilePhotoVersion) {
        this.profilePhotoVersion = profilePhotoVersion;
    }

    @Override
    public String toString() {
        // The account id is logged only in the form given by maskPhoneNumber.
        return "ContactUserReq{" + "accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", profilePhotoVersion = " + profilePhotoVersion + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        // The flag byte must be written even for null, or the reader would take the next bytes as
        // the flag.
        if (profilePhotoVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(profilePhotoVersion);
        }
    }
}
