/*
 * Carries a group id and an int command across a Binder boundary as a read-only Parcelable. Its
 * fields are read and written one by one in a single fixed order.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyResetGroupEntity implements Parcelable {
    protected String groupId;
    protected int command;

    public String getGroupId() {
        return groupId;
    }

    public int getCommand() {
        return command;
    }


    public NotifyResetGroupEntity() {
    }

    protected NotifyResetGroupEntity(Parcel in) {
        // Fields are read in the order writeToParcel writes them, string then int. Any change to
        // one side must be mirrored in the other.
        groupId = in.readString();
        command = in.readInt();
    }

    public static final Creator<NotifyResetGroupEntity> CREATOR = new Creator<NotifyResetGroupEntity>() {
        @Override
        public NotifyResetGroupEntity createFromParcel(Parcel in) {
            return new NotifyResetGroupEntity(in);
        }

        @Override
        public NotifyResetGroupEntity[] newArray(int size) {
            return new NotifyResetGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeInt(command);
    }
}
