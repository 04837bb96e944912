/*
 * Wraps a list of NotifyGroupInfoField records so it can pass through a Parcel, with each element
 * serialized by that type's own CREATOR and writeToParcel. Outside code only reads it, through its
 * getter.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class NotifyUpdateGroupEntity implements Parcelable {
    protected List<NotifyGroupInfoField> groupInfoField;

    public List<NotifyGroupInfoField> getGroupInfoField() {
        return groupInfoField;
    }


    public NotifyUpdateGroupEntity() {
    }

    protected NotifyUpdateGroupEntity(Parcel in) {
        // A null list written by writeTypedList comes back here as null, not as an empty list, so
        // callers of getGroupInfoField must handle null.
        groupInfoField = in.createTypedArrayList(NotifyGroupInfoField.CREATOR);
    }

    public static final Creator<NotifyUpdateGroupEntity> CREATOR = new Creator<NotifyUpdateGroupEntity>() {
        @Override
        public NotifyUpdateGroupEntity createFromParcel(Parcel in) {
            return new NotifyUpdateGroupEntity(in);
        }

        @Override
        public NotifyUpdateGroupEntity[] newArray(int size) {
            return new NotifyUpdateGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupInfoField);
    }
}
