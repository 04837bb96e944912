/*
 * Adds a phoneNumber to BaseEntity that this class exposes only through a getter.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RcsRemoteCapabilityQueryEntity
 */
public class RcsRemoteCapabilityQueryEntity extends BaseEntity {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

