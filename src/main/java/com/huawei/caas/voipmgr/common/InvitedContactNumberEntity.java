/*
 * Request with no fields; isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * InvitedContactNumberEntity
 */
public class InvitedContactNumberEntity {
    public boolean isValid() {
        return true;
    }
}

