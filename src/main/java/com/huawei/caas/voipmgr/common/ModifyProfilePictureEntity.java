/*
 * Request with no fields; isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyProfilePictureEntity
 */
public class ModifyProfilePictureEntity {
    public boolean isValid() {
        return true;
    }
}

