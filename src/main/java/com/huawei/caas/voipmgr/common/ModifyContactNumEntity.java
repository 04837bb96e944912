package com.huawei.caas.voipmgr.common;

/**
 * ModifyContactNumEntity
 */
public class ModifyContactNumEntity extends BaseEntity {
    private String deviceModel;

    private String newPhoneNumber;

    private String nickName;

    private String oldDeviceId;

    private int operationType;

    private String phoneNumber;

    private String profile;

    private String rcsCarrierConfig;

    private String smsCode;

    private String language;

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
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

    public void setLanguage(String language) {
        this.language = language;
    }
}

