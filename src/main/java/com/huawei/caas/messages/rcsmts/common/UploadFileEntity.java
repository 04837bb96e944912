/*
 * Holds the parameters of one upload request: the caller identity, a list of InputFileInfoEntity
 * describing the files, and an optional list of group ids. Setters store whatever is passed, and
 * getters hand back the same references. toString logs the identity and group ids only.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.InputFileInfoEntity;

import java.util.List;

/**
 * Upload file service parameters.
 *
 */
public class UploadFileEntity {
    private String phoneNumber;

    private String deviceId;

    private String accountId;

    /**
     * Shared by reference with the caller. toString does not include this list, so the file
     * entries never appear in the log line.
     */
    private List<InputFileInfoEntity> inputFileInfoList;

    /**
     * Zero until assigned, because it is a primitive int.
     */
    private int deviceType;

    /**
     * Holds plain String ids. A null value here is handled in toString and printed through
     * toSafeString.
     */
    private List<String> groupIdList;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<InputFileInfoEntity> getInputFileInfoList() {
        return inputFileInfoList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> inputFileInfoList) {
        this.inputFileInfoList = inputFileInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("UploadFileEntity{");
        // The group list is turned into text first, or left as null when the list is absent, and
        // the result goes through MoreStrings.toSafeString before it is appended.
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(" accountId = ").append(MoreStrings.toSafeString(accountId))
                .append(", deviceId = ").append(MoreStrings.toSafeString(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", groupIdList = ")
                .append(MoreStrings.toSafeString((groupIdList == null) ? null : groupIdList.toString()));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
