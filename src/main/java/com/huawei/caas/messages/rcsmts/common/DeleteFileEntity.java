/*
 * Holds the caller's phone number, device id, account id and device type, plus the list of media
 * ids, that together form one delete-file request. Callers fill it through setters and read it
 * back through getters. Nothing here validates or copies values; the only logic is toString, which
 * builds a log line.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;

import java.util.List;

/**
 * Entry for Delete File Service.
 *
 */
public class DeleteFileEntity {
    private String phoneNumber;

    private String deviceId;

    private String accountId;

    /**
     * The setter keeps the caller's list reference itself, so later edits to that list show up
     * through getMediaIdList.
     */
    private List<MediaIdEntity> mediaIdList;

    /**
     * Primitive int, so it reads 0 until setDeviceType is called.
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

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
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

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("DeleteFileEntity{");
        // The phone number goes through MoreStrings.maskPhoneNumber and both ids through
        // toSafeString rather than being appended directly. A null list takes the null branch, and
        // StringBuilder prints it as the text null.
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", accountId = ").append(MoreStrings.toSafeString(accountId))
                .append(", deviceId = ").append(MoreStrings.toSafeString(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", mediaIdList = ").append((mediaIdList == null) ? null : mediaIdList.toString());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
