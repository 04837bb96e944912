package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class thumbIds implements Parcelable {

    public thumbIds() {
    }

    protected thumbIds(Parcel in) {
    }

    public static final Creator<thumbIds> CREATOR = new Creator<thumbIds>() {
        @Override
        public thumbIds createFromParcel(Parcel in) {
            return new thumbIds(in);
        }

        @Override
        public thumbIds[] newArray(int size) {
            return new thumbIds[size];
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
