package com.huawei.caas.capability;

/**
 * Call features that the cloud switches on or off for this device.
 */
public enum HiCallCapabilityEnum {
    P2P, MESSAGE, CALL_TRANSFER, LOW_LIGHT_EFFECT, SUPER_RESOL_EFFECT, BEAUTY
}
