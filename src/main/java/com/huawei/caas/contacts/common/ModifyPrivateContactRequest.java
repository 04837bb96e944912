/*
 * Request body for changing a private contact: it holds one PrivateContactModifiedEntity, checks
 * it along with the base request fields in isValid, and prints it through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.usp.UspLog;

public class ModifyPrivateContactRequest extends BaseRequestEntity {
    private PrivateContactModifiedEntity contacts;

    public PrivateContactModifiedEntity getContacts() {
        return this.contacts;
    }

    /**
     * The null check on contacts comes first and logs, so the entity's own isValid never runs on
     * null; after that, a failed base check or a failed entity check returns false without logging
     * here.
     */
    public boolean isValid() {
        PrivateContactModifiedEntity privateContactModifiedEntity = this.contacts;
        if (privateContactModifiedEntity == null) {
            UspLog.e("ModifyPrivateContactRequest", "Param (contacts) validate fail.");
            return false;
        } else if (!super.isValid() || !privateContactModifiedEntity.isValid()) {
            return false;
        } else {
            return true;
        }
    }

    public void setContacts(PrivateContactModifiedEntity privateContactModifiedEntity) {
        this.contacts = privateContactModifiedEntity;
    }

    public String toString() {
        // A null contact passes null to toSafeString, so toString is never called on a null
        // entity.
        return "ModifyPrivateContactRequest{" + super.toString() + ", contacts = " + MoreStrings.toSafeString(this.contacts == null ? null : this.contacts.toString()) + '}';
    }
}
