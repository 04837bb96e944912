/*
 * Carries a topic id with its publish type and view count across a Parcel, in the order publish
 * type, topic id, view count. The fields get values only from a Parcel, since there are no
 * setters.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewTimesEntity implements Parcelable {
    protected int publishType;
    protected String topicId;
    protected int viewTimes;

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getViewTimes() {
        return viewTimes;
    }


    public ViewTimesEntity() {
    }

    protected ViewTimesEntity(Parcel in) {
        // This order must mirror writeToParcel: int, string, int. Nothing in the parcel is tagged,
        // so a mismatch shifts every later value.
        publishType = in.readInt();
        topicId = in.readString();
        viewTimes = in.readInt();
    }

    public static final Creator<ViewTimesEntity> CREATOR = new Creator<ViewTimesEntity>() {
        @Override
        public ViewTimesEntity createFromParcel(Parcel in) {
            return new ViewTimesEntity(in);
        }

        @Override
        public ViewTimesEntity[] newArray(int size) {
            return new ViewTimesEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(publishType);
        dest.writeString(topicId);
        dest.writeInt(viewTimes);
    }
}
