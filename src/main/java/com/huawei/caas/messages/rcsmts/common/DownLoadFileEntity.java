/*
 * Bundles the caller identity fields and a list of DownloadMediaIdEntity items that describe one
 * download request. It is a plain get/set holder with no checks, and toString renders it for
 * logging. It keeps the same field set and toString layout as the delete entity, differing only in
 * the element type of the media list.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.DownloadMediaIdEntity;

import java.util.List;

/**
 * Download file information.
 *
 */
public class DownLoadFileEntity {
    private String phoneNumber;

    private String deviceId;

    private String accountId;

    /**
     * Stored by reference exactly as passed to setMediaIdList, so the holder and the caller share
     * one list.
     */
    private List<DownloadMediaIdEntity> mediaIdList;

    /**
     * Defaults to 0 when never set, since it is a primitive rather than a nullable Integer.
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

    public List<DownloadMediaIdEntity> getMediaIdList() {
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

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("DownLoadFileEntity{");
        // Each identity field passes through a MoreStrings helper before it is appended. The list
        // is appended through its own toString, so each element's format depends on
        // DownloadMediaIdEntity.toString, and a null list becomes the text null.
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", accountId = ").append(MoreStrings.toSafeString(accountId))
                .append(", deviceId = ").append(MoreStrings.toSafeString(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", mediaIdList = ")
                .append((mediaIdList == null) ? null : mediaIdList.toString());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
