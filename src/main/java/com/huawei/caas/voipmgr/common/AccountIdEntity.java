/*
 * Holds an account identifier with its account version, device notes version, device type and a
 * country-ISO check flag, all set and read through plain accessors. isValid checks only accountId
 * and deviceType through RegexUtils, so the two version numbers and the flag are carried without
 * being checked.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

public class AccountIdEntity {
    private String accountId;
    private Integer accountVer;
    private Integer deviceNotesVer;
    private Integer deviceType;
    private boolean isForceCheckCountryIso;

    public String getAccountId() {
        return accountId;
    }

    public Integer getAccountVersion() {
        return accountVer;
    }

    public Integer getDeviceNotesVersion() {
        return deviceNotesVer;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public boolean getIsForceCheckCountryIso() {
        return isForceCheckCountryIso;
    }

    /**
     * Both checks get false as their second argument, where BaseEntity passes true. The versions
     * and the flag do not affect the result, so they may stay null or false.
     */
    public boolean isValid() {
        return RegexUtils.isAccountId(accountId, false) && RegexUtils.isDeviceType(deviceType, false);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountVersion(Integer accountVer) {
        this.accountVer = accountVer;
    }

    public void setDeviceNotesVersion(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsForceCheckCountryIso(boolean isForceCheckCountryIso) {
        this.isForceCheckCountryIso = isForceCheckCountryIso;
    }

    @Override
    public String toString() {
        // Only accountId goes through MoreStrings.toSafeString. The numeric fields and the flag
        // print as they are, and an unset Integer shows as the text null.
        return "AccountIdEntity{" +
                "accountId = " + MoreStrings.toSafeString(accountId) +
                ", devType = " + deviceType +
                ", accountVer = " + accountVer +
                ", deviceNotesVer = " + deviceNotesVer +
                ", isForceCheckCountryIso = " + isForceCheckCountryIso +
                '}';
    }
}
