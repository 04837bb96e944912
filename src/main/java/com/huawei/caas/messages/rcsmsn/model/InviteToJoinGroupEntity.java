/*
 * Mutable holder for putting accounts into an existing group: the calling account, device type,
 * group id, group type, a member list and a message service type. isValid applies the same device
 * type, group type and member list checks as CreateGroupEntity, plus a non-empty group id. It
 * stops and logs through UspLog at the first failure.
 */
package com.huawei.caas.messages.rcsmsn.model;

import android.text.TextUtils;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

import java.util.List;

public class InviteToJoinGroupEntity {
    /**
     * Inclusive bounds for groupType in isValid: 0 through 7 pass, while -1 and 8 fail.
     */
    private static final int MAX_GROUP_TYPE = 7;
    private static final int MIN_GROUP_TYPE = 0;
    private static final String LOG_TAG = "InviteToJoinGroupEntity";
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private String groupId;
    private int groupType;
    private List<AccountInfoEntity> groupUserInfoList;
    /**
     * Starts at 0 when never set, and isValid does not check it.
     */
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

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * Checks run in the order device type, group id, group type, member list, and only the first
     * failure is logged. For example, groupId "" with groupType 9 returns false and logs only
     * "groupId is invalid". Reordering the checks changes which message appears, not the result.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so a string of
        // spaces still passes.
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(LOG_TAG, "groupId is invalid");
            return false;
        }
        if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            UspLog.e(LOG_TAG, "groupType is invalid");
            return false;
        }
        // At least one account is required, but the entries themselves are not inspected.
        if (groupUserInfoList == null || groupUserInfoList.size() <= 0) {
            UspLog.e(LOG_TAG, "groupUserInfoList is invalid");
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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("InviteToJoinGroupEntity");
        sb.append("{");
        sb.append(", accountInfo = ");
        // A null account or list prints "null". The list renders through its own toString.
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", groupType = ");
        sb.append(groupType);
        sb.append(", groupId = ");
        sb.append(groupId);
        sb.append(", groupUserInfoList = ");
        sb.append(groupUserInfoList);
        sb.append(", messageServiceType = ");
        sb.append(messageServiceType);
        sb.append("}");
        return sb.toString();
    }
}
