package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class originId implements Parcelable {

    public originId() {
    }

    protected originId(Parcel in) {
    }

    public static final Creator<originId> CREATOR = new Creator<originId>() {
        @Override
        public originId createFromParcel(Parcel in) {
            return new originId(in);
        }

        @Override
        public originId[] newArray(int size) {
            return new originId[size];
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
