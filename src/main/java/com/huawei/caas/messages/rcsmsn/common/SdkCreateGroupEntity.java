/*
 * Carries the inputs of a create-group request: the creator's account and device, the group's
 * name, description and type, and a list of accounts to place in the group. Its toString masks
 * deviceId with MoreStrings.maskPhoneNumber before logging. It also passes the name and
 * description through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

/**
 * sdk createGroup entity
 *
 */
public class SdkCreateGroupEntity {
    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupName;

    private String groupDescription;

    private int groupType;

    /**
     * The list is stored and returned by reference with no copy, and a null list stays null.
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

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupName() {
        return groupName;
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

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    @Override
    public String toString() {
        // groupUserInfoList is concatenated directly, so a null list prints as null. A filled list
        // prints through List.toString, which calls toString on each AccountInfoEntity element.
        return "SdkCreateGroupEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = "
                + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType
                + ", groupName = " + MoreStrings.toSafeString(groupName) + ", groupType = "
                + groupType + ", groupDescription = "
                + MoreStrings.toSafeString(groupDescription) + ", groupUserInfoList = "
                + groupUserInfoList + '}';
    }
}
