/*
 * Mutable holder naming the groups to fetch, either as plain id strings in groupIdList or as
 * GroupIdEntity objects in groupInfoList. It also carries the calling account, device type and a
 * message service type. isValid needs at least one of the two lists to hold an entry, then checks
 * the device type, and logs through UspLog at the first failure.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.rcsmsn.common.GroupIdEntity;
import com.huawei.usp.UspLog;

import java.util.List;

public class GetGroupInfoEntity {
    private static final String LOG_TAG = "GetGroupInfoEntity";
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private List<String> groupIdList;
    private List<GroupIdEntity> groupInfoList;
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

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<GroupIdEntity> getGroupInfoList() {
        return groupInfoList;
    }

    public int getMessageServiceType() {
        return messageServiceType;
    }

    /**
     * Fails only when both lists are null or empty. For example, groupIdList null with a
     * one-element groupInfoList passes this step. Because the list check runs first, two empty
     * lists log the list error even when deviceType would also be rejected.
     */
    public boolean isValid() {
        if ((groupInfoList == null || groupInfoList.size() <= 0)
                && (groupIdList == null || groupIdList.size() <= 0)) {
            UspLog.e(LOG_TAG, "groupIdList is invalid");
            return false;
        }
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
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

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public void setMessageServiceType(int messageServiceType) {
        this.messageServiceType = messageServiceType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("GetGroupInfoEntity");
        sb.append("{");
        sb.append("accountInfo = ");
        sb.append(accountInfo == null ? null : accountInfo.toString());
        sb.append(", deviceType = ");
        sb.append(deviceType);
        sb.append(", groupIdList = ");
        // Either list prints "null" when unset. A non-null list renders through its own toString,
        // so GroupIdEntity entries show however that class formats itself.
        sb.append(groupIdList != null ? groupIdList.toString() : null);
        sb.append(", groupInfoList = ");
        sb.append(groupInfoList);
        sb.append("messageServiceType = ");
        sb.append(messageServiceType);
        sb.append("}");
        return sb.toString();
    }
}
