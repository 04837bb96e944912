/*
 * Carries a group request: account, device type, group id, an optional boxed group type and a
 * message service type. Validation is split in two. isValid checks only the device type and group
 * id, while isGroupTypeValid separately checks that groupType is set and lies between
 * MIN_GROUP_TYPE and MAX_GROUP_TYPE. A caller that needs a group type must call both, and each
 * check logs under LOG_TAG before returning false.
 */
package com.huawei.caas.messages.rcsmsn.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;

public class GroupRequestEntity {
    private static final String LOG_TAG = "GroupRequestEntity";

    private static final int MIN_GROUP_TYPE = 0;

    private static final int MAX_GROUP_TYPE = 7;

    private AccountInfoEntity accountInfo;

    private int deviceType;

    private String groupId;

    /**
     * Boxed so that an unset type stays null and can be told apart from 0.
     */
    private Integer groupType;

    private int messageServiceType;

    public GroupRequestEntity() {
        messageServiceType = 0;
    }

    public boolean isGroupTypeValid() {
        // The null test comes first, so the comparisons, which unbox groupType, are never reached
        // with null. Values 0 and 7 pass, while 8 or -1 fail.
        if (groupType == null || groupType < MIN_GROUP_TYPE || groupType > MAX_GROUP_TYPE) {
            UspLog.e(LOG_TAG, "groupType is invalid");
            return false;
        }
        return true;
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

    public Integer getGroupType() {
        return groupType;
    }

    /**
     * @param groupType groupType
     */
    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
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

    /**
     * groupType is not examined here, so a null or out-of-range type still passes.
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

    @Override
    public String toString() {
        return "GroupRequestEntity{" + ", accountInfo = " +
                (accountInfo == null ? null : accountInfo.toString()) + ", deviceType = " +
                deviceType + ", groupId = " + groupId + ", groupType = " + groupType +
                ", messageServiceType = " + messageServiceType + '}';
    }
}
