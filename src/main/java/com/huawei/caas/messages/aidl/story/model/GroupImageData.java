package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupImageData implements Parcelable {
    protected String imagePath;
    protected int imageType;
    protected Object imageVersion;

    public GroupImageData() {
    }

    public void setImagePath(String arg0) {
        this.imagePath = arg0;
    }

    public void setImageType(int arg0) {
        this.imageType = arg0;
    }

    public void setImageVersion(Object arg0) {
        this.imageVersion = arg0;
    }


    protected GroupImageData(Parcel in) {
        imagePath = in.readString();
        imageType = in.readInt();
        imageVersion = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<GroupImageData> CREATOR = new Creator<GroupImageData>() {
        @Override
        public GroupImageData createFromParcel(Parcel in) {
            return new GroupImageData(in);
        }

        @Override
        public GroupImageData[] newArray(int size) {
            return new GroupImageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(imageType);
        dest.writeValue(imageVersion);
    }
}
