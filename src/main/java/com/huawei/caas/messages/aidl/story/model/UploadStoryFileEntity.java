package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import java.util.List;

public class UploadStoryFileEntity implements Parcelable {
    protected String accountId;
    protected String deviceId;
    protected List<InputFileInfoEntity> inputFileInfoList;
    protected Object deviceType;
    protected Object groupIdList;
    protected int mediaType;

    public UploadStoryFileEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> arg0) {
        this.inputFileInfoList = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setMediaType(int arg0) {
        this.mediaType = arg0;
    }


    protected UploadStoryFileEntity(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        inputFileInfoList = in.createTypedArrayList(InputFileInfoEntity.CREATOR);
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        mediaType = in.readInt();
    }

    public static final Creator<UploadStoryFileEntity> CREATOR = new Creator<UploadStoryFileEntity>() {
        @Override
        public UploadStoryFileEntity createFromParcel(Parcel in) {
            return new UploadStoryFileEntity(in);
        }

        @Override
        public UploadStoryFileEntity[] newArray(int size) {
            return new UploadStoryFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeTypedList(inputFileInfoList);
        dest.writeValue(deviceType);
        dest.writeValue(groupIdList);
        dest.writeInt(mediaType);
    }
}
