/*
 * Config request carrying a device id, an account id and a com id, with its own validation that
 * does not depend on BaseEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * get Config Entity.
 *
 */
public class GetConfigEntity {
    private String deviceId;

    private String accountId;

    private String comId;

    public String getAccountId() {
        return accountId;
    }

    public String getComId() {
        return comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * All three checks must pass. accountId is checked with false as the flag, while deviceId and
     * comId go through single-argument checks.
     */
    public boolean isValid() {
        return RegexUtils.isAccountId(accountId, false)
                && RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isDeviceComId(comId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Each of the three fields passes through MoreStrings.toSafeString before it is printed.
        return "RegionUrlEntity{"
                + ", deviceId = " + MoreStrings.toSafeString(deviceId)
                + ", accountId = " + MoreStrings.toSafeString(accountId)
                + ", comId = " + MoreStrings.toSafeString(comId)
                + '}';
    }
}
