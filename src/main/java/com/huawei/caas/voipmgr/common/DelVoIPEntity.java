/*
 * Read-only account id and device id pair; no method here sets either.
 */
package com.huawei.caas.voipmgr.common;

/**
 * DelVoIPEntity
 */
public class DelVoIPEntity {
    private String accountId;

    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}

