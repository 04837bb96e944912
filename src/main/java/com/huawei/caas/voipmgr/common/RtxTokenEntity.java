/*
 * Pairs an appId with a list of RtxTokenInfo entries; getRtxTokenList hands back the stored list,
 * which may be null.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * RtxTokenEntity
 */
public class RtxTokenEntity {
    private String appId;

    private List<RtxTokenInfo> rtxTokenList;

    public String getAppId() {
        return appId;
    }

    public List<RtxTokenInfo> getRtxTokenList() {
        return rtxTokenList;
    }
}

