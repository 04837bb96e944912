/*
 * Read-only holder of two keep-alive values, one for two-party and one for multi-party calls; each
 * is 0 when unset.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RtxKeepAliveTimeEntity
 */
public class RtxKeepAliveTimeEntity {
    private int multiPartyCall;

    private int twoPartyCall;

    public int getMultiPartyCall() {
        return multiPartyCall;
    }

    public int getTwoPartyCall() {
        return twoPartyCall;
    }
}

