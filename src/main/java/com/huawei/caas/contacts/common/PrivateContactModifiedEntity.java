package com.huawei.caas.contacts.common;

/**
 * Contacts changed in one private contact request; nothing in it is read here.
 */
public class PrivateContactModifiedEntity {
    public boolean isValid() {
        return true;
    }
}
