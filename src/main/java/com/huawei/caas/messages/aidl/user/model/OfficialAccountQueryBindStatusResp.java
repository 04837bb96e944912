/*
 * A Parcelable response type that carries no data. Its Parcel constructor reads nothing and
 * writeToParcel writes nothing, so a marshalled instance adds no payload of its own. Any instance
 * rebuilt from a parcel is the same as one made with the no-argument constructor.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountQueryBindStatusResp implements Parcelable {

    public OfficialAccountQueryBindStatusResp() {
    }

    protected OfficialAccountQueryBindStatusResp(Parcel in) {
    }

    /**
     * CREATOR lets readParcelable and typed-list reads rebuild this type; createFromParcel
     * consumes no bytes, because the constructor it calls reads none.
     */
    public static final Creator<OfficialAccountQueryBindStatusResp> CREATOR = new Creator<OfficialAccountQueryBindStatusResp>() {
        @Override
        public OfficialAccountQueryBindStatusResp createFromParcel(Parcel in) {
            return new OfficialAccountQueryBindStatusResp(in);
        }

        @Override
        public OfficialAccountQueryBindStatusResp[] newArray(int size) {
            return new OfficialAccountQueryBindStatusResp[size];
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
