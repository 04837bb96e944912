package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class outputFile implements Parcelable {

    public outputFile() {
    }

    protected outputFile(Parcel in) {
    }

    public static final Creator<outputFile> CREATOR = new Creator<outputFile>() {
        @Override
        public outputFile createFromParcel(Parcel in) {
            return new outputFile(in);
        }

        @Override
        public outputFile[] newArray(int size) {
            return new outputFile[size];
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
