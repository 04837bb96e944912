package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadUserResourceFileResp implements Parcelable {
    protected String fileName;
    protected String filePath;
    protected String thumbnailInfo;
    protected String resourceInfo;
    protected int downloadSize;
    protected String fileSize;

    public String getThumbnailInfo() {
        return thumbnailInfo;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    public void setFileName(String arg0) {
        this.fileName = arg0;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String arg0) {
        this.filePath = arg0;
    }

    public static void setFinished(boolean arg0) {
    }

    public static void setFileSize(long arg0) {
    }

    public static void setDownloadSize(long arg0) {
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }


    public DownloadUserResourceFileResp() {
    }

    protected DownloadUserResourceFileResp(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        thumbnailInfo = in.readString();
        resourceInfo = in.readString();
        downloadSize = in.readInt();
        fileSize = in.readString();
    }

    public static final Creator<DownloadUserResourceFileResp> CREATOR = new Creator<DownloadUserResourceFileResp>() {
        @Override
        public DownloadUserResourceFileResp createFromParcel(Parcel in) {
            return new DownloadUserResourceFileResp(in);
        }

        @Override
        public DownloadUserResourceFileResp[] newArray(int size) {
            return new DownloadUserResourceFileResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(thumbnailInfo);
        dest.writeString(resourceInfo);
        dest.writeInt(downloadSize);
        dest.writeString(fileSize);
    }
}
