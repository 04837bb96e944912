/*
 * Describes one device of an account: communication id, model, type as DeviceTypeEnum, phone
 * numbers and a public key with its version. CallPartyDeviceInfo holds one of these beside its own
 * flat copy of the same fields. Setters store values as given, without checks.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.DeviceTypeEnum;

import java.util.List;

public class DeviceInfo {
    private String accountId;
    private String deviceComId;
    private String deviceModel;
    /**
     * An enum here, while CallPartyDeviceInfo keeps the type as an int; null until set.
     */
    private DeviceTypeEnum deviceType;
    private String phoneNumber;
    /**
     * The caller's list itself is kept, so changes to it after setting show here.
     */
    private List<String> phoneNumberList;
    private String publicKey;
    /**
     * An int, 0 when unset, whereas EncryptKeyInfo keeps its key version as a String.
     */
    private int publicKeyVersion;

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

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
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

    @Override
    public String toString() {
        // publicKey is left out, so logged text carries only its version.
        return "DeviceInfo{" + "accountId=" + accountId + ", " + "deviceComId=" + deviceComId + ", " + "deviceModel=" + deviceModel + ", " + "deviceType=" + deviceType + ", " + "phoneNumber=" + phoneNumber + ", " + "phoneNumberList=" + phoneNumberList + ", " + "publicKeyVersion=" + publicKeyVersion + "}";
    }
}
