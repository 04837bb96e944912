package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class DownloadUserResourceFileResp implements Parcelable {
    protected String fileName;
    protected String filePath;
    protected OutputFileInfoEntity thumbnailInfo;
    protected OutputFileInfoEntity resourceInfo;
    protected long downloadSize;
    protected long fileSize;

    public OutputFileInfoEntity getThumbnailInfo() {
        return thumbnailInfo;
    }

    public OutputFileInfoEntity getResourceInfo() {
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

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getFileSize() {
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
        thumbnailInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        resourceInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        downloadSize = in.readLong();
        fileSize = in.readLong();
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
        dest.writeParcelable(thumbnailInfo, flags);
        dest.writeParcelable(resourceInfo, flags);
        dest.writeLong(downloadSize);
        dest.writeLong(fileSize);
    }
}
