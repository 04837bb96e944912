/*
 * Parcels a group notification that carries only an event type string, which the Parcel
 * constructor reads from the one position writeToParcel writes it to.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyGroupIdEntity implements Parcelable {
    protected String eventType;

    public String getEventType() {
        return eventType;
    }


    /**
     * The empty constructor leaves eventType null, and nothing here sets it, so a value arrives
     * only through the parcel or a subclass.
     */
    public NotifyGroupIdEntity() {
    }

    protected NotifyGroupIdEntity(Parcel in) {
        eventType = in.readString();
    }

    public static final Creator<NotifyGroupIdEntity> CREATOR = new Creator<NotifyGroupIdEntity>() {
        @Override
        public NotifyGroupIdEntity createFromParcel(Parcel in) {
            return new NotifyGroupIdEntity(in);
        }

        @Override
        public NotifyGroupIdEntity[] newArray(int size) {
            return new NotifyGroupIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
    }
}
