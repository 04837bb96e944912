/*
 * Carries a list of emoticon media URLs and a device type through a Parcel. The constructor reads
 * the list first and then the device type, matching writeToParcel.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class UserEmoticonEntity implements Parcelable {
    private List<String> mediaUrls;
    private Integer deviceType;

    public Integer getDeviceType() {
        return deviceType;
    }

    public List<String> getMediaUrls() {
        return mediaUrls;
    }

    public void setMediaUrls(List<String> mediaUrls) {
        this.mediaUrls = mediaUrls;
    }


    public UserEmoticonEntity() {
    }

    protected UserEmoticonEntity(Parcel in) {
        // createStringArrayList returns null when writeStringList was given a null list, so an
        // unset list stays null after the round trip.
        mediaUrls = in.createStringArrayList();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<UserEmoticonEntity> CREATOR = new Creator<UserEmoticonEntity>() {
        @Override
        public UserEmoticonEntity createFromParcel(Parcel in) {
            return new UserEmoticonEntity(in);
        }

        @Override
        public UserEmoticonEntity[] newArray(int size) {
            return new UserEmoticonEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mediaUrls);
        // Written after the list and read after it. deviceType has no setter, so it only holds a
        // value that arrived by parcel.
        dest.writeValue(deviceType);
    }
}
