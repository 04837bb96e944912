/*
 * Mutable holder for group creation data: the calling account, device type, group name,
 * description and type, a member list and a message service type. isValid checks device type,
 * group type and member list in that order, stopping and logging through UspLog at the first
 * failure. The account, name and description are not checked.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

import java.util.List;

public class CreateGroupEntity {

    /**
     * Inclusive bounds for groupType in isValid: 0 through 7 pass, while -1 and 8 fail.
     */
    private static final int MAX_GROUP_TYPE = 7;
    private static final int MIN_GROUP_TYPE = 0;
    private static final String LOG_TAG = "CreateGroupEntity";
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private String groupDescription;
    private String groupName;
    private int groupType;
    private List<AccountInfoEntity> groupUserInfoList;
    /**
     * Starts at 0 when never set, and isValid never checks it.
     */
    private int messageServiceType = 0;

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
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

    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * Returns false at the first failing check, so only one error is logged. For example, a
     * rejected deviceType together with groupType 9 logs only "deviceType is invalid". The device
     * type must pass RegexUtils.isDeviceType with true as its second argument.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            UspLog.e(LOG_TAG, "groupType is invalid");
            return false;
        }
        // The null test must come first so size() is never called on null. A list with a single
        // entry passes whatever that entry holds, because the entries themselves are not
        // inspected.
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

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("CreateGroupEntity");
        sb.append("{");
        sb.append(", accountInfo = ");
        // A null account prints as "null". The member list is appended through String.valueOf, so
        // it uses the list's own toString, and a null list also prints "null".
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", groupName = ");
        sb.append(MoreStrings.toSafeString(groupName));
        sb.append(", groupType = ");
        sb.append(groupType);
        sb.append(", groupDesc = ");
        sb.append(MoreStrings.toSafeString(groupDescription));
        sb.append(", groupUserInfoList = ");
        sb.append(groupUserInfoList);
        sb.append(", messageServiceType = ");
        sb.append(messageServiceType);
        sb.append("}");
        return sb.toString();
    }
}
