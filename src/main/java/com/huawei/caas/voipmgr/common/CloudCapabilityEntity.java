/*
 * Read-only holder of one profile string; nothing here sets it.
 */
package com.huawei.caas.voipmgr.common;

/**
 * CloudCapabilityEntity
 */
public class CloudCapabilityEntity {
    private String profile;

    public String getProfile() {
        return profile;
    }
}

