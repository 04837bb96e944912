/*
 * Adds no fields to SdkBaseEntity and inherits its writeToParcel, so the payload is exactly the
 * base's three fields. Its own CREATOR makes unmarshalling produce this subclass instead of the
 * base.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;

public class SdkCustomEmoticonQueryReq extends SdkBaseEntity {
    public SdkCustomEmoticonQueryReq() {
    }

    protected SdkCustomEmoticonQueryReq(Parcel in) {
        super(in);
    }

    public static final Creator<SdkCustomEmoticonQueryReq> CREATOR = new Creator<SdkCustomEmoticonQueryReq>() {
        @Override
        public SdkCustomEmoticonQueryReq createFromParcel(Parcel in) {
            return new SdkCustomEmoticonQueryReq(in);
        }

        @Override
        public SdkCustomEmoticonQueryReq[] newArray(int size) {
            return new SdkCustomEmoticonQueryReq[size];
        }
    };
}
