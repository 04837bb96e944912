/*
 * Request with no fields; isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyDeviceNotesEntity
 */
public class ModifyDeviceNotesEntity {
    public boolean isValid() {
        return true;
    }
}

