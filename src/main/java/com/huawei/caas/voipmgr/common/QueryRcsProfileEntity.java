/*
 * Adds a phoneNumber to BaseEntity that this class exposes only through a getter.
 */
package com.huawei.caas.voipmgr.common;

/**
 * QueryRcsProfileEntity
 */
public class QueryRcsProfileEntity extends BaseEntity {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

