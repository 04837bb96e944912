package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewStorysUserListEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getNeedStoryInfo() {
        return null;
    }


    public NewStorysUserListEntity() {
    }

    protected NewStorysUserListEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<NewStorysUserListEntity> CREATOR = new Creator<NewStorysUserListEntity>() {
        @Override
        public NewStorysUserListEntity createFromParcel(Parcel in) {
            return new NewStorysUserListEntity(in);
        }

        @Override
        public NewStorysUserListEntity[] newArray(int size) {
            return new NewStorysUserListEntity[size];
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
