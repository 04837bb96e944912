/*
 * Carries no fields, so its validity check always passes without inspecting anything.
 */
package com.huawei.caas.voipmgr.common;

/**
 * QueryInterWorkingSwitchEntity
 */
public class QueryInterWorkingSwitchEntity {
    public boolean isValid() {
        return true;
    }
}

