package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class thumbInputFile implements Parcelable {

    public thumbInputFile() {
    }

    protected thumbInputFile(Parcel in) {
    }

    public static final Creator<thumbInputFile> CREATOR = new Creator<thumbInputFile>() {
        @Override
        public thumbInputFile createFromParcel(Parcel in) {
            return new thumbInputFile(in);
        }

        @Override
        public thumbInputFile[] newArray(int size) {
            return new thumbInputFile[size];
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
