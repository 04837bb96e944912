/*
 * Request for an official account's bind status, with no fields beyond DeviceTypeReq. It parcels
 * as AccountDeviceReq's fields followed by the device type int, through the inherited
 * writeToParcel.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class OfficialAccountQueryBindStatusReq extends DeviceTypeReq {
    public OfficialAccountQueryBindStatusReq() {
    }

    protected OfficialAccountQueryBindStatusReq(Parcel in) {
        super(in);
    }

    public static final Creator<OfficialAccountQueryBindStatusReq> CREATOR = new Creator<OfficialAccountQueryBindStatusReq>() {
        @Override
        public OfficialAccountQueryBindStatusReq createFromParcel(Parcel in) {
            return new OfficialAccountQueryBindStatusReq(in);
        }

        @Override
        public OfficialAccountQueryBindStatusReq[] newArray(int size) {
            return new OfficialAccountQueryBindStatusReq[size];
        }
    };
}
