/*
 * Device account menu request that adds no fields to AccountDeviceReq. Its parcel constructor and
 * CREATOR only rebuild the inherited fields, and writing is left to the parent.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class DeviceAccountMenuReq extends AccountDeviceReq {
    public DeviceAccountMenuReq() {
    }

    protected DeviceAccountMenuReq(Parcel in) {
        super(in);
    }

    public static final Creator<DeviceAccountMenuReq> CREATOR = new Creator<DeviceAccountMenuReq>() {
        @Override
        public DeviceAccountMenuReq createFromParcel(Parcel in) {
            return new DeviceAccountMenuReq(in);
        }

        @Override
        public DeviceAccountMenuReq[] newArray(int size) {
            return new DeviceAccountMenuReq[size];
        }
    };
}
