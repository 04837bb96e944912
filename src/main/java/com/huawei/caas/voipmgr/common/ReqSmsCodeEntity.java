/*
 * Adds a language, which can only be set here, to PhoneNumberBaseEntity.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ReqSmsCodeEntity
 */
public class ReqSmsCodeEntity extends PhoneNumberBaseEntity {
    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
