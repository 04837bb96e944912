/*
 * Official account menu info response without fields, parcelled as nothing in both directions. If
 * the class gains state, reads and writes must be added together and in the same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountMenuInfoResp implements Parcelable {

    public OfficialAccountMenuInfoResp() {
    }

    protected OfficialAccountMenuInfoResp(Parcel in) {
    }

    public static final Creator<OfficialAccountMenuInfoResp> CREATOR = new Creator<OfficialAccountMenuInfoResp>() {
        @Override
        public OfficialAccountMenuInfoResp createFromParcel(Parcel in) {
            return new OfficialAccountMenuInfoResp(in);
        }

        @Override
        public OfficialAccountMenuInfoResp[] newArray(int size) {
            return new OfficialAccountMenuInfoResp[size];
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
