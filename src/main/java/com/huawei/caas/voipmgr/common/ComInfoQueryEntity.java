/*
 * Request with no fields, whose isValid accepts every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ComInfoQueryEntity
 */
public class ComInfoQueryEntity {
    public boolean isValid() {
        return true;
    }
}

