/*
 * Official account menu info request with no fields beyond AccountDeviceReq. Parcelling reads and
 * writes only the inherited fields, through the parent's constructor and writeToParcel.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class OfficialAccountMenuInfoReq extends AccountDeviceReq {
    public OfficialAccountMenuInfoReq() {
    }

    protected OfficialAccountMenuInfoReq(Parcel in) {
        super(in);
    }

    public static final Creator<OfficialAccountMenuInfoReq> CREATOR = new Creator<OfficialAccountMenuInfoReq>() {
        @Override
        public OfficialAccountMenuInfoReq createFromParcel(Parcel in) {
            return new OfficialAccountMenuInfoReq(in);
        }

        @Override
        public OfficialAccountMenuInfoReq[] newArray(int size) {
            return new OfficialAccountMenuInfoReq[size];
        }
    };
}
