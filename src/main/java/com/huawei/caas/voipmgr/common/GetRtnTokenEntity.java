/*
 * Adds one settable local com id to the base request fields; it reads null until set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetRtnTokenEntity
 */
public class GetRtnTokenEntity extends BaseEntity {
    private String localComId;

    public String getLocalComId() {
        return localComId;
    }

    public void setLocalComId(String localComId) {
        this.localComId = localComId;
    }
}

