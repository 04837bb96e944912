/*
 * Request with no fields of its own beyond DeviceTypeReq. Parcelling reads and writes
 * AccountDeviceReq's fields and then the device type int.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class ExpressBindPhoneReq extends DeviceTypeReq {
    public ExpressBindPhoneReq() {
    }

    protected ExpressBindPhoneReq(Parcel in) {
        super(in);
    }

    public static final Creator<ExpressBindPhoneReq> CREATOR = new Creator<ExpressBindPhoneReq>() {
        @Override
        public ExpressBindPhoneReq createFromParcel(Parcel in) {
            return new ExpressBindPhoneReq(in);
        }

        @Override
        public ExpressBindPhoneReq[] newArray(int size) {
            return new ExpressBindPhoneReq[size];
        }
    };
}
