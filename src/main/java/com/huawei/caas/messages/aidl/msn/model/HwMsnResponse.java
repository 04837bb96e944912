/*
 * Wraps a reply as a code string, a description and a typed payload, and moves all three through a
 * Parcel in that order.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HwMsnResponse<T> implements Parcelable {
    private String code;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }


    public HwMsnResponse() {
    }

    protected HwMsnResponse(Parcel in) {
        code = in.readString();
        desc = in.readString();
        // The payload's type is known only at run time, so the cast to T is unchecked and a
        // mismatch surfaces as ClassCastException where getData's result is used. The loader of
        // this object's class resolves any Parcelable payload class.
        data = (T) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<HwMsnResponse> CREATOR = new Creator<HwMsnResponse>() {
        @Override
        public HwMsnResponse createFromParcel(Parcel in) {
            return new HwMsnResponse(in);
        }

        @Override
        public HwMsnResponse[] newArray(int size) {
            return new HwMsnResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(desc);
        // writeValue accepts only types Parcel knows, such as strings, boxed primitives, lists and
        // Parcelables, and throws at run time for any other payload.
        dest.writeValue(data);
    }
}
