/*
 * Remote device info request that adds a list of phone numbers and a triggered scenario to the
 * base identity. Numbers are normalized with their country code as they are set. isValid replaces
 * the base check with its own checks plus a size bound on the list.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class GetRemoteDevInfoEntity extends BaseEntity {
    // 最大数量
    protected static final int MAXNUM = 50;

    /**
     * Protected, like MAXNUM, so subclasses read and bound the same list.
     */
    protected List<String> phoneNumbers;

    protected Short triggeredScenario;

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public Short getTriggeredScenario() {
        return triggeredScenario;
    }

    /**
     * With MAXNUM at 50, a list of 50 numbers passes and a list of 51 fails. A null list passes,
     * and triggeredScenario is not checked.
     */
    @Override
    public boolean isValid() {
        // Replaces the base check: deviceId is not checked, as a query by phone number carries
        // none, and accountId and deviceType may be absent. The phone list holds at most MAXNUM.
        return RegexUtils.isAccountId(accountId, false) && RegexUtils.isDeviceType(deviceType, false)
                && (phoneNumbers == null || phoneNumbers.size() <= MAXNUM);
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        // A null list is ignored, leaving any earlier list in place.
        if (phoneNumbers == null) {
            return;
        }
        // Copies one formatted entry for each input entry, so the size checked in isValid equals
        // the size that was passed in.
        this.phoneNumbers = new ArrayList<>();
        for (String number : phoneNumbers) {
            this.phoneNumbers.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(number));
        }
    }

    public void setTriggeredScenario(Short triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    @Override
    public String toString() {
        return "GetRemoteDevInfoEntity{" + super.toString() +
                ", phoneNumbers = " + MoreStrings.toSafeString(
                phoneNumbers == null ? null : phoneNumbers.toString()) +
                ", triggeredScenario = " + triggeredScenario +
                '}';
    }
}
