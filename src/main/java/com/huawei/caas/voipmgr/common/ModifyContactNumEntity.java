/*
 * Adds a new phone number, an operation type and a language to the shared phone number fields.
 * Unlike GetComTokenEntity, the operation type here is an int that can be set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyContactNumEntity
 */
public class ModifyContactNumEntity extends PhoneNumberBaseEntity {
    private String newPhoneNumber;

    private int operationType;

    private String language;

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
