/*
 * One entry of an RtxTokenEntity list: a token paired with a userId, both read-only.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RtxTokenInfo
 */
public class RtxTokenInfo {
    private String token;

    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

