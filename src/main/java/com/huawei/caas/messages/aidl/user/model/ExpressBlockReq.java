/*
 * Block request adding nothing to DeviceTypeReq, so its parcel form is AccountDeviceReq's fields
 * followed by the device type int.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class ExpressBlockReq extends DeviceTypeReq {
    public ExpressBlockReq() {
    }

    protected ExpressBlockReq(Parcel in) {
        super(in);
    }

    public static final Creator<ExpressBlockReq> CREATOR = new Creator<ExpressBlockReq>() {
        @Override
        public ExpressBlockReq createFromParcel(Parcel in) {
            return new ExpressBlockReq(in);
        }

        @Override
        public ExpressBlockReq[] newArray(int size) {
            return new ExpressBlockReq[size];
        }
    };
}
