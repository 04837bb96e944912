/*
 * Request with no fields; isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * DeleteDeviceByAccountIdEntity
 */
public class DeleteDeviceByAccountIdEntity {
    public boolean isValid() {
        return true;
    }
}

