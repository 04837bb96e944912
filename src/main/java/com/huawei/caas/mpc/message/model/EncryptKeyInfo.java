/*
 * Holds one device's encryption key and its version, both as strings, keyed by the device
 * communication id; setters store values without checks.
 */
package com.huawei.caas.mpc.message.model;

public class EncryptKeyInfo {
    private String deviceComId;
    private String encryptKey;
    private String encryptKeyVersion;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getEncryptKeyVersion() {
        return encryptKeyVersion;
    }

    public void setEncryptKeyVersion(String encryptKeyVersion) {
        this.encryptKeyVersion = encryptKeyVersion;
    }

    @Override
    public String toString() {
        // encryptKey is left out, so logs show only the device id and the key version.
        return "EncryptKeyInfo{" + "deviceComId=" + deviceComId + ", " + "encryptKeyVersion=" + encryptKeyVersion + "}";
    }
}
