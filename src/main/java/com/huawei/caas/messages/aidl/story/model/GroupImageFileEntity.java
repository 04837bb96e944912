/*
 * Parcelable holding an image file path and its image type, written as a string then an int and
 * read back in that order by the Parcel constructor. The fields are protected with getters only.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupImageFileEntity implements Parcelable {
    protected String imageFilePath;
    /**
     * Defaults to 0 when never set, and that 0 is what gets parceled.
     */
    protected int imageType;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public int getImageType() {
        return imageType;
    }


    public GroupImageFileEntity() {
    }

    protected GroupImageFileEntity(Parcel in) {
        // A null path comes back as null through writeString and readString.
        imageFilePath = in.readString();
        imageType = in.readInt();
    }

    public static final Creator<GroupImageFileEntity> CREATOR = new Creator<GroupImageFileEntity>() {
        @Override
        public GroupImageFileEntity createFromParcel(Parcel in) {
            return new GroupImageFileEntity(in);
        }

        @Override
        public GroupImageFileEntity[] newArray(int size) {
            return new GroupImageFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFilePath);
        dest.writeInt(imageType);
    }
}
