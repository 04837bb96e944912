/*
 * Carries a message id string and a file index across a Parcel, in that order. The two-argument
 * constructor sets both fields. The no-argument constructor leaves the id null and the index 0,
 * and no setters can change them afterwards.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaLogExtEntity implements Parcelable {
    private String globalMsgId;
    private int fileIndex;

    public MediaLogExtEntity(String globalMsgId, int fileIndex) {
        this.globalMsgId = globalMsgId;
        this.fileIndex = fileIndex;
    }


    public MediaLogExtEntity() {
    }

    protected MediaLogExtEntity(Parcel in) {
        globalMsgId = in.readString();
        // Read after the id to match writeToParcel; swapping the two reads would misread both
        // fields.
        fileIndex = in.readInt();
    }

    public static final Creator<MediaLogExtEntity> CREATOR = new Creator<MediaLogExtEntity>() {
        @Override
        public MediaLogExtEntity createFromParcel(Parcel in) {
            return new MediaLogExtEntity(in);
        }

        @Override
        public MediaLogExtEntity[] newArray(int size) {
            return new MediaLogExtEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(globalMsgId);
        dest.writeInt(fileIndex);
    }
}
