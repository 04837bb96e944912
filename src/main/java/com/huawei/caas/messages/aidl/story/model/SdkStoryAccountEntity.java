package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcelable;

/**
 * Story request to the service: the caller's account, device type and device id. Each subclass parcels them in
 * its own order together with its fields.
 */
public abstract class SdkStoryAccountEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected String deviceId;

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
