/*
 * Bundles the version numbers of a profile photo and a background image with the info of a stored
 * output file, and carries them across a Parcel. Either version may be null, so each one is
 * written as a presence byte, followed by the int only when a value is present. The file info is
 * nested as its own Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

/**
 * profile image data for storage
 *
 */
public class ProfileData implements Parcelable {
    public static final Parcelable.Creator<ProfileData> CREATOR = new Parcelable.Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel source) {
            return new ProfileData(source);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    private Integer profilePhotoVersion;

    private Integer backgroundImageVersion;

    private OutputFileInfoEntity outputFileInfo;

    public ProfileData() {
    }

    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    public void setBackgroundImageVersion(Integer backgroundImageVersion) {
        this.backgroundImageVersion = backgroundImageVersion;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setProfilePhotoVersion(Integer profilePhotoVersion) {
        this.profilePhotoVersion = profilePhotoVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null photo version writes just byte 0, while version 3 writes byte 1 then int 3, so
        // the reader never consumes an int that was not written.
        if (this.profilePhotoVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.profilePhotoVersion);
        }
        if (this.backgroundImageVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.backgroundImageVersion);
        }
        // Nested with the same flags; the reader loads it with OutputFileInfoEntity's class
        // loader.
        dest.writeParcelable(this.outputFileInfo, flags);
    }

    /**
     * Mirrors writeToParcel: photo version flag and value, then background version flag and value,
     * then file info.
     */
    protected ProfileData(Parcel in) {
        if (in.readByte() == 0) {
            this.profilePhotoVersion = null;
        } else {
            this.profilePhotoVersion = in.readInt();
        }
        if (in.readByte() == 0) {
            this.backgroundImageVersion = null;
        } else {
            this.backgroundImageVersion = in.readInt();
        }
        this.outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
    }
}
