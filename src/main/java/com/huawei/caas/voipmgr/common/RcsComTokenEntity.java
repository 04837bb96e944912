/*
 * Read-only holder of a token and its expiry; the expiry is a boxed Long, so it may be null.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RcsComTokenEntity
 */
public class RcsComTokenEntity {
    private String comToken;

    private Long comTokenExpires;

    public String getComToken() {
        return comToken;
    }

    public Long getComTokenExpires() {
        return comTokenExpires;
    }
}

