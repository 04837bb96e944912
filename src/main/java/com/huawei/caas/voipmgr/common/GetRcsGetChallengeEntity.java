package com.huawei.caas.voipmgr.common;

/**
 * GetRcsGetChallengeEntity
 */
public class GetRcsGetChallengeEntity extends BaseEntity {
    private String deviceModel;

    private String newPhoneNumber;

    private String nickName;

    private String oldDeviceId;

    private String operationType;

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

    public String getOperationType() {
        return operationType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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

    public void setLanguage(String language) {
        this.language = language;
    }
}

