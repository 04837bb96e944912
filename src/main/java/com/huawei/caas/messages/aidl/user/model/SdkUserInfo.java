package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkUserInfo implements Parcelable {
    protected SdkProfilePhotoReq profilePhotoReq;
    protected SdkProfilePhotoReq backgroundImageReq;
    protected UserStatus status;
    protected SdkDiffusion diffusion;
    protected String fromComId;
    protected Object rcmdMeToContacts;
    protected Object rcmdContactsToMe;
    protected Object birthday;
    protected Object gender;
    protected Object nickName;
    protected Object personalSignature;
    protected Object askBeforeAddToGroup;
    protected Object requireReadAck;
    protected Object redPacket;
    protected Object notReceiveStrangerMsg;

    public SdkUserInfo() {
    }

    public void setProfilePhotoReq(SdkProfilePhotoReq arg0) {
        this.profilePhotoReq = arg0;
    }

    public void setBackgroundImageReq(SdkProfilePhotoReq arg0) {
        this.backgroundImageReq = arg0;
    }

    public void setStatus(UserStatus arg0) {
        this.status = arg0;
    }

    public void setDiffusion(SdkDiffusion arg0) {
        this.diffusion = arg0;
    }

    public void setFromComId(String arg0) {
        this.fromComId = arg0;
    }

    public void setRcmdMeToContacts(Object arg0) {
        this.rcmdMeToContacts = arg0;
    }

    public void setRcmdContactsToMe(Object arg0) {
        this.rcmdContactsToMe = arg0;
    }

    public void setBirthday(Object arg0) {
        this.birthday = arg0;
    }

    public void setGender(Object arg0) {
        this.gender = arg0;
    }

    public void setNickName(Object arg0) {
        this.nickName = arg0;
    }

    public void setPersonalSignature(Object arg0) {
        this.personalSignature = arg0;
    }

    public void setAskBeforeAddToGroup(Object arg0) {
        this.askBeforeAddToGroup = arg0;
    }

    public void setRequireReadAck(Object arg0) {
        this.requireReadAck = arg0;
    }

    public void setRedPacket(Object arg0) {
        this.redPacket = arg0;
    }

    public void setNotReceiveStrangerMsg(Object arg0) {
        this.notReceiveStrangerMsg = arg0;
    }


    protected SdkUserInfo(Parcel in) {
        profilePhotoReq = in.readParcelable(SdkProfilePhotoReq.class.getClassLoader());
        backgroundImageReq = in.readParcelable(SdkProfilePhotoReq.class.getClassLoader());
        status = in.readParcelable(UserStatus.class.getClassLoader());
        diffusion = in.readParcelable(SdkDiffusion.class.getClassLoader());
        fromComId = in.readString();
        rcmdMeToContacts = (Object) in.readValue(getClass().getClassLoader());
        rcmdContactsToMe = (Object) in.readValue(getClass().getClassLoader());
        birthday = (Object) in.readValue(getClass().getClassLoader());
        gender = (Object) in.readValue(getClass().getClassLoader());
        nickName = (Object) in.readValue(getClass().getClassLoader());
        personalSignature = (Object) in.readValue(getClass().getClassLoader());
        askBeforeAddToGroup = (Object) in.readValue(getClass().getClassLoader());
        requireReadAck = (Object) in.readValue(getClass().getClassLoader());
        redPacket = (Object) in.readValue(getClass().getClassLoader());
        notReceiveStrangerMsg = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeParcelable(profilePhotoReq, flags);
        dest.writeParcelable(backgroundImageReq, flags);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(diffusion, flags);
        dest.writeString(fromComId);
        dest.writeValue(rcmdMeToContacts);
        dest.writeValue(rcmdContactsToMe);
        dest.writeValue(birthday);
        dest.writeValue(gender);
        dest.writeValue(nickName);
        dest.writeValue(personalSignature);
        dest.writeValue(askBeforeAddToGroup);
        dest.writeValue(requireReadAck);
        dest.writeValue(redPacket);
        dest.writeValue(notReceiveStrangerMsg);
    }
}
