/*
 * Carries a group version number and an optional timestamp across a Parcel. The version is a
 * primitive long that defaults to 0. The timestamp is a boxed Long, so an absent value stays null
 * through writeValue and readValue.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupVersionEntity implements Parcelable {
    protected long groupVersion;
    protected Long groupTimeStamp;

    public long getGroupVersion() {
        return groupVersion;
    }

    public Long getGroupTimeStamp() {
        return groupTimeStamp;
    }


    public GroupVersionEntity() {
    }

    protected GroupVersionEntity(Parcel in) {
        groupVersion = in.readLong();
        // readValue gives back whatever writeValue stored, a Long or null, and the cast matches
        // the boxed type written in writeToParcel.
        groupTimeStamp = (Long) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<GroupVersionEntity> CREATOR = new Creator<GroupVersionEntity>() {
        @Override
        public GroupVersionEntity createFromParcel(Parcel in) {
            return new GroupVersionEntity(in);
        }

        @Override
        public GroupVersionEntity[] newArray(int size) {
            return new GroupVersionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupVersion);
        dest.writeValue(groupTimeStamp);
    }
}
