/*
 * Two settable device values, an id and an int type; deviceId reads null and deviceType 0 until
 * set, and the setters check nothing.
 */
package com.huawei.caas.voipmgr;

/**
 * Identity of this device that HwVoipManager.init starts with.
 */
public class HwVoipManagerParaEntity {
    private String deviceId;

    private int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
