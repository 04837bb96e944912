package com.huawei.caas.calladapter.rtc.model;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

/**
 * This device in its calls: its communication id, account, user and number, type and model. Its
 * profile is the one last registered with the cloud.
 */
public class LocalCallInfo {
    private final String mDeviceComId;

    private final String mAccountId;

    private final String mUserId;

    private String mPhoneNumber;

    private int mDeviceType;

    private String mDeviceModel;

    public LocalCallInfo(String deviceComId, String accountId, String userId, String phoneNumber) {
        mDeviceComId = deviceComId;
        mAccountId = accountId;
        mUserId = userId;
        mPhoneNumber = phoneNumber;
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

    /** The profile JSON last saved for this device, or null before any registration. */
    public String getLocalProfile() {
        return SharedPreferencesUtils.getProfile(HwCaasEngine.getContext());
    }
}
