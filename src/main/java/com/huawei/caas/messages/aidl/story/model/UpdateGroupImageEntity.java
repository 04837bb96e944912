package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class UpdateGroupImageEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected String groupId;
    protected int optTag;
    protected List<GroupImageFileEntity> imageFileList;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getOptTag() {
        return optTag;
    }

    public List<GroupImageFileEntity> getImageFileList() {
        return imageFileList;
    }


    public UpdateGroupImageEntity() {
    }

    protected UpdateGroupImageEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
        optTag = in.readInt();
        imageFileList = in.createTypedArrayList(GroupImageFileEntity.CREATOR);
    }

    public static final Creator<UpdateGroupImageEntity> CREATOR = new Creator<UpdateGroupImageEntity>() {
        @Override
        public UpdateGroupImageEntity createFromParcel(Parcel in) {
            return new UpdateGroupImageEntity(in);
        }

        @Override
        public UpdateGroupImageEntity[] newArray(int size) {
            return new UpdateGroupImageEntity[size];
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
        dest.writeString(groupId);
        dest.writeInt(optTag);
        dest.writeTypedList(imageFileList);
    }
}
