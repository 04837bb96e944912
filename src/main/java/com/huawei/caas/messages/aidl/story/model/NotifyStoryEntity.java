/*
 * Parcelable carrying one event type string, written and read as a single string. The protected
 * field has a getter and no setter, so its value comes from unparceling, subclasses or
 * same-package code.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyStoryEntity implements Parcelable {
    protected String eventType;

    public String getEventType() {
        return eventType;
    }


    public NotifyStoryEntity() {
    }

    protected NotifyStoryEntity(Parcel in) {
        // A null event type written out reads back as null.
        eventType = in.readString();
    }

    public static final Creator<NotifyStoryEntity> CREATOR = new Creator<NotifyStoryEntity>() {
        @Override
        public NotifyStoryEntity createFromParcel(Parcel in) {
            return new NotifyStoryEntity(in);
        }

        @Override
        public NotifyStoryEntity[] newArray(int size) {
            return new NotifyStoryEntity[size];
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
