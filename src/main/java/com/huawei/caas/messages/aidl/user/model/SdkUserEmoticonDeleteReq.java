/*
 * A request listing MediaIdEntity entries along with account id, device id and device type. The
 * layout puts the list first, then the two strings, then the boxed device type. The Parcel
 * constructor reads the fields in that same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import java.util.List;

public class SdkUserEmoticonDeleteReq implements Parcelable {
    /**
     * Goes through writeTypedList and createTypedArrayList, so a null list stays null and an empty
     * list comes back empty.
     */
    private List<MediaIdEntity> mediaIdList;
    private String accountId;
    private String deviceId;
    private Integer deviceType;

    public SdkUserEmoticonDeleteReq() {
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }


    protected SdkUserEmoticonDeleteReq(Parcel in) {
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
        accountId = in.readString();
        deviceId = in.readString();
        // Read last, matching the final writeValue. A null device type comes back as null.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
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
