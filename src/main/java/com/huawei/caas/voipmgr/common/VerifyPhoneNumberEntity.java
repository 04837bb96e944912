/*
 * Adds a language, which can only be set here, to PhoneNumberBaseEntity, the same shape as
 * ReqSmsCodeEntity.
 */
package com.huawei.caas.voipmgr.common;

/**
 * VerifyPhoneNumberEntity
 */
public class VerifyPhoneNumberEntity extends PhoneNumberBaseEntity {
    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
