package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareRespEntity implements Parcelable {
    public ShareRespEntity(ShareEntity arg0) {
    }


    public ShareRespEntity() {
    }

    protected ShareRespEntity(Parcel in) {
    }

    public static final Creator<ShareRespEntity> CREATOR = new Creator<ShareRespEntity>() {
        @Override
        public ShareRespEntity createFromParcel(Parcel in) {
            return new ShareRespEntity(in);
        }

        @Override
        public ShareRespEntity[] newArray(int size) {
            return new ShareRespEntity[size];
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
