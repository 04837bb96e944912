/*
 * Official account bind request with no fields of its own, parcelled in DeviceTypeReq's form:
 * AccountDeviceReq's fields followed by the device type.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class OfficialAccountBindReq extends DeviceTypeReq {
    public OfficialAccountBindReq() {
    }

    protected OfficialAccountBindReq(Parcel in) {
        super(in);
    }

    public static final Creator<OfficialAccountBindReq> CREATOR = new Creator<OfficialAccountBindReq>() {
        @Override
        public OfficialAccountBindReq createFromParcel(Parcel in) {
            return new OfficialAccountBindReq(in);
        }

        @Override
        public OfficialAccountBindReq[] newArray(int size) {
            return new OfficialAccountBindReq[size];
        }
    };
}
