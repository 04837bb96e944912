/*
 * Phone-number existence response with no fields, parcelled as nothing in both directions. A field
 * added later must be written in writeToParcel and read at the same position in the parcel
 * constructor.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExistPhoneNumberResp implements Parcelable {

    public ExistPhoneNumberResp() {
    }

    protected ExistPhoneNumberResp(Parcel in) {
    }

    public static final Creator<ExistPhoneNumberResp> CREATOR = new Creator<ExistPhoneNumberResp>() {
        @Override
        public ExistPhoneNumberResp createFromParcel(Parcel in) {
            return new ExistPhoneNumberResp(in);
        }

        @Override
        public ExistPhoneNumberResp[] newArray(int size) {
            return new ExistPhoneNumberResp[size];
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
