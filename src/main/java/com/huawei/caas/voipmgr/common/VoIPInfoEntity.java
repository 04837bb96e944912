/*
 * Read-only holder of a single deviceComId, which is null until filled.
 */
package com.huawei.caas.voipmgr.common;

/**
 * VoIPInfoEntity
 */
public class VoIPInfoEntity {
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }
}

