/*
 * Carries the inputs of an agree-to-join-group request: the acting account, the inviter's account,
 * the device identity, the target group and an approval type. Callers fill it through setters and
 * read it back through getters. Its toString builds a log line that routes deviceId through
 * MoreStrings.maskPhoneNumber instead of printing it as is.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;

/**
 * sdk agreeToJoinGroup entity
 *
 */
public class SdkAgreeToJoinGroupEntity {
    private AccountInfoEntity accountInfo;

    private AccountInfoEntity inviterAccountInfo;

    private String deviceId;

    /**
     * This is a primitive, so an unset device type reads as 0; approvalType behaves the same way.
     */
    private int deviceType;

    private String groupId;

    private int approvalType;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public int getApprovalType() {
        return approvalType;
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

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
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

    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    @Override
    public String toString() {
        // The account fields are tested for null first so toString is never called on null, and
        // concatenation then prints them as the text null. Example: with no inviter set, the
        // output contains inviterAccountInfo = null.
        return "SdkAgreeToJoinGroupEntity{" + ", accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", inviterAccountInfo = "
                + (inviterAccountInfo == null ? null : inviterAccountInfo.toString())
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = "
                + deviceType + ", groupId = " + groupId + ", approvalType = " + approvalType + '}';
    }
}
