/*
 * Read-only account id and device id pair whose isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetRegionUrlEntity
 */
public class GetRegionUrlEntity {
    private String accountId;

    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isValid() {
        return true;
    }
}

