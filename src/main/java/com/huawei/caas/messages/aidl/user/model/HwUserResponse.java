/*
 * Generic Parcelable wrapper around one data value of type T, written with writeValue and read
 * back with this class's class loader.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HwUserResponse<T> implements Parcelable {
    protected T data;

    public T getData() {
        return data;
    }


    public HwUserResponse() {
    }

    protected HwUserResponse(Parcel in) {
        // The cast to T is unchecked because of type erasure, so a payload of the wrong type fails
        // only where getData's result is used.
        data = (T) in.readValue(getClass().getClassLoader());
    }

    /**
     * This raw CREATOR always builds a plain HwUserResponse.
     */
    public static final Creator<HwUserResponse> CREATOR = new Creator<HwUserResponse>() {
        @Override
        public HwUserResponse createFromParcel(Parcel in) {
            return new HwUserResponse(in);
        }

        @Override
        public HwUserResponse[] newArray(int size) {
            return new HwUserResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
    }
}
