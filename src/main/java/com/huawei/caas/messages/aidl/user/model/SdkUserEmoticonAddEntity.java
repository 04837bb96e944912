package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 表情添加请求类
 *
 */
public class SdkUserEmoticonAddEntity extends SdkBaseEntity implements Parcelable {
    /**
     * class TAG
     */
    private static final String TAG = SdkUserEmoticonAddEntity.class.getSimpleName();

    public static final Creator<SdkUserEmoticonAddEntity> CREATOR =
            new Creator<SdkUserEmoticonAddEntity>() {
                @Override
                public SdkUserEmoticonAddEntity createFromParcel(Parcel source) {
                    return new SdkUserEmoticonAddEntity(source);
                }

                @Override
                public SdkUserEmoticonAddEntity[] newArray(int size) {
                    return new SdkUserEmoticonAddEntity[size];
                }
            };

    /**
     * mediaUrl
     */
    private String mediaUrl;

    /**
     * fileSizeLimit
     */
    private int fileSizeLimit;

    /**
     * 表情 AES密钥
     */
    private String aesKey;

    public SdkUserEmoticonAddEntity() {
    }

    /**
     * getAesKey
     *
     * @return aesKey String
     */
    public String getAesKey() {
        return aesKey;
    }

    /**
     * Get deviceType
     *
     * @return integer value
     */
    @Override
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * 获取FileSizeLimit
     *
     * @return fileSizeLimit
     */
    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    /**
     * 获取mediaUrl
     *
     * @return mediaUrl
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * setAesKey
     *
     * @param aesKey String
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    @Override
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设置FileSizeLimit
     *
     * @param fileSizeLimit 文件大小限制
     */
    public void setFileSizeLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    /**
     * 设置mediaUrl
     *
     * @param mediaUrl 媒体链接
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // accountId, deviceId and deviceType are inherited but parceled here, in this order. Only
        // these three, the two strings and the file size limit below travel in the parcel.
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        // A presence byte lets a null deviceType survive the round trip. A 0 byte means no int
        // follows.
        if (this.deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.deviceType);
        }
        // aesKey precedes mediaUrl, then fileSizeLimit; the constructor reads them in this order.
        dest.writeString(this.aesKey);
        dest.writeString(this.mediaUrl);
        dest.writeInt(this.fileSizeLimit);
    }

    protected SdkUserEmoticonAddEntity(Parcel in) {
        // A null parcel is logged and the constructor returns, leaving every field at its default
        // instead of throwing.
        if(in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.accountId = in.readString();
        this.deviceId = in.readString();
        // A 0 byte means no deviceType was written. Any other value is followed by an int.
        if (in.readByte() == 0) {
            this.deviceType = null;
        } else {
            this.deviceType = in.readInt();
        }
        this.aesKey = in.readString();
        this.mediaUrl = in.readString();
        this.fileSizeLimit = in.readInt();
    }
}
