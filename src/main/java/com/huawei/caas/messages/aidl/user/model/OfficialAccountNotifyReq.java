/*
 * Official account notify request that adds one string id, comId, to AccountDeviceReq's fields.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class OfficialAccountNotifyReq extends AccountDeviceReq {
    private String comId;

    public void setComId(String comId) {
        this.comId = comId;
    }

    public OfficialAccountNotifyReq() {
    }

    protected OfficialAccountNotifyReq(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes comId after the parent's fields. A
        // comId written as null is read back as null.
        comId = in.readString();
    }

    public static final Creator<OfficialAccountNotifyReq> CREATOR = new Creator<OfficialAccountNotifyReq>() {
        @Override
        public OfficialAccountNotifyReq createFromParcel(Parcel in) {
            return new OfficialAccountNotifyReq(in);
        }

        @Override
        public OfficialAccountNotifyReq[] newArray(int size) {
            return new OfficialAccountNotifyReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(comId);
    }
}
