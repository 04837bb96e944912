package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class fileUrl implements Parcelable {

    public fileUrl() {
    }

    protected fileUrl(Parcel in) {
    }

    public static final Creator<fileUrl> CREATOR = new Creator<fileUrl>() {
        @Override
        public fileUrl createFromParcel(Parcel in) {
            return new fileUrl(in);
        }

        @Override
        public fileUrl[] newArray(int size) {
            return new fileUrl[size];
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
