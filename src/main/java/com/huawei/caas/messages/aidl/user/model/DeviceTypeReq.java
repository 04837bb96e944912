package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

/**
 * Request that carries only the caller's account, device id and device type, parcelled in that order.
 */
public abstract class DeviceTypeReq extends AccountDeviceReq {
    private int deviceType;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    protected DeviceTypeReq() {
    }

    protected DeviceTypeReq(Parcel in) {
        super(in);
        deviceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(deviceType);
    }
}
