/*
 * Read-only contact number and device lists; either may be null, and the getters return the stored
 * lists themselves.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * DevInfoEntity
 */
public class DevInfoEntity {
    private List<String> contactNumberList;

    private List<DeviceEntity> deviceList;

    public List<String> getContactNumberList() {
        return contactNumberList;
    }

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }
}

