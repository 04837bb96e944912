/*
 * A Parcelable type with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two stay in step. Any field added must be written and read in the same position
 * on both sides.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryBindPhoneResp implements Parcelable {

    public QueryBindPhoneResp() {
    }

    protected QueryBindPhoneResp(Parcel in) {
    }

    public static final Creator<QueryBindPhoneResp> CREATOR = new Creator<QueryBindPhoneResp>() {
        @Override
        public QueryBindPhoneResp createFromParcel(Parcel in) {
            return new QueryBindPhoneResp(in);
        }

        @Override
        public QueryBindPhoneResp[] newArray(int size) {
            return new QueryBindPhoneResp[size];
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
