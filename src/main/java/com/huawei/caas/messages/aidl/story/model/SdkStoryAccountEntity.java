package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcelable;

/**
 * Story request to the service: the caller's account, device type and device id. Each subclass parcels them in
 * its own order together with its fields.
 */
public abstract class SdkStoryAccountEntity implements Parcelable {
    protected String accountId;
    protected Integer deviceType;
    protected String deviceId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
