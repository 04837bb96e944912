/*
 * Follow request for an official account that adds nothing to DeviceTypeReq. Its parcel
 * constructor delegates entirely, so the parcel holds AccountDeviceReq's fields and then the
 * device type int.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class OfficialAccountFollowReq extends DeviceTypeReq {
    public OfficialAccountFollowReq() {
    }

    protected OfficialAccountFollowReq(Parcel in) {
        super(in);
    }

    public static final Creator<OfficialAccountFollowReq> CREATOR = new Creator<OfficialAccountFollowReq>() {
        @Override
        public OfficialAccountFollowReq createFromParcel(Parcel in) {
            return new OfficialAccountFollowReq(in);
        }

        @Override
        public OfficialAccountFollowReq[] newArray(int size) {
            return new OfficialAccountFollowReq[size];
        }
    };
}
