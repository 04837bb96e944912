/*
 * Official account info response with no fields, whose Parcelable form is empty in both
 * directions. A field added later needs a write in writeToParcel and a read at the same position
 * in the parcel constructor.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountInfoResp implements Parcelable {


    public OfficialAccountInfoResp() {
    }

    protected OfficialAccountInfoResp(Parcel in) {
    }

    public static final Creator<OfficialAccountInfoResp> CREATOR = new Creator<OfficialAccountInfoResp>() {
        @Override
        public OfficialAccountInfoResp createFromParcel(Parcel in) {
            return new OfficialAccountInfoResp(in);
        }

        @Override
        public OfficialAccountInfoResp[] newArray(int size) {
            return new OfficialAccountInfoResp[size];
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
