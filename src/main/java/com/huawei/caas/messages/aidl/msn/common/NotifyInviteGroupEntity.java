/*
 * Parcels a group invitation notification that carries only an invite type string; the Parcel
 * constructor and writeToParcel read and write that one field.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyInviteGroupEntity implements Parcelable {
    protected String inviteType;

    public String getInviteType() {
        return inviteType;
    }


    public NotifyInviteGroupEntity() {
    }

    /**
     * Reads the string that writeToParcel wrote; a null invite type written by writeString comes
     * back as null.
     */
    protected NotifyInviteGroupEntity(Parcel in) {
        inviteType = in.readString();
    }

    public static final Creator<NotifyInviteGroupEntity> CREATOR = new Creator<NotifyInviteGroupEntity>() {
        @Override
        public NotifyInviteGroupEntity createFromParcel(Parcel in) {
            return new NotifyInviteGroupEntity(in);
        }

        @Override
        public NotifyInviteGroupEntity[] newArray(int size) {
            return new NotifyInviteGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inviteType);
    }
}
