/*
 * Adds a phoneNumber to BaseEntity that this class exposes only through a getter.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RcsPrivacyStatementEntity
 */
public class RcsPrivacyStatementEntity extends BaseEntity {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

