package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class thumbId implements Parcelable {

    public thumbId() {
    }

    protected thumbId(Parcel in) {
    }

    public static final Creator<thumbId> CREATOR = new Creator<thumbId>() {
        @Override
        public thumbId createFromParcel(Parcel in) {
            return new thumbId(in);
        }

        @Override
        public thumbId[] newArray(int size) {
            return new thumbId[size];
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
