/*
 * Carries a general group request: the acting account and device, a group id and an optional group
 * type. Values go in through setters and come out through getters unchanged. toString builds a log
 * line with deviceId masked by MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * sdk common entity
 *
 */
public class SdkGroupRequestEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupId;

    /**
     * This is a boxed Integer, so an unset type reads as null rather than 0, and toString then
     * prints it as null. Unboxing the getter's null result into an int would throw
     * NullPointerException.
     */
    private Integer groupType;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getGroupType() {
        return groupType;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        return "SdkGroupRequestEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", groupId = " + groupId + ", groupType = "
                + groupType + '}';
    }
}
