/*
 * Request with no fields; isValid accepts every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyInterWorkingSwitchEntity
 */
public class ModifyInterWorkingSwitchEntity {
    public boolean isValid() {
        return true;
    }
}

