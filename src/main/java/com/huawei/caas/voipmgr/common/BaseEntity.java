/*
 * Abstract base for request entities that carry an account id, device id and device type.
 * Subclasses add their own fields and either extend isValid by calling super.isValid() or replace
 * it. Its accessors are final, so subclasses cannot change how the shared identity is stored or
 * read.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Base entity with account and device identity.
 */
public abstract class BaseEntity {
    protected String accountId;
    protected String deviceId;
    protected Integer deviceType;

    public final String getAccountId() {
        return accountId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final int getDeviceType() {
        // A deviceType that was never set (null) reads as DeviceTypeEnum.UNKNOWN's value, so
        // callers of this int getter never hit a null unboxing.
        return deviceType == null ? DeviceTypeEnum.UNKNOWN.value() : deviceType;
    }

    /**
     * The parameters of base entity is valid.
     *
     * @return true if this base entity params is valid, or false if not.
     */
    public boolean isValid() {
        // All three checks must pass. The device type is checked on the raw Integer, so a null is
        // judged by RegexUtils rather than first replaced by UNKNOWN.
        return RegexUtils.isDeviceType(deviceType, true)
                && RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId);
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Both identifiers pass through maskPhoneNumber. Subclasses wrap this text inside their
        // own braces.
        return "accountId = " + MoreStrings.maskPhoneNumber(accountId) +
                ", devType = " + deviceType +
                ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId);
    }
}
