package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * DevInfoEntity
 */
public class DevInfoEntity {
    private String contactNumberList;

    private List<DeviceEntity> deviceList;

    public String getContactNumberList() {
        return contactNumberList;
    }

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }
}

