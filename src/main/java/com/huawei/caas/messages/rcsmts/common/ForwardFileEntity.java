/*
 * Describes one forward-file request as the caller identity plus a list of
 * ForwardInputFileInfoEntity items. Values go in through setters and out through getters with no
 * checks or copying. toString is the only method that reads several fields together. The list
 * accessors are named getInputFileInfoList and setInputFileInfoList even though the field is
 * forwardInputFileInfoList.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * Forward file information.
 *
 */
public class ForwardFileEntity {
    private String phoneNumber;

    private String deviceId;

    private String accountId;

    /**
     * Reached only through getInputFileInfoList and setInputFileInfoList, which store and return
     * this exact reference.
     */
    private List<ForwardInputFileInfoEntity> forwardInputFileInfoList;

    /**
     * Zero until set, because an int field cannot be null.
     */
    private int deviceType;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public List<ForwardInputFileInfoEntity> getInputFileInfoList() {
        return forwardInputFileInfoList;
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

    public void setInputFileInfoList(List<ForwardInputFileInfoEntity> forwardInputFileInfoList) {
        this.forwardInputFileInfoList = forwardInputFileInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ForwardFileEntity{");
        // The list is labelled inputFileInfoList in the output. A null list is appended as the
        // text null, and a non-null one through its own toString, so each element contributes its
        // own string form.
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", accountId = ").append(MoreStrings.toSafeString(accountId))
                .append(", deviceId = ").append(MoreStrings.toSafeString(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", inputFileInfoList = ")
                .append((forwardInputFileInfoList == null) ? null : forwardInputFileInfoList.toString());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
