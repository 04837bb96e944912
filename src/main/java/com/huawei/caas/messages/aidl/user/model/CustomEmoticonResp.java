/*
 * Custom-emoticon response with no fields, sent as a Parcelable that writes and reads nothing. Any
 * field added later needs a write in writeToParcel and a read at the same position in the parcel
 * constructor.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomEmoticonResp implements Parcelable {

    public CustomEmoticonResp() {
    }

    protected CustomEmoticonResp(Parcel in) {
    }

    public static final Creator<CustomEmoticonResp> CREATOR = new Creator<CustomEmoticonResp>() {
        @Override
        public CustomEmoticonResp createFromParcel(Parcel in) {
            return new CustomEmoticonResp(in);
        }

        @Override
        public CustomEmoticonResp[] newArray(int size) {
            return new CustomEmoticonResp[size];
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
