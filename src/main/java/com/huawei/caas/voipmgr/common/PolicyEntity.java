/*
 * Holds two policy settings: sameVibration can be set and read back, while callProtection has only
 * a setter in this class.
 */
package com.huawei.caas.voipmgr.common;

/**
 * PolicyEntity
 */
public class PolicyEntity {
    private boolean sameVibration;

    private String callProtection;

    public boolean isSameVibration() {
        return sameVibration;
    }

    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    public void setCallProtection(String callProtection) {
        this.callProtection = callProtection;
    }
}

