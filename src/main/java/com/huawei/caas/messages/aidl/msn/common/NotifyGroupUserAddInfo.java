/*
 * Parcels a group notification that carries only a group id string.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyGroupUserAddInfo implements Parcelable {
    protected String groupId;

    public String getGroupId() {
        return groupId;
    }


    /**
     * Fields have getters only; the empty constructor leaves groupId null.
     */
    public NotifyGroupUserAddInfo() {
    }

    /**
     * Reads the single string from the position writeToParcel writes it to; a null id stays null.
     */
    protected NotifyGroupUserAddInfo(Parcel in) {
        groupId = in.readString();
    }

    public static final Creator<NotifyGroupUserAddInfo> CREATOR = new Creator<NotifyGroupUserAddInfo>() {
        @Override
        public NotifyGroupUserAddInfo createFromParcel(Parcel in) {
            return new NotifyGroupUserAddInfo(in);
        }

        @Override
        public NotifyGroupUserAddInfo[] newArray(int size) {
            return new NotifyGroupUserAddInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
    }
}
