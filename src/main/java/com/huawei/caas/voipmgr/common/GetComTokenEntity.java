/*
 * Adds a new phone number, a String operation type and a language to the shared phone number
 * fields; only the language can be set here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetComTokenEntity
 */
public class GetComTokenEntity extends PhoneNumberBaseEntity {
    private String newPhoneNumber;

    private String operationType;

    private String language;

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
