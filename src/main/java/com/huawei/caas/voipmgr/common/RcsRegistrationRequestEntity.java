/*
 * Gathers a registration request in which accountId, deviceId and deviceType can be set, while
 * deviceModel, nickName, oldDeviceId, phoneNumber, profile, rcsCarrierConfig and smsCode have only
 * getters. isValid checks just accountId, deviceType and deviceId through RegexUtils.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.RegexUtils;

/**
 * RcsRegistrationRequestEntity
 */
public class RcsRegistrationRequestEntity{
    private String accountId;

    private String deviceId;

    private Integer deviceType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The fields from here on have no setters in this class, so they stay null unless filled by
     * other means, and isValid ignores them.
     */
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

    public boolean isValid() {
        // Only three fields count, so a request with a null phoneNumber or smsCode can still pass.
        // The chain stops at the first failing check, and deviceId, unlike the other two, is
        // checked without the extra flag.
        return RegexUtils.isAccountId(accountId, true) && RegexUtils.isDeviceType(deviceType, true)
                && RegexUtils.isDeviceIdValid(deviceId);
    }
}
