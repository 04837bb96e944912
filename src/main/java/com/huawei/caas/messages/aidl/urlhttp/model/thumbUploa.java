package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class thumbUploa implements Parcelable {

    public thumbUploa() {
    }

    protected thumbUploa(Parcel in) {
    }

    public static final Creator<thumbUploa> CREATOR = new Creator<thumbUploa>() {
        @Override
        public thumbUploa createFromParcel(Parcel in) {
            return new thumbUploa(in);
        }

        @Override
        public thumbUploa[] newArray(int size) {
            return new thumbUploa[size];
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
