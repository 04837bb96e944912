/*
 * Parcels a response that carries only a success flag, readable through isSuccessful.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseResponseInfo implements Parcelable {
    protected boolean successful;

    public boolean isSuccessful() {
        return successful;
    }


    public BaseResponseInfo() {
    }

    protected BaseResponseInfo(Parcel in) {
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        successful = in.readByte() != 0;
    }

    public static final Creator<BaseResponseInfo> CREATOR = new Creator<BaseResponseInfo>() {
        @Override
        public BaseResponseInfo createFromParcel(Parcel in) {
            return new BaseResponseInfo(in);
        }

        @Override
        public BaseResponseInfo[] newArray(int size) {
            return new BaseResponseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (successful ? 1 : 0));
    }
}
