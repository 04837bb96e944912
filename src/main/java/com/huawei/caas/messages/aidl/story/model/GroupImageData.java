package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One updated group image: its local path, image type and the version the server gave it.
 */
public class GroupImageData implements Parcelable {
    public static final Parcelable.Creator<GroupImageData> CREATOR = new Parcelable.Creator<GroupImageData>() {
        @Override // android.os.Parcelable.Creator
        public GroupImageData createFromParcel(Parcel parcel) {
            return new GroupImageData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GroupImageData[] newArray(int size) {
            return new GroupImageData[size];
        }
    };
    private String imagePath;
    private int imageType;
    private Integer imageVersion;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImageVersion(Integer imageVersion) {
        this.imageVersion = imageVersion;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.imagePath);
        parcel.writeInt(this.imageType);
        // The version may be missing, so it is written as a nullable value.
        parcel.writeValue(this.imageVersion);
    }

    protected GroupImageData(Parcel parcel) {
        this.imagePath = parcel.readString();
        this.imageType = parcel.readInt();
        this.imageVersion = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public GroupImageData() {
    }
}
