package com.huawei.caas.messages.aidl.common;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalMessageIdGenerator implements Parcelable {
    public static String generateRandomMsgId(int length) {
        return null;
    }


    public GlobalMessageIdGenerator() {
    }

    protected GlobalMessageIdGenerator(Parcel in) {
    }

    public static final Creator<GlobalMessageIdGenerator> CREATOR = new Creator<GlobalMessageIdGenerator>() {
        @Override
        public GlobalMessageIdGenerator createFromParcel(Parcel in) {
            return new GlobalMessageIdGenerator(in);
        }

        @Override
        public GlobalMessageIdGenerator[] newArray(int size) {
            return new GlobalMessageIdGenerator[size];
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
