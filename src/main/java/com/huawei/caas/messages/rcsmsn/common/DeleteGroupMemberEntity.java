package com.huawei.caas.messages.rcsmsn.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;

import java.util.List;

/**
 * DeleteGroupMemberEntity
 */
public class DeleteGroupMemberEntity {
    private static final String LOG_TAG = "DeleteGroupMemberEntity";

    /**
     * Inclusive bounds for groupType: 0 through 7 pass isValid, while -1 or 8 fail.
     */
    private static final int MIN_GROUP_TYPE = 0;

    private static final int MAX_GROUP_TYPE = 7;

    private AccountInfoEntity accountInfo;

    private int deviceType;

    private String groupId;

    /**
     * isValid never looks at this list, so a null or empty list passes and must be handled
     * wherever the list is used.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    private int groupType;

    private int messageServiceType;

    /**
     * messageServiceType starts at 0, matching the int default, so an unset type goes out as 0.
     */
    public DeleteGroupMemberEntity() {
        messageServiceType = 0;
    }

    /**
     * get account info
     *
     * @return AccountInfoEntity
     */
    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * set account info
     *
     * @param accountInfo new info data of the account
     */
    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * get device type
     *
     * @return the deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * set device type
     *
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * get group id
     *
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * set group id
     *
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * get the group type
     *
     * @return the groupType
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * set the group type
     *
     * @param groupType the groupType to set
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * get the group user info list
     *
     * @return the groupUserInfoList
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    /**
     * set the group user info list
     *
     * @param groupUserInfoList the groupUserInfoList to set
     */
    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    /**
     * check whether parameter is valid
     *
     * @return whether is valid
     */
    public boolean isValid() {
        // Checks run in order and stop at the first failure, logging only that field. accountInfo,
        // groupUserInfoList and messageServiceType are never checked.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            UspLog.e(LOG_TAG, "groupType is invalid");
            return false;
        }
        // Null and "" are both rejected by TextUtils.isEmpty.
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(LOG_TAG, "groupId is invalid");
            return false;
        }
        return true;
    }

    /**
     * get the service type message
     *
     * @return messageServiceType
     */
    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * the service type message
     *
     * @param messageServiceType messageServiceType
     */
    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    @Override
    public String toString() {
        // The list is printed through List.toString, which uses each AccountInfoEntity's own
        // toString; a null list prints as "null".
        return "DeleteGroupMemberEntity{" + ", accountInfo = " +
                (accountInfo == null ? null : accountInfo.toString()) + ", deviceType = " +
                deviceType + ", groupId = " + groupId + ", groupType = " + groupType +
                ", groupUserInfoList = " + groupUserInfoList + ", messageServiceType = " +
                messageServiceType + '}';
    }
}
