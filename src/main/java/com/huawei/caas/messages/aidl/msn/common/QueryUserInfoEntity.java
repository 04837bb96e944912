/*
 * Represents an account query as a Parcelable with no fields. writeToParcel writes nothing and the
 * Parcel constructor reads nothing, so marshalling an instance consumes no bytes and only its type
 * travels.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Queries Account Model
 */
public class QueryUserInfoEntity implements Parcelable {
    public static final Creator<QueryUserInfoEntity> CREATOR = new Creator<QueryUserInfoEntity>() {
        @Override
        public QueryUserInfoEntity createFromParcel(Parcel in) {
            return new QueryUserInfoEntity(in);
        }

        @Override
        public QueryUserInfoEntity[] newArray(int size) {
            return new QueryUserInfoEntity[size];
        }
    };

    protected QueryUserInfoEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
