/*
 * Fields for adding custom emoticons: a boxed device type, a key string, a list of MediaIdEntity,
 * an account id and a device id. Setters fill them and no getters are shown. writeToParcel writes
 * them in a fixed order, and the Parcel constructor reads them in the same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import java.util.List;

public class SdkCustomEmoticonAddReq implements Parcelable {
    /**
     * Boxed and first in the layout. It is written with writeValue, so null survives and the type
     * tag is read before the key string.
     */
    private Integer deviceType;
    private String aesKey;
    private List<MediaIdEntity> mediaIdList;
    private String accountId;
    private String deviceId;

    public SdkCustomEmoticonAddReq() {
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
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


    protected SdkCustomEmoticonAddReq(Parcel in) {
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        aesKey = in.readString();
        // Elements are rebuilt with MediaIdEntity.CREATOR. A null list comes back as null and an
        // empty list as an empty ArrayList.
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
        accountId = in.readString();
        deviceId = in.readString();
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
        // The order here, type, key, list, account, device, must match the Parcel constructor.
        // Moving one write without moving its read shifts every later field.
        dest.writeValue(deviceType);
        dest.writeString(aesKey);
        dest.writeTypedList(mediaIdList);
        dest.writeString(accountId);
        dest.writeString(deviceId);
    }
}
