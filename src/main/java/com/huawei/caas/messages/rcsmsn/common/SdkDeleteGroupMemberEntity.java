/*
 * Carries the inputs of a delete-group-member request: the acting account and device, the group id
 * and type, and a list of accounts. Setters and getters pass values through unchanged, and
 * toString assembles a log line with deviceId masked through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * sdk deleteMember entity
 *
 */
public class SdkDeleteGroupMemberEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupId;

    private int groupType;

    /**
     * The list is held by reference, so the caller's list is the one later returned by
     * getGroupUserInfoList.
     */
    private List<AccountInfoEntity> groupUserInfoList;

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

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    @Override
    public String toString() {
        // Unlike the account field, the list needs no null guard because string concatenation
        // turns a null reference into the text null. groupId is printed unmasked.
        return "SdkDeleteGroupMemberEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", groupId = " + groupId + ", groupType = "
                + groupType + ", groupUserInfoList = "
                + groupUserInfoList + '}';
    }
}
