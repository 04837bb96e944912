package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkUserProfileEntity implements Parcelable {
    protected String accountId;
    protected String deviceId;
    protected SdkUserInfo userInfoObj;
    protected Integer deviceType;
    protected int privatePolicy;
    protected Integer imageType;
    protected String mediaUrl;
    protected String iconId;
    protected Long duration;
    protected Long startTime;
    protected String statusDescription;

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public Object getUserInfo() {
        return null;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public Integer getImageType() {
        return imageType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getIconId() {
        return iconId;
    }

    public Object getRcmdMeToContacts() {
        return null;
    }

    public Object getRcmdContactsToMe() {
        return null;
    }

    public SdkUserInfo getUserInfoObj() {
        return userInfoObj;
    }

    public Object getBirthday() {
        return null;
    }

    public Object getGender() {
        return null;
    }

    public Object getNickName() {
        return null;
    }

    public Object getPersonalSignature() {
        return null;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public Object getAskBeforeAddToGroup() {
        return null;
    }

    public Object getRequireReadAck() {
        return null;
    }

    public Object getIsDiffusion() {
        return null;
    }

    public Object getEventContent() {
        return null;
    }

    public Object getRedPacket() {
        return null;
    }

    public Object getNotReceiveStrangerMsg() {
        return null;
    }

    public void setUserInfoObj(SdkUserInfo arg0) {
        this.userInfoObj = arg0;
    }


    public SdkUserProfileEntity() {
    }

    protected SdkUserProfileEntity(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        userInfoObj = in.readParcelable(SdkUserInfo.class.getClassLoader());
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        privatePolicy = in.readInt();
        imageType = (Integer) in.readValue(getClass().getClassLoader());
        mediaUrl = in.readString();
        iconId = in.readString();
        duration = (Long) in.readValue(getClass().getClassLoader());
        startTime = (Long) in.readValue(getClass().getClassLoader());
        statusDescription = in.readString();
    }

    public static final Creator<SdkUserProfileEntity> CREATOR = new Creator<SdkUserProfileEntity>() {
        @Override
        public SdkUserProfileEntity createFromParcel(Parcel in) {
            return new SdkUserProfileEntity(in);
        }

        @Override
        public SdkUserProfileEntity[] newArray(int size) {
            return new SdkUserProfileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeParcelable(userInfoObj, flags);
        dest.writeValue(deviceType);
        dest.writeInt(privatePolicy);
        dest.writeValue(imageType);
        dest.writeString(mediaUrl);
        dest.writeString(iconId);
        dest.writeValue(duration);
        dest.writeValue(startTime);
        dest.writeString(statusDescription);
    }
}
