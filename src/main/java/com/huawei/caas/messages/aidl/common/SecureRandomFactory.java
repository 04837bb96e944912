package com.huawei.caas.messages.aidl.common;

import android.os.Parcel;
import android.os.Parcelable;
import java.security.SecureRandom;

public class SecureRandomFactory implements Parcelable {
    public static SecureRandom getSecureRandom() {
        return null;
    }


    public SecureRandomFactory() {
    }

    protected SecureRandomFactory(Parcel in) {
    }

    public static final Creator<SecureRandomFactory> CREATOR = new Creator<SecureRandomFactory>() {
        @Override
        public SecureRandomFactory createFromParcel(Parcel in) {
            return new SecureRandomFactory(in);
        }

        @Override
        public SecureRandomFactory[] newArray(int size) {
            return new SecureRandomFactory[size];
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
