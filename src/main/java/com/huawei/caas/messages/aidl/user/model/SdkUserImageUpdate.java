package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;

public class SdkUserImageUpdate implements Parcelable {
    protected InputFileInfoEntity inputFileInfo;
    protected Integer deviceType;
    protected int imageType;
    protected Object accountId;
    protected Object deviceId;

    public SdkUserImageUpdate() {
    }

    public void setInputFileInfo(InputFileInfoEntity arg0) {
        this.inputFileInfo = arg0;
    }

    public void setDeviceType(Integer arg0) {
        this.deviceType = arg0;
    }

    public void setImageType(int arg0) {
        this.imageType = arg0;
    }

    public void setAccountId(Object arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(Object arg0) {
        this.deviceId = arg0;
    }


    protected SdkUserImageUpdate(Parcel in) {
        inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        imageType = in.readInt();
        accountId = (Object) in.readValue(getClass().getClassLoader());
        deviceId = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkUserImageUpdate> CREATOR = new Creator<SdkUserImageUpdate>() {
        @Override
        public SdkUserImageUpdate createFromParcel(Parcel in) {
            return new SdkUserImageUpdate(in);
        }

        @Override
        public SdkUserImageUpdate[] newArray(int size) {
            return new SdkUserImageUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(inputFileInfo, flags);
        dest.writeValue(deviceType);
        dest.writeInt(imageType);
        dest.writeValue(accountId);
        dest.writeValue(deviceId);
    }
}
