/*
 * Official account notify response with no fields, sent as an empty Parcelable. Nothing is read or
 * written, so any added fields must appear in writeToParcel and in the parcel constructor in the
 * same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountNotifyResp implements Parcelable {

    public OfficialAccountNotifyResp() {
    }

    protected OfficialAccountNotifyResp(Parcel in) {
    }

    public static final Creator<OfficialAccountNotifyResp> CREATOR = new Creator<OfficialAccountNotifyResp>() {
        @Override
        public OfficialAccountNotifyResp createFromParcel(Parcel in) {
            return new OfficialAccountNotifyResp(in);
        }

        @Override
        public OfficialAccountNotifyResp[] newArray(int size) {
            return new OfficialAccountNotifyResp[size];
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
