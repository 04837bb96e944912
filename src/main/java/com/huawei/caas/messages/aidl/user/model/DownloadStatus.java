/*
 * Parcelable record of one download, holding a version, a status code, a media tag and the paths
 * of the file and its thumbnail, all filled through setters. Fields are parcelled in declaration
 * order and read back in that same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadStatus implements Parcelable {
    /**
     * Boxed so that a null value survives parcelling: writeValue tags the type and readValue
     * returns null for it. mediaTag, a primitive, instead defaults to 0.
     */
    private Integer version;
    private Integer statusCode;
    private int mediaTag;
    private String filePath;
    private String thumbFilePath;

    public DownloadStatus() {
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }


    protected DownloadStatus(Parcel in) {
        // If the value at this position was written by anything other than an Integer or null, the
        // cast throws ClassCastException.
        version = (Integer) in.readValue(getClass().getClassLoader());
        statusCode = (Integer) in.readValue(getClass().getClassLoader());
        mediaTag = in.readInt();
        filePath = in.readString();
        thumbFilePath = in.readString();
    }

    public static final Creator<DownloadStatus> CREATOR = new Creator<DownloadStatus>() {
        @Override
        public DownloadStatus createFromParcel(Parcel in) {
            return new DownloadStatus(in);
        }

        @Override
        public DownloadStatus[] newArray(int size) {
            return new DownloadStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(version);
        dest.writeValue(statusCode);
        dest.writeInt(mediaTag);
        dest.writeString(filePath);
        dest.writeString(thumbFilePath);
    }
}
