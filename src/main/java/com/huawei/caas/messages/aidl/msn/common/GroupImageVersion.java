/*
 * Two-int Parcelable holding an image type code and a version number. It is the element type of
 * GroupIdEntity's image list, so its parcel layout (imageType, then imageVersion) is nested inside
 * that parent's layout. Both fields are 0 on a new instance until the setters run.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupImageVersion implements Parcelable {
    public static final Parcelable.Creator<GroupImageVersion> CREATOR = new Parcelable.Creator<GroupImageVersion>() {
        public GroupImageVersion createFromParcel(Parcel in) {
            return new GroupImageVersion(in);
        }

        public GroupImageVersion[] newArray(int size) {
            return new GroupImageVersion[size];
        }
    };
    private int imageType;
    private int imageVersion;

    public GroupImageVersion() {
    }

    public int getImageType() {
        return this.imageType;
    }

    public int getImageVersion() {
        return this.imageVersion;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupImageVersion{");
        sb.append("imageType = ");
        sb.append(this.imageType);
        sb.append(", imageVersion = ");
        sb.append(this.imageVersion);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor below; swapping the two writes would not
     * throw, because both are ints, but would silently exchange type and version.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageType);
        dest.writeInt(this.imageVersion);
    }

    /**
     * Declared after writeToParcel but reads the fields in the same order it writes them.
     */
    protected GroupImageVersion(Parcel in) {
        this.imageType = in.readInt();
        this.imageVersion = in.readInt();
    }
}
