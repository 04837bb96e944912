/*
 * Mutable request on top of the base request fields. The device model, nickname, phone number,
 * policy, profile, SMS code, user id and user name each have a getter and a setter, while
 * oldDeviceId and activateDevice can only be read.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetVoIPEntity
 */
public class GetVoIPEntity extends BaseEntity {
    private String deviceModel;

    private String nickName;

    /**
     * No setter here, so it reads null unless something outside these methods fills it.
     */
    private String oldDeviceId;

    private String phoneNumber;

    /**
     * Policy and profile are stored by reference, so changes the caller makes to those objects
     * after setting them show in this request.
     */
    private PolicyEntity policy;

    private ProfileEntity profile;

    private String smsCode;

    private String userId;

    private String userName;

    /**
     * Read-only primitive, so it reads false unless something outside these methods fills it.
     */
    private boolean activateDevice;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PolicyEntity getPolicy() {
        return policy;
    }

    public void setPolicy(PolicyEntity policy) {
        this.policy = policy;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isActivateDevice() {
        return activateDevice;
    }
}

