package com.huawei.caas.voipmgr.common;

/**
 * ReqRcsSmsCodeEntity
 */
public class ReqRcsSmsCodeEntity extends BaseEntity {
    private String deviceModel;

    private String nickName;

    private String oldDeviceId;

    private String phoneNumber;

    private String profile;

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

    public String getProfile() {
        return profile;
    }

    public String getRcsCarrierConfig() {
        return rcsCarrierConfig;
    }

    public String getSmsCode() {
        return smsCode;
    }
}

