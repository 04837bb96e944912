/*
 * Carries the inputs of a get-user-group-info request: the acting account and device, plus fromSeq
 * and maxNum, two int values that read 0 until set. Getters and setters pass the fields through
 * with no range checks.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * sdk getUserGroupInfo entity
 *
 */
public class SdkGetUserGroupInfoEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;
    private int fromSeq;
    private int maxNum;
    private int deviceType;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public String toString() {
        // Only accountInfo, deviceType, fromSeq and maxNum are printed, so deviceId does not
        // appear in this text at all.
        return "SdkGetUserGroupInfoEntity{" + "accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceType = "
                + deviceType + ", fromSeq = " + fromSeq + ", maxNum = " + maxNum;
    }
}
