/*
 * Carries the data for agreeing to join a group: callers fill it through setters, then call
 * isValid before use. isValid checks only the device type, group id and approval type, and stops
 * at the first field that fails after logging it under LOG_TAG. The two account objects and the
 * message service type are never checked, and toString prints every field, writing null for an
 * absent account.
 */
package com.huawei.caas.messages.rcsmsn.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;

public class AgreeToJoinGroupEntity {
    private static final String LOG_TAG = "AgreeToJoinGroupEntity";
    private String groupId;

    private AccountInfoEntity accountInfo;

    private AccountInfoEntity inviterAccountInfo;

    private int deviceType;

    private int messageServiceType;

    /**
     * Must be zero or more for isValid to pass.
     */
    private int approvalType;


    /**
     * Sets messageServiceType to 0, the same value an int field has by default, so an unset
     * service type reads as 0.
     */
    public AgreeToJoinGroupEntity() {
        messageServiceType = 0;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    /**
     * @param accountInfo accountInfo
     */
    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    /**
     * @param inviterAccountInfo inviterAccountInfo
     */
    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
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

    public String getGroupId() {
        return groupId;
    }

    /**
     * @param groupId groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getApprovalType() {
        return approvalType;
    }

    /**
     * @param approvalType approvalType
     */
    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    /**
     * Checks run in a fixed order and return at the first failure, so a bad device type together
     * with an empty group id logs only the device type message. groupId fails when null or empty,
     * as TextUtils.isEmpty reports both; approvalType 0 passes and -1 fails.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(LOG_TAG, "groupId is invalid");
            return false;
        }
        if (approvalType < 0) {
            UspLog.e(LOG_TAG, "approvalType is invalid");
            return false;
        }
        return true;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * @param messageServiceType messageServiceType
     */
    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    @Override
    public String toString() {
        // Each account is printed through its own toString only when it is non-null; otherwise the
        // literal null appears.
        return "AgreeToJoinGroupEntity{" + "accountInfo = " +
                (accountInfo == null ? null : accountInfo.toString()) +
                ", inviterAccountInfo = " +
                (inviterAccountInfo == null ? null : inviterAccountInfo.toString()) +
                ", deviceType = " + deviceType + ", groupId = " + groupId + ", approvalType = " +
                approvalType + ", messageServiceType = " + messageServiceType + '}';
    }
}
