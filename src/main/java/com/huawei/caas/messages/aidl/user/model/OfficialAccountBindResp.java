/*
 * Official account bind response with no fields, parcelled as nothing: the parcel constructor
 * reads nothing and writeToParcel writes nothing. Any field added later must get a read and a
 * write at matching positions.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountBindResp implements Parcelable {

    public OfficialAccountBindResp() {
    }

    protected OfficialAccountBindResp(Parcel in) {
    }

    public static final Creator<OfficialAccountBindResp> CREATOR = new Creator<OfficialAccountBindResp>() {
        @Override
        public OfficialAccountBindResp createFromParcel(Parcel in) {
            return new OfficialAccountBindResp(in);
        }

        @Override
        public OfficialAccountBindResp[] newArray(int size) {
            return new OfficialAccountBindResp[size];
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
