/*
 * Read-only request naming an account, an old and a new device id, the new device model, a com id,
 * an int device type and a profile string; no method here sets any field.
 */
package com.huawei.caas.voipmgr.common;

/**
 * MigrateVoIPEntity
 */
public class MigrateVoIPEntity {
    private String accountId;

    private String deviceComId;

    private int deviceType;

    private String newDeviceId;

    private String newDeviceModel;

    private String oldDeviceId;

    private String profileStr;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public String getNewDeviceModel() {
        return newDeviceModel;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getProfileStr() {
        return profileStr;
    }

    /**
     * Checks none of the fields above and returns true for every instance.
     */
    public boolean isValid() {
        return true;
    }
}

