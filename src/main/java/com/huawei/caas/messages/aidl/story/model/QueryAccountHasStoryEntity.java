package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryAccountHasStoryEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getQueryAccounts() {
        return null;
    }


    public QueryAccountHasStoryEntity() {
    }

    protected QueryAccountHasStoryEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<QueryAccountHasStoryEntity> CREATOR = new Creator<QueryAccountHasStoryEntity>() {
        @Override
        public QueryAccountHasStoryEntity createFromParcel(Parcel in) {
            return new QueryAccountHasStoryEntity(in);
        }

        @Override
        public QueryAccountHasStoryEntity[] newArray(int size) {
            return new QueryAccountHasStoryEntity[size];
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
