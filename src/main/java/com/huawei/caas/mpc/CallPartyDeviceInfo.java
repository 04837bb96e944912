/*
 * Carries one call party's device details in flat form: account, communication id, model, an int
 * device type, phone numbers and a public key with its version, beside a nested DeviceInfo and
 * MediaInfo. Setters store what they are given and getters return it, with no checks or copies, so
 * each field is null or 0 until set.
 */
package com.huawei.caas.mpc;

import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.MediaInfo;

import java.util.List;

public class CallPartyDeviceInfo {
    private String accountId;
    private String deviceComId;
    private String deviceModel;
    /**
     * A plain int here, whereas DeviceInfo holds the type as DeviceTypeEnum; 0 when never set.
     */
    private int deviceType;
    private String phoneNumber;
    /**
     * The caller's list itself is kept, so later changes to it show through getPhoneNumberList.
     */
    private List<String> phoneNumberList;
    private String publicKey;
    private int publicKeyVersion;
    /**
     * Repeats several of the flat fields, and nothing in this class keeps the two in step.
     */
    private DeviceInfo deviceInfo;
    private MediaInfo mediaInfo;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public int getPublicKeyVersion() {
        return publicKeyVersion;
    }

    public void setPublicKeyVersion(int publicKeyVersion) {
        this.publicKeyVersion = publicKeyVersion;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public String toString() {
        // publicKey is the one field left out, so logs get only publicKeyVersion; nested objects
        // print through their own toString.
        return "CallPartyDeviceInfo{" + "accountId=" + accountId + ", " + "deviceComId=" + deviceComId + ", " + "deviceModel=" + deviceModel + ", " + "deviceType=" + deviceType + ", " + "phoneNumber=" + phoneNumber + ", " + "phoneNumberList=" + phoneNumberList + ", " + "publicKeyVersion=" + publicKeyVersion + ", " + "deviceInfo=" + deviceInfo + ", " + "mediaInfo=" + mediaInfo + "}";
    }
}
