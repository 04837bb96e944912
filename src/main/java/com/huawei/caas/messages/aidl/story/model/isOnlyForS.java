package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class isOnlyForS implements Parcelable {

    public isOnlyForS() {
    }

    protected isOnlyForS(Parcel in) {
    }

    public static final Creator<isOnlyForS> CREATOR = new Creator<isOnlyForS>() {
        @Override
        public isOnlyForS createFromParcel(Parcel in) {
            return new isOnlyForS(in);
        }

        @Override
        public isOnlyForS[] newArray(int size) {
            return new isOnlyForS[size];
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
