/*
 * Parcelable reply that carries a typed payload together with a code and a description, written
 * and read in the order data, code, desc.
 */
package com.huawei.caas.messages.rcsmsn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HwRcsMsnResponse<T> implements Parcelable {
    private T data;
    private String code;
    private String desc;

    public T getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }


    public HwRcsMsnResponse() {
    }

    protected HwRcsMsnResponse(Parcel in) {
        // readValue resolves the payload with this object's class loader, and the cast to T is
        // unchecked, so a mismatched type shows up only where data is used.
        data = (T) in.readValue(getClass().getClassLoader());
        code = in.readString();
        desc = in.readString();
    }

    /**
     * The raw CREATOR always builds the base HwRcsMsnResponse type.
     */
    public static final Creator<HwRcsMsnResponse> CREATOR = new Creator<HwRcsMsnResponse>() {
        @Override
        public HwRcsMsnResponse createFromParcel(Parcel in) {
            return new HwRcsMsnResponse(in);
        }

        @Override
        public HwRcsMsnResponse[] newArray(int size) {
            return new HwRcsMsnResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        dest.writeString(code);
        dest.writeString(desc);
    }
}
