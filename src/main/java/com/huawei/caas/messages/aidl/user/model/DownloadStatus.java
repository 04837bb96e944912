package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadStatus implements Parcelable {
    protected Integer version;
    protected Integer statusCode;
    protected int mediaTag;
    protected String filePath;
    protected String thumbFilePath;

    public DownloadStatus() {
    }

    public void setVersion(Integer arg0) {
        this.version = arg0;
    }

    public void setStatusCode(Integer arg0) {
        this.statusCode = arg0;
    }

    public void setMediaTag(int arg0) {
        this.mediaTag = arg0;
    }

    public void setFilePath(String arg0) {
        this.filePath = arg0;
    }

    public void setThumbFilePath(String arg0) {
        this.thumbFilePath = arg0;
    }


    protected DownloadStatus(Parcel in) {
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
