package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaLogExtEntity implements Parcelable {
    public MediaLogExtEntity(String arg0, int arg1) {
    }


    public MediaLogExtEntity() {
    }

    protected MediaLogExtEntity(Parcel in) {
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
    }
}
