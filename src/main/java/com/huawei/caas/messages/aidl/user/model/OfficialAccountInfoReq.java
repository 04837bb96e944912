/*
 * Official account info request that carries only what AccountDeviceReq holds. The parcel
 * constructor and CREATOR rebuild those inherited fields, and writing is inherited unchanged.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class OfficialAccountInfoReq extends AccountDeviceReq {
    public OfficialAccountInfoReq() {
    }

    protected OfficialAccountInfoReq(Parcel in) {
        super(in);
    }

    public static final Creator<OfficialAccountInfoReq> CREATOR = new Creator<OfficialAccountInfoReq>() {
        @Override
        public OfficialAccountInfoReq createFromParcel(Parcel in) {
            return new OfficialAccountInfoReq(in);
        }

        @Override
        public OfficialAccountInfoReq[] newArray(int size) {
            return new OfficialAccountInfoReq[size];
        }
    };
}
