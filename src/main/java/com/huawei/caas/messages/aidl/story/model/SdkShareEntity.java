package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkShareEntity implements Parcelable {
    protected String appIcon;
    protected String thumb;

    public SdkShareEntity(ShareEntity arg0) {
    }

    public SdkShareEntity() {
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getThumb() {
        return thumb;
    }


    protected SdkShareEntity(Parcel in) {
        appIcon = in.readString();
        thumb = in.readString();
    }

    public static final Creator<SdkShareEntity> CREATOR = new Creator<SdkShareEntity>() {
        @Override
        public SdkShareEntity createFromParcel(Parcel in) {
            return new SdkShareEntity(in);
        }

        @Override
        public SdkShareEntity[] newArray(int size) {
            return new SdkShareEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appIcon);
        dest.writeString(thumb);
    }
}
