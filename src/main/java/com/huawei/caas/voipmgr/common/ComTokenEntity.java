/*
 * Read-only holder of com token and rtn token data; nothing here sets any field.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ComTokenEntity
 */
public class ComTokenEntity {
    private String comToken;

    /**
     * A boxed Long, so it may be null, unlike the rtn expiry, which is a String.
     */
    private Long comTokenExpires;

    private String rtnAppKey;

    private String rtnToken;

    private String rtnTokenExpires;

    public String getComToken() {
        return comToken;
    }

    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    public String getRtnAppKey() {
        return rtnAppKey;
    }

    public String getRtnToken() {
        return rtnToken;
    }

    public String getRtnTokenExpires() {
        return rtnTokenExpires;
    }
}

