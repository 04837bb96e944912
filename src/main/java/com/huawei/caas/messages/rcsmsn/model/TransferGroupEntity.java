/*
 * Mutable holder with the calling account, device type, group id, a single target account in
 * groupUserInfo, an optional group type and a message service type. isValid requires only a device
 * type accepted by RegexUtils.isDeviceType and a non-empty group id. The target account and group
 * type are never checked.
 */
package com.huawei.caas.messages.rcsmsn.model;

import android.text.TextUtils;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

public class TransferGroupEntity {
    private AccountInfoEntity accountInfo;

    private int deviceType;

    private String groupId;

    /**
     * A single account, unlike the member lists in the other entities. It may stay null, in which
     * case toString prints "null".
     */
    private AccountInfoEntity groupUserInfo;

    private static final String LOG_TAG = "TransferGroupEntity";

    /**
     * A boxed Integer with no range check, unlike the int groupType elsewhere. It is null when
     * unset, so unboxing it without a check throws NullPointerException.
     */
    private Integer groupType;

    private int messageServiceType = 0;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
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

    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * The device type is checked before the group id, and the first failure logs and returns
     * false. A null or empty groupId fails, while a null groupUserInfo still passes.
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
        return true;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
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

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    @Override
    public String toString() {
        // deviceType, groupId and groupType are appended raw. The two accounts render through
        // AccountInfoEntity.toString, or as "null" when unset.
        StringBuilder sb = new StringBuilder(256);
        sb.append("TransferGroupEntity");
        sb.append("{");
        sb.append(", accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ");
        sb.append(deviceType);
        sb.append(", groupId = ");
        sb.append(groupId);
        sb.append(", groupUserInfo = ");
        sb.append(groupUserInfo != null ? groupUserInfo.toString() : null);
        sb.append(", groupType = ");
        sb.append(groupType);
        sb.append(", messageServiceType = ");
        sb.append(messageServiceType);
        sb.append("}");
        return sb.toString();
    }
}
