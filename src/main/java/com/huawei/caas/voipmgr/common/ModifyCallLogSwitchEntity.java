/*
 * Request with no fields; isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyCallLogSwitchEntity
 */
public class ModifyCallLogSwitchEntity {
    public boolean isValid() {
        return true;
    }
}

