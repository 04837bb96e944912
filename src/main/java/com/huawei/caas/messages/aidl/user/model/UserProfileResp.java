/*
 * Holds a description string and a ProfileData payload and carries them across Android process
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, desc then data, and CREATOR is what Android uses to rebuild instances from that stream.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserProfileResp 表示个人信息通知
 *
 */
public class UserProfileResp implements Parcelable {
    private String desc;

    private ProfileData data;

    public UserProfileResp() {
    }

    /**
     * 获取个人信息
     *
     * @return ProfileData 个人信息
     */
    public ProfileData getData() {
        return data;
    }

    /**
     * 获取个人信息描述
     *
     * @return Desc 个人信息描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置个人信息
     *
     * @param data 个人信息
     */
    public void setData(ProfileData data) {
        this.data = data;
    }

    /**
     * 设置个人信息描述
     *
     * @param desc 个人信息描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Only the two version values from data are printed, each as null when data is unset; desc
        // is not included.
        return "UserInfoNotifyResp{" + ", profilePhotoVersion = "
                + (data != null ? data.getProfilePhotoVersion() : null) + ", backgroundImageVersion = "
                + (data != null ? data.getBackgroundImageVersion() : null) + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        // The nested Parcelable is written with the caller's flags, after desc, which is the order
        // the reader expects.
        dest.writeParcelable(this.data, flags);
    }

    protected UserProfileResp(Parcel in) {
        this.desc = in.readString();
        // ProfileData's class loader is supplied so the nested Parcelable can be resolved when
        // reading.
        this.data = in.readParcelable(ProfileData.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserProfileResp> CREATOR = new Parcelable.Creator<UserProfileResp>() {
        @Override
        public UserProfileResp createFromParcel(Parcel source) {
            return new UserProfileResp(source);
        }

        @Override
        public UserProfileResp[] newArray(int size) {
            return new UserProfileResp[size];
        }
    };
}
