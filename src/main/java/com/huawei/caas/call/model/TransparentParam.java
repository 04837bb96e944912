package com.huawei.caas.call.model;

/**
 * Data the answering device passes through the signalling to the caller, as JSON.
 */
public class TransparentParam {
    private int deviceType;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
