package com.huawei.caas.voipmgr.common;

/**
 * RtxTokenEntity
 */
public class RtxTokenEntity {
    private String appId;

    private String rtxTokenList;

    public String getAppId() {
        return appId;
    }

    public String getRtxTokenList() {
        return rtxTokenList;
    }
}

