/*
 * Carries the inputs of a transfer-group request: the acting account and device, the group id, an
 * optional boxed group type and one more account held in groupUserInfo. Fields are set and read
 * through plain accessors. toString logs them with deviceId masked and checks each account field
 * for null before calling its toString.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * sdk transferGroup entity
 *
 */
public class SdkTransferGroupEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupId;

    /**
     * This is a single account, not a list as in the create and delete holders, and nothing here
     * checks that it differs from accountInfo.
     */
    private AccountInfoEntity groupUserInfo;

    /**
     * This is null when unset, unlike deviceType, which reads 0.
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

    public AccountInfoEntity getGroupUserInfo() {
        return groupUserInfo;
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

    public void setGroupUserInfo(AccountInfoEntity groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }

    @Override
    public String toString() {
        return "SdkTransferGroupEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", groupId = " + groupId + ", groupUserInfo = "
                + (groupUserInfo == null ? null : groupUserInfo.toString()) + ", groupType = "
                + groupType + '}';
    }
}
