package com.huawei.caas.calladapter.rtc.model;

/**
 * This device in its calls: its communication id, number, account and profile (as the engine's
 * configuration keeps them), type and model.
 */
public class LocalCallInfo {
    private final String mDeviceComId;

    private final String mAccountId;

    private final String mLocalProfile;

    private String mPhoneNumber;

    private int mDeviceType;

    private String mDeviceModel;

    public LocalCallInfo(String deviceComId, String phoneNumber, String accountId, String localProfile) {
        mDeviceComId = deviceComId;
        mPhoneNumber = phoneNumber;
        mAccountId = accountId;
        mLocalProfile = localProfile;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    /** The profile JSON this device registered with the cloud, or null before any registration. */
    public String getLocalProfile() {
        return mLocalProfile;
    }
}
