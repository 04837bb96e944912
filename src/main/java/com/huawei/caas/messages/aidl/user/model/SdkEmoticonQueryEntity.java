/*
 * Holds a query for a device type and a list of origin media ids, and moves it between processes
 * as a Parcelable. writeToParcel writes a presence byte before the optional device type and then
 * the list, and the Parcel constructor reads the same sequence back.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

/**
 * 查询账号表情数据类
 *
 */
public class SdkEmoticonQueryEntity implements Parcelable {
    /**
     * class TAG
     */
    private static final String TAG = SdkEmoticonQueryEntity.class.getSimpleName();

    public static final Creator<SdkEmoticonQueryEntity> CREATOR =
            new Creator<SdkEmoticonQueryEntity>() {
                @Override
                public SdkEmoticonQueryEntity createFromParcel(Parcel source) {
                    return new SdkEmoticonQueryEntity(source);
                }

                @Override
                public SdkEmoticonQueryEntity[] newArray(int size) {
                    return new SdkEmoticonQueryEntity[size];
                }
            };

    /**
     * deviceType
     */
    private Integer deviceType;

    /**
     * originMediaIdList
     */
    private List<String> originMediaIdList;

    public SdkEmoticonQueryEntity() {
    }

    /**
     * Get deviceType
     *
     * @return integer value
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * Get originMediaIdList
     *
     * @return originMediaIdList
     */
    public List<String> getOriginMediaIdList() {
        return originMediaIdList;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setOriginMediaIdList(List<String> originMediaIdList) {
        this.originMediaIdList = originMediaIdList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A nullable Integer cannot be written as a plain int, so a 0 byte marks null and a 1 byte
        // is followed by the value; the constructor checks this byte first.
        if (this.deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.deviceType);
        }
        dest.writeStringList(this.originMediaIdList);
    }

    protected SdkEmoticonQueryEntity(Parcel in) {
        // On a null parcel the constructor logs and returns early, leaving both fields null.
        if(in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        if (in.readByte() == 0) {
            this.deviceType = null;
        } else {
            this.deviceType = in.readInt();
        }
        // A null list written by writeStringList comes back as null here, not as an empty list.
        this.originMediaIdList = in.createStringArrayList();
    }
}
