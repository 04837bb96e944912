/*
 * Write-only request naming the device to delete by id and int type; neither field has a getter in
 * this class.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetDeviceDeleteEntity
 */
public class GetDeviceDeleteEntity extends BaseEntity {
    private String deleteDeviceId;

    private int deleteDeviceType;

    public void setDeleteDeviceId(String deleteDeviceId) {
        this.deleteDeviceId = deleteDeviceId;
    }

    public void setDeleteDeviceType(int deleteDeviceType) {
        this.deleteDeviceType = deleteDeviceType;
    }
}

