/*
 * Carries the profile photo and background image version numbers through a Parcel. They are
 * written in that order and read back in the same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoNotifyResp implements Parcelable {
    /**
     * Set only by subclasses or from a parcel. It is boxed so that a missing version stays null
     * rather than becoming 0.
     */
    protected Integer profilePhotoVersion;
    protected Integer backgroundImageVersion;

    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
    }


    public UserInfoNotifyResp() {
    }

    protected UserInfoNotifyResp(Parcel in) {
        profilePhotoVersion = (Integer) in.readValue(getClass().getClassLoader());
        backgroundImageVersion = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<UserInfoNotifyResp> CREATOR = new Creator<UserInfoNotifyResp>() {
        @Override
        public UserInfoNotifyResp createFromParcel(Parcel in) {
            return new UserInfoNotifyResp(in);
        }

        @Override
        public UserInfoNotifyResp[] newArray(int size) {
            return new UserInfoNotifyResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: swapping these two writes would swap the two versions on the reading
        // side.
        dest.writeValue(profilePhotoVersion);
        dest.writeValue(backgroundImageVersion);
    }
}
