package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import java.util.List;

public class SdkUserEmoticonDeleteReq implements Parcelable {
    protected List<MediaIdEntity> mediaIdList;
    protected String accountId;
    protected String deviceId;
    protected Object deviceType;

    public SdkUserEmoticonDeleteReq() {
    }

    public void setMediaIdList(List<MediaIdEntity> arg0) {
        this.mediaIdList = arg0;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }


    protected SdkUserEmoticonDeleteReq(Parcel in) {
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkUserEmoticonDeleteReq> CREATOR = new Creator<SdkUserEmoticonDeleteReq>() {
        @Override
        public SdkUserEmoticonDeleteReq createFromParcel(Parcel in) {
            return new SdkUserEmoticonDeleteReq(in);
        }

        @Override
        public SdkUserEmoticonDeleteReq[] newArray(int size) {
            return new SdkUserEmoticonDeleteReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mediaIdList);
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeValue(deviceType);
    }
}
