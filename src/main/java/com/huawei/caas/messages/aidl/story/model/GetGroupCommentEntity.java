package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class GetGroupCommentEntity implements Parcelable {
    protected int deviceType;
    protected Object publishType;
    protected List<String> topicIdList;
    protected boolean valid;

    public GetGroupCommentEntity() {
    }

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return null;
    }

    public List<String> getTopicIdList() {
        return topicIdList;
    }

    public String getPublishType() {
        return null;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    public void setTopicIdList(List<String> arg0) {
        this.topicIdList = arg0;
    }


    protected GetGroupCommentEntity(Parcel in) {
        deviceType = in.readInt();
        publishType = (Object) in.readValue(getClass().getClassLoader());
        topicIdList = in.createStringArrayList();
        valid = in.readByte() != 0;
    }

    public static final Creator<GetGroupCommentEntity> CREATOR = new Creator<GetGroupCommentEntity>() {
        @Override
        public GetGroupCommentEntity createFromParcel(Parcel in) {
            return new GetGroupCommentEntity(in);
        }

        @Override
        public GetGroupCommentEntity[] newArray(int size) {
            return new GetGroupCommentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeValue(publishType);
        dest.writeStringList(topicIdList);
        dest.writeByte((byte) (valid ? 1 : 0));
    }
}
