package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishViewsNumberEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getPublisherAccountId() {
        return null;
    }

    public Object getTopicIdList() {
        return null;
    }


    public PublishViewsNumberEntity() {
    }

    protected PublishViewsNumberEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<PublishViewsNumberEntity> CREATOR = new Creator<PublishViewsNumberEntity>() {
        @Override
        public PublishViewsNumberEntity createFromParcel(Parcel in) {
            return new PublishViewsNumberEntity(in);
        }

        @Override
        public PublishViewsNumberEntity[] newArray(int size) {
            return new PublishViewsNumberEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
    }
}
