package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewStoryByAccountIdEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getQueryAccountId() {
        return null;
    }

    public Object getFromTopicId() {
        return null;
    }

    public Object getMaxNum() {
        return null;
    }

    public Object getStoryOrder() {
        return null;
    }

    public Object getScenario() {
        return null;
    }

    public Object getResponseType() {
        return null;
    }


    public ViewStoryByAccountIdEntity() {
    }

    protected ViewStoryByAccountIdEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ViewStoryByAccountIdEntity> CREATOR = new Creator<ViewStoryByAccountIdEntity>() {
        @Override
        public ViewStoryByAccountIdEntity createFromParcel(Parcel in) {
            return new ViewStoryByAccountIdEntity(in);
        }

        @Override
        public ViewStoryByAccountIdEntity[] newArray(int size) {
            return new ViewStoryByAccountIdEntity[size];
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
