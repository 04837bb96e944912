package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkQueryGroupImageEntity extends SdkStoryAccountEntity {
    protected Object groupList;
    protected String comId;

    public SdkQueryGroupImageEntity() {
    }

    public void setGroupList(Object arg0) {
        this.groupList = arg0;
    }

    public void setComId(String arg0) {
        this.comId = arg0;
    }

    protected SdkQueryGroupImageEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupList = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
        comId = in.readString();
    }

    public static final Creator<SdkQueryGroupImageEntity> CREATOR = new Creator<SdkQueryGroupImageEntity>() {
        @Override
        public SdkQueryGroupImageEntity createFromParcel(Parcel in) {
            return new SdkQueryGroupImageEntity(in);
        }

        @Override
        public SdkQueryGroupImageEntity[] newArray(int size) {
            return new SdkQueryGroupImageEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(groupList);
        dest.writeString(deviceId);
        dest.writeString(comId);
    }
}
