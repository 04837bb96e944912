/*
 * Parcels one key and value pair of a group info notification; both strings are written and read
 * in the same order.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyGroupInfoField implements Parcelable {
    protected String key;
    protected String value;

    public String getKey() {
        return key;
    }

    /**
     * The value stays a raw string; nothing here parses it according to the key.
     */
    public String getValue() {
        return value;
    }


    public NotifyGroupInfoField() {
    }

    /**
     * Key is read before value, as writeToParcel writes them; a null string written by writeString
     * reads back as null.
     */
    protected NotifyGroupInfoField(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<NotifyGroupInfoField> CREATOR = new Creator<NotifyGroupInfoField>() {
        @Override
        public NotifyGroupInfoField createFromParcel(Parcel in) {
            return new NotifyGroupInfoField(in);
        }

        @Override
        public NotifyGroupInfoField[] newArray(int size) {
            return new NotifyGroupInfoField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
