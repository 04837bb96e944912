/*
 * Holds one remote number's account and device list. The fields are protected, so subclasses can
 * reach them, and getters cover only the number, the account and the list. getDeviceList returns
 * the stored list itself, which may be null.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * Devices of one remote number, as the cloud returns them.
 */
public class RemoteDevInfoEntity {
    protected String phoneNumber;

    protected String accountId;

    protected List<RemoteDeviceEntity> deviceList;

    protected Integer profilePictureVer;

    protected Integer profilePicturePrivacy;

    protected Integer homeDeviceShield;

    protected Integer assignRoomType;

    public List<RemoteDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
