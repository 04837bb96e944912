/*
 * Gathers the parameters of one notify-file request: the caller identity, an int media tag, an AES
 * key string and a list of MediaIdEntity. Fields are filled and read through setters and getters
 * with no validation, and toString joins them for logging. The key field is exposed as
 * getNotifyAesKey and setNotifyAesKey rather than under its own name.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;

import java.util.List;

/**
 * Notification file service parameters.
 *
 */
public class NotifyFileEntity {
    private String phoneNumber;

    private String deviceId;

    private String accountId;

    /**
     * An unchecked int that reads 0 when never set. No range is enforced here.
     */
    private int mediaTag;

    /**
     * Read and written only through getNotifyAesKey and setNotifyAesKey, so a search for aesKey
     * accessors will not find them.
     */
    private String aesKey;

    /**
     * Kept by reference, so the caller and this object share one list.
     */
    private List<MediaIdEntity> mediaIdList;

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

    public int getMediaTag() {
        return mediaTag;
    }

    public String getNotifyAesKey() {
        return aesKey;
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

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setNotifyAesKey(String notifyAesKey) {
        this.aesKey = notifyAesKey;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("NotifyFileEntity{");
        // The key is printed under the label aesKeyIndex and passed through
        // MoreStrings.toSafeString, as the ids are. mediaTag and deviceType are appended as bare
        // numbers, so an unset value shows as 0.
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", accountId = ").append(MoreStrings.toSafeString(accountId))
                .append(", deviceId = ").append(MoreStrings.toSafeString(deviceId))
                .append(", deviceType = ").append(deviceType)
                .append(", mediaTag = ").append(mediaTag)
                .append(", aesKeyIndex = ").append(MoreStrings.toSafeString(aesKey))
                .append(", mediaIdList = ").append((mediaIdList == null) ? null : mediaIdList.toString());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
