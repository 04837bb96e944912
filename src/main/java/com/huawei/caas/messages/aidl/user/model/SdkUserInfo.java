/*
 * A profile payload with fifteen fields: two SdkProfilePhotoReq objects, a UserStatus, an
 * SdkDiffusion, four strings, six boxed Booleans and a boxed Integer gender. Each field can be
 * null in transit, because writeParcelable, writeString and writeValue each record null.
 * writeToParcel and the Parcel constructor walk the fields in the same order, so any field added
 * or moved must change both. Values come in only through setters.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkUserInfo implements Parcelable {
    private SdkProfilePhotoReq profilePhotoReq;
    /**
     * Same type as profilePhotoReq, so the parcel cannot tell the two apart. Only their order,
     * profile first and background second, keeps them from being swapped without notice.
     */
    private SdkProfilePhotoReq backgroundImageReq;
    private UserStatus status;
    private SdkDiffusion diffusion;
    private String fromComId;
    /**
     * Boxed Booleans here and below let null stand for unset, distinct from false. Each travels
     * through writeValue and readValue.
     */
    private Boolean rcmdMeToContacts;
    private Boolean rcmdContactsToMe;
    private String birthday;
    private Integer gender;
    private String nickName;
    private String personalSignature;
    private Boolean askBeforeAddToGroup;
    private Boolean requireReadAck;
    private Boolean redPacket;
    private Boolean notReceiveStrangerMsg;

    public SdkUserInfo() {
    }

    public void setProfilePhotoReq(SdkProfilePhotoReq profilePhotoReq) {
        this.profilePhotoReq = profilePhotoReq;
    }

    public void setBackgroundImageReq(SdkProfilePhotoReq backgroundImageReq) {
        this.backgroundImageReq = backgroundImageReq;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public void setDiffusion(SdkDiffusion diffusion) {
        this.diffusion = diffusion;
    }

    public void setFromComId(String fromComId) {
        this.fromComId = fromComId;
    }

    public void setRcmdMeToContacts(Boolean rcmdMeToContacts) {
        this.rcmdMeToContacts = rcmdMeToContacts;
    }

    public void setRcmdContactsToMe(Boolean rcmdContactsToMe) {
        this.rcmdContactsToMe = rcmdContactsToMe;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }

    public void setAskBeforeAddToGroup(Boolean askBeforeAddToGroup) {
        this.askBeforeAddToGroup = askBeforeAddToGroup;
    }

    public void setRequireReadAck(Boolean requireReadAck) {
        this.requireReadAck = requireReadAck;
    }

    public void setRedPacket(Boolean redPacket) {
        this.redPacket = redPacket;
    }

    public void setNotReceiveStrangerMsg(Boolean notReceiveStrangerMsg) {
        this.notReceiveStrangerMsg = notReceiveStrangerMsg;
    }


    protected SdkUserInfo(Parcel in) {
        // The four nested objects are read first, in write order. Each is null where null was
        // written, or is rebuilt through the CREATOR of the class name stored with it.
        profilePhotoReq = in.readParcelable(SdkProfilePhotoReq.class.getClassLoader());
        backgroundImageReq = in.readParcelable(SdkProfilePhotoReq.class.getClassLoader());
        status = in.readParcelable(UserStatus.class.getClassLoader());
        diffusion = in.readParcelable(SdkDiffusion.class.getClassLoader());
        fromComId = in.readString();
        // getClass() passes the runtime class's loader. Boolean and Integer values are resolved
        // from their type tags, so the loader does not decide their type.
        rcmdMeToContacts = (Boolean) in.readValue(getClass().getClassLoader());
        rcmdContactsToMe = (Boolean) in.readValue(getClass().getClassLoader());
        birthday = in.readString();
        // The cast holds because only this Integer, or null, is written at this position.
        gender = (Integer) in.readValue(getClass().getClassLoader());
        nickName = in.readString();
        personalSignature = in.readString();
        askBeforeAddToGroup = (Boolean) in.readValue(getClass().getClassLoader());
        requireReadAck = (Boolean) in.readValue(getClass().getClassLoader());
        redPacket = (Boolean) in.readValue(getClass().getClassLoader());
        notReceiveStrangerMsg = (Boolean) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkUserInfo> CREATOR = new Creator<SdkUserInfo>() {
        @Override
        public SdkUserInfo createFromParcel(Parcel in) {
            return new SdkUserInfo(in);
        }

        @Override
        public SdkUserInfo[] newArray(int size) {
            return new SdkUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null nested object writes only a null class name. For example, a null status makes
        // readParcelable return null and leaves diffusion aligned as the next field.
        dest.writeParcelable(profilePhotoReq, flags);
        dest.writeParcelable(backgroundImageReq, flags);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(diffusion, flags);
        dest.writeString(fromComId);
        // writeValue writes a type tag before the value. For example, Boolean.TRUE is written as
        // the boolean tag followed by 1, and null as the null tag alone, so readValue can tell
        // them apart.
        dest.writeValue(rcmdMeToContacts);
        dest.writeValue(rcmdContactsToMe);
        dest.writeString(birthday);
        dest.writeValue(gender);
        dest.writeString(nickName);
        dest.writeString(personalSignature);
        dest.writeValue(askBeforeAddToGroup);
        dest.writeValue(requireReadAck);
        dest.writeValue(redPacket);
        dest.writeValue(notReceiveStrangerMsg);
    }
}
