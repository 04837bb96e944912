/*
 * Holds one user's profile settings and status for passing through a Parcel. The no-argument
 * constructor and setters build it on one side, writeToParcel flattens all 23 fields, and CREATOR
 * calls the Parcel constructor to rebuild it on the other. Only accountId, deviceId and
 * userInfoObj have setters, so the other fields get values only from a parcel.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkUserProfileEntity implements Parcelable {
    private String accountId;
    private String deviceId;
    private SdkUserInfo userInfoObj;
    private Integer deviceType;
    /**
     * The one primitive field: it is written with writeInt, cannot be absent, and is 0 in a fresh
     * entity.
     */
    private int privatePolicy;
    /**
     * The boxed Integer, Long and Boolean fields stay null when unset. They keep that null through
     * the parcel because they go through writeValue and readValue.
     */
    private Integer imageType;
    private String mediaUrl;
    private String iconId;
    private Long duration;
    private Long startTime;
    private String statusDescription;
    private Boolean rcmdMeToContacts;
    private Boolean rcmdContactsToMe;
    private String birthday;
    private Integer gender;
    private String nickName;
    private String personalSignature;
    private Boolean askBeforeAddToGroup;
    private Boolean requireReadAck;
    private Boolean isDiffusion;
    private String eventContent;
    private Boolean redPacket;
    private Boolean notReceiveStrangerMsg;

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

    /**
     * The user info that the notify carries: the one merged from this entity's fields.
     */
    public SdkUserInfo getUserInfo() {
        // Returns the same stored reference as getUserInfoObj.
        return userInfoObj;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public Boolean getRcmdMeToContacts() {
        return rcmdMeToContacts;
    }

    public Boolean getRcmdContactsToMe() {
        return rcmdContactsToMe;
    }

    public SdkUserInfo getUserInfoObj() {
        return userInfoObj;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPersonalSignature() {
        return personalSignature;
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

    public Boolean getAskBeforeAddToGroup() {
        return askBeforeAddToGroup;
    }

    public Boolean getRequireReadAck() {
        return requireReadAck;
    }

    public Boolean getIsDiffusion() {
        return isDiffusion;
    }

    public String getEventContent() {
        return eventContent;
    }

    public Boolean getRedPacket() {
        return redPacket;
    }

    public Boolean getNotReceiveStrangerMsg() {
        return notReceiveStrangerMsg;
    }

    public void setUserInfoObj(SdkUserInfo userInfoObj) {
        this.userInfoObj = userInfoObj;
    }


    public SdkUserProfileEntity() {
    }

    /**
     * Reads in the exact order writeToParcel writes, because a Parcel holds no field names. A
     * swapped or missing read shifts every later field; reading startTime before duration, for
     * example, would silently swap the two Long values.
     */
    protected SdkUserProfileEntity(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        userInfoObj = in.readParcelable(SdkUserInfo.class.getClassLoader());
        // readValue uses the type tag that writeValue put before each value, so a null deviceType
        // comes back as null and the cast matches what writeToParcel wrote.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        privatePolicy = in.readInt();
        imageType = (Integer) in.readValue(getClass().getClassLoader());
        mediaUrl = in.readString();
        iconId = in.readString();
        duration = (Long) in.readValue(getClass().getClassLoader());
        startTime = (Long) in.readValue(getClass().getClassLoader());
        statusDescription = in.readString();
        rcmdMeToContacts = (Boolean) in.readValue(getClass().getClassLoader());
        rcmdContactsToMe = (Boolean) in.readValue(getClass().getClassLoader());
        birthday = in.readString();
        gender = (Integer) in.readValue(getClass().getClassLoader());
        nickName = in.readString();
        personalSignature = in.readString();
        askBeforeAddToGroup = (Boolean) in.readValue(getClass().getClassLoader());
        requireReadAck = (Boolean) in.readValue(getClass().getClassLoader());
        isDiffusion = (Boolean) in.readValue(getClass().getClassLoader());
        eventContent = in.readString();
        redPacket = (Boolean) in.readValue(getClass().getClassLoader());
        notReceiveStrangerMsg = (Boolean) in.readValue(getClass().getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an entity from a parcel and newArray to make typed
     * arrays of it.
     */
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
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format the Parcel constructor reads back. A new
        // field must go at the same position in both methods.
        dest.writeString(accountId);
        dest.writeString(deviceId);
        // The flags pass through so the nested SdkUserInfo is written with the same write flags as
        // this entity.
        dest.writeParcelable(userInfoObj, flags);
        dest.writeValue(deviceType);
        dest.writeInt(privatePolicy);
        dest.writeValue(imageType);
        dest.writeString(mediaUrl);
        dest.writeString(iconId);
        dest.writeValue(duration);
        dest.writeValue(startTime);
        dest.writeString(statusDescription);
        dest.writeValue(rcmdMeToContacts);
        dest.writeValue(rcmdContactsToMe);
        dest.writeString(birthday);
        dest.writeValue(gender);
        dest.writeString(nickName);
        dest.writeString(personalSignature);
        dest.writeValue(askBeforeAddToGroup);
        dest.writeValue(requireReadAck);
        dest.writeValue(isDiffusion);
        dest.writeString(eventContent);
        dest.writeValue(redPacket);
        dest.writeValue(notReceiveStrangerMsg);
    }
}
