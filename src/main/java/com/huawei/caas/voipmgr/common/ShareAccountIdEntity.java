/*
 * Read-only holder of a single accountId, which is null until filled.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ShareAccountIdEntity
 */
public class ShareAccountIdEntity {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }
}

