/*
 * Result of downloading one user resource file: its name and local path, file-info entities for
 * the thumbnail and the resource, two long sizes and a finished flag. Setters fill the name, path,
 * sizes and flag. The two entities are set only when a parcel is read, so on an object built with
 * the no-argument constructor their getters return null.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class DownloadUserResourceFileResp implements Parcelable {
    private String fileName;
    private String filePath;
    private OutputFileInfoEntity thumbnailInfo;
    private OutputFileInfoEntity resourceInfo;
    /**
     * Both sizes are long so they can hold values beyond the int range, and neither is derived
     * from the other here.
     */
    private long downloadSize;
    private long fileSize;
    private boolean finished;

    public OutputFileInfoEntity getThumbnailInfo() {
        return thumbnailInfo;
    }

    public OutputFileInfoEntity getResourceInfo() {
        return resourceInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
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
        // readParcelable uses OutputFileInfoEntity's class loader to find its CREATOR and returns
        // null where null was written, so either entity may be null after reading.
        thumbnailInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        resourceInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        downloadSize = in.readLong();
        fileSize = in.readLong();
        // The finished flag travels as one byte, with non-zero meaning true, and stays the last
        // field read to mirror writeToParcel.
        finished = in.readByte() != 0;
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
        dest.writeByte((byte) (finished ? 1 : 0));
    }
}
