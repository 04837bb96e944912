/*
 * Abstract base on top of BaseEntity that GetComTokenEntity and ModifyContactNumEntity extend. It
 * holds seven String fields, all of which can be read, but only phoneNumber and smsCode can be set
 * here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * The phone number, device and profile fields that the sign-in and phone number request bodies share.
 */
public abstract class PhoneNumberBaseEntity extends BaseEntity {
    private String deviceModel;

    private String nickName;

    private String oldDeviceId;

    private String phoneNumber;

    /**
     * Unlike the ProfileEntity in GetVoIPEntity, the profile here is a plain String.
     */
    private String profile;

    /**
     * Read-only String; nothing here parses it.
     */
    private String rcsCarrierConfig;

    private String smsCode;

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getNickName() {
        return nickName;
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

    public String getProfile() {
        return profile;
    }

    public String getRcsCarrierConfig() {
        return rcsCarrierConfig;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
