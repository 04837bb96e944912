/*
 * Write-only request naming the device to log out. Unlike the delete request, its type is a
 * String, and neither field has a getter here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetDeviceLogoutEntity
 */
public class GetDeviceLogoutEntity extends BaseEntity {
    private String logoutDeviceId;

    private String logoutDeviceType;

    public void setLogoutDeviceId(String logoutDeviceId) {
        this.logoutDeviceId = logoutDeviceId;
    }

    public void setLogoutDeviceType(String logoutDeviceType) {
        this.logoutDeviceType = logoutDeviceType;
    }
}

