package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import java.util.List;

public class SdkUpdateGroupImageEntity extends SdkStoryAccountEntity {
    protected List<InputFileInfoEntity> inputFileInfoList;
    protected Object groupId;
    protected String comId;
    protected int optTag;

    public SdkUpdateGroupImageEntity() {
    }

    public void setInputFileInfoList(List<InputFileInfoEntity> arg0) {
        this.inputFileInfoList = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setComId(String arg0) {
        this.comId = arg0;
    }

    public void setOptTag(int arg0) {
        this.optTag = arg0;
    }

    protected SdkUpdateGroupImageEntity(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        inputFileInfoList = in.createTypedArrayList(InputFileInfoEntity.CREATOR);
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        comId = in.readString();
        optTag = in.readInt();
    }

    public static final Creator<SdkUpdateGroupImageEntity> CREATOR = new Creator<SdkUpdateGroupImageEntity>() {
        @Override
        public SdkUpdateGroupImageEntity createFromParcel(Parcel in) {
            return new SdkUpdateGroupImageEntity(in);
        }

        @Override
        public SdkUpdateGroupImageEntity[] newArray(int size) {
            return new SdkUpdateGroupImageEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeTypedList(inputFileInfoList);
        dest.writeValue(deviceType);
        dest.writeValue(groupId);
        dest.writeString(comId);
        dest.writeInt(optTag);
    }
}
