/*
 * Request with no fields; isValid accepts every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetRemoteCapaEntity
 */
public class GetRemoteCapaEntity {
    public boolean isValid() {
        return true;
    }
}

