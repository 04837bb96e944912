/*
 * Field-less response to an official account follow, sent as an empty Parcelable. Because neither
 * side reads or writes anything, new fields must be added to writeToParcel and to the parcel
 * constructor in the same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountFollowResp implements Parcelable {

    public OfficialAccountFollowResp() {
    }

    protected OfficialAccountFollowResp(Parcel in) {
    }

    public static final Creator<OfficialAccountFollowResp> CREATOR = new Creator<OfficialAccountFollowResp>() {
        @Override
        public OfficialAccountFollowResp createFromParcel(Parcel in) {
            return new OfficialAccountFollowResp(in);
        }

        @Override
        public OfficialAccountFollowResp[] newArray(int size) {
            return new OfficialAccountFollowResp[size];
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
