/*
 * Carries the parameters of a request for a user's group information: account, device type, a
 * starting sequence, a maximum count and a message service type. Callers set the fields, then
 * isValid checks the device type, fromSeq and maxNum in that order. It logs and returns false at
 * the first check that fails, and it does not check the account or the service type.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.messages.rcsmsn.model.AccountInfoEntity;
import com.huawei.usp.UspLog;

public class GetUserGroupInfoEntity {
    private static final String LOG_TAG = "GetUserGroupInfoEntity";

    private AccountInfoEntity accountInfo;

    private int deviceType;

    private int fromSeq;

    private int maxNum;

    private int messageServiceType;

    public GetUserGroupInfoEntity() {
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

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    /**
     * @param fromSeq fromSeq
     */
    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * @param maxNum maxNum
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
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
     * fromSeq may be 0 but not negative, while maxNum must be at least 1. For example, fromSeq 0
     * with maxNum 20 passes, but maxNum 0 fails even when the device type is valid.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(LOG_TAG, "deviceType is invalid");
            return false;
        }
        if (fromSeq < 0) {
            UspLog.e(LOG_TAG, "fromSeq is invalid");
            return false;
        }
        if (maxNum <= 0) {
            UspLog.e(LOG_TAG, "maxNum is invalid");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A null account is printed as null instead of calling its toString.
        return "GetUserGroupInfoEntity{" + "accountInfo = " +
                (accountInfo == null ? null : accountInfo.toString()) + "deviceType = " +
                deviceType + "fromSeq = " + fromSeq + "maxNum = " + maxNum +
                "messageServiceType = " + messageServiceType + '}';
    }
}
