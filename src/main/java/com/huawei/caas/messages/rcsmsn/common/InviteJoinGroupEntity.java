/*
 * Holds the data for inviting accounts into a group: the inviter's account, device type, device
 * id, group id, group type and the list of invited accounts. It has no validation method, so
 * fields are only set and read through plain accessors. toString prints them all for logging.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

import java.util.List;

public class InviteJoinGroupEntity {
    private AccountInfoEntity accountInfo;

    private int deviceType;

    private String deviceId;

    private String groupId;

    /**
     * The list passed to the setter is stored and returned as is, so later changes by the caller
     * show through here.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * Starts at 0 unless set; nothing in this class limits its range.
     */
    private int groupType;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * @param accountInfo accountInfo
     */
    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * @param groupId groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * @param groupType groupType
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    /**
     * @param groupUserInfoList groupUserInfoList
     */
    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    @Override
    public String toString() {
        // deviceId goes through MoreStrings.maskPhoneNumber instead of being printed raw, while
        // each account entry is printed through its own toString.
        return "InviteJoinGroupEntity{" + ", accountInfo = " +
                (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = " +
                MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType +
                ", groupId = " + groupId + ", groupType = " + groupType + ", groupUserInfoList = " +
                groupUserInfoList + '}';
    }
}
