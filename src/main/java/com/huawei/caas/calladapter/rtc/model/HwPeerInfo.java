package com.huawei.caas.calladapter.rtc.model;

/**
 * The other party of a call: name, number, device, account and device type.
 */
public class HwPeerInfo {
    private final String mName;

    private final String mPhoneNumber;

    private final String mDeviceComId;

    private final String mAccountId;

    private final int mDeviceType;

    public HwPeerInfo(String name, String phoneNumber, String deviceComId, String accountId, int deviceType) {
        mName = name;
        mPhoneNumber = phoneNumber;
        mDeviceComId = deviceComId;
        mAccountId = accountId;
        mDeviceType = deviceType;
    }

    public String getAccountId() {
        return mAccountId;
    }
}
