/*
 * A Parcelable with no fields. writeToParcel writes nothing and the parcel constructor reads
 * nothing, so an instance carries no data across the Parcel.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenAppEntity implements Parcelable {


    public OpenAppEntity() {
    }

    /**
     * Reads nothing, which keeps it in step with the empty writeToParcel; any field added later
     * must be added to both.
     */
    protected OpenAppEntity(Parcel in) {
    }

    public static final Creator<OpenAppEntity> CREATOR = new Creator<OpenAppEntity>() {
        @Override
        public OpenAppEntity createFromParcel(Parcel in) {
            return new OpenAppEntity(in);
        }

        @Override
        public OpenAppEntity[] newArray(int size) {
            return new OpenAppEntity[size];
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
