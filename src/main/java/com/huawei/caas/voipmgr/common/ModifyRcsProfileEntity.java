/*
 * Adds one read-only phone number to the base request fields; nothing here sets it.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyRcsProfileEntity
 */
public class ModifyRcsProfileEntity extends BaseEntity {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

