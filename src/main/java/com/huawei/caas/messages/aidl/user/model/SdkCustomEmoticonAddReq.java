package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import java.util.List;

public class SdkCustomEmoticonAddReq implements Parcelable {
    protected Integer deviceType;
    protected String aesKey;
    protected List<MediaIdEntity> mediaIdList;
    protected Object accountId;
    protected Object deviceId;

    public SdkCustomEmoticonAddReq() {
    }

    public void setDeviceType(Integer arg0) {
        this.deviceType = arg0;
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setMediaIdList(List<MediaIdEntity> arg0) {
        this.mediaIdList = arg0;
    }

    public void setAccountId(Object arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(Object arg0) {
        this.deviceId = arg0;
    }


    protected SdkCustomEmoticonAddReq(Parcel in) {
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        aesKey = in.readString();
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
        accountId = (Object) in.readValue(getClass().getClassLoader());
        deviceId = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkCustomEmoticonAddReq> CREATOR = new Creator<SdkCustomEmoticonAddReq>() {
        @Override
        public SdkCustomEmoticonAddReq createFromParcel(Parcel in) {
            return new SdkCustomEmoticonAddReq(in);
        }

        @Override
        public SdkCustomEmoticonAddReq[] newArray(int size) {
            return new SdkCustomEmoticonAddReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeString(aesKey);
        dest.writeTypedList(mediaIdList);
        dest.writeValue(accountId);
        dest.writeValue(deviceId);
    }
}
