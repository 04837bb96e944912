/*
 * Empty Parcelable result of a device account menu query: the parcel constructor reads nothing and
 * writeToParcel writes nothing. Both sides stay in step only while the class has no fields, so new
 * fields need matching read and write order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceAccountMenuQueryResp implements Parcelable {

    public DeviceAccountMenuQueryResp() {
    }

    protected DeviceAccountMenuQueryResp(Parcel in) {
    }

    public static final Creator<DeviceAccountMenuQueryResp> CREATOR = new Creator<DeviceAccountMenuQueryResp>() {
        @Override
        public DeviceAccountMenuQueryResp createFromParcel(Parcel in) {
            return new DeviceAccountMenuQueryResp(in);
        }

        @Override
        public DeviceAccountMenuQueryResp[] newArray(int size) {
            return new DeviceAccountMenuQueryResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
