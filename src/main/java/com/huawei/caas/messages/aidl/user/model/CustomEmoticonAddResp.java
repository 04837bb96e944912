/*
 * Field-less Parcelable result of adding a custom emoticon that writes and reads nothing, so the
 * parcel constructor and writeToParcel must gain matching reads and writes, in the same order, if
 * fields are ever added.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomEmoticonAddResp implements Parcelable {
    public CustomEmoticonAddResp() {
    }


    protected CustomEmoticonAddResp(Parcel in) {
    }

    public static final Creator<CustomEmoticonAddResp> CREATOR = new Creator<CustomEmoticonAddResp>() {
        @Override
        public CustomEmoticonAddResp createFromParcel(Parcel in) {
            return new CustomEmoticonAddResp(in);
        }

        @Override
        public CustomEmoticonAddResp[] newArray(int size) {
            return new CustomEmoticonAddResp[size];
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
