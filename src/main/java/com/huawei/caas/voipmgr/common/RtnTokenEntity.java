/*
 * Read-only holder of an app key, a token and the token's expiry; the expiry is kept as a String
 * rather than a number.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RtnTokenEntity
 */
public class RtnTokenEntity {
    private String rtnAppKey;

    private String rtnToken;

    private String rtnTokenExpires;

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

