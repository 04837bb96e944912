/*
 * Carries no fields, so its validity check always passes without inspecting anything.
 */
package com.huawei.caas.voipmgr.common;

/**
 * QueryCallLogSwitchEntity
 */
public class QueryCallLogSwitchEntity {
    public boolean isValid() {
        return true;
    }
}

