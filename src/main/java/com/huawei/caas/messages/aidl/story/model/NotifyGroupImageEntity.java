package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class NotifyGroupImageEntity implements Parcelable {
    protected List<GroupImageMediaIdEntity> imageInfoList;
    protected String accountId;
    protected Object deviceType;
    protected Object groupId;
    protected String deviceId;
    protected String comId;

    public NotifyGroupImageEntity() {
    }

    public void setImageInfoList(List<GroupImageMediaIdEntity> arg0) {
        this.imageInfoList = arg0;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public void setComId(String arg0) {
        this.comId = arg0;
    }


    protected NotifyGroupImageEntity(Parcel in) {
        imageInfoList = in.createTypedArrayList(GroupImageMediaIdEntity.CREATOR);
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
        comId = in.readString();
    }

    public static final Creator<NotifyGroupImageEntity> CREATOR = new Creator<NotifyGroupImageEntity>() {
        @Override
        public NotifyGroupImageEntity createFromParcel(Parcel in) {
            return new NotifyGroupImageEntity(in);
        }

        @Override
        public NotifyGroupImageEntity[] newArray(int size) {
            return new NotifyGroupImageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(imageInfoList);
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(groupId);
        dest.writeString(deviceId);
        dest.writeString(comId);
    }
}
