/*
 * Describes the outcome of a profile photo fetch: an AES key, remote file info, local file and
 * thumbnail paths, HTTP status, media tag and server version. It crosses process boundaries as a
 * Parcelable. Through filterDownloadStatus it hands a DownloadStatus holding its status, version,
 * media tag and paths to code that works with the DownloadStatusFilter interface, leaving out the
 * key and file info. The nullable Integer fields are written behind a presence byte, while
 * mediaTag, a primitive, is always written as a plain int.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

/**
 * response of profile photo
 *
 */
public class ProfilePhotoRsp implements DownloadStatusFilter, Parcelable {
    public static final Parcelable.Creator<ProfilePhotoRsp> CREATOR = new Parcelable.Creator<ProfilePhotoRsp>() {
        @Override
        public ProfilePhotoRsp createFromParcel(Parcel source) {
            return new ProfilePhotoRsp(source);
        }

        @Override
        public ProfilePhotoRsp[] newArray(int size) {
            return new ProfilePhotoRsp[size];
        }
    };

    /**
     * fail int
     */
    private static final int FAIL_INT_PARAM = -1;

    /**
     * aes key
     */
    private String aesKey;

    /**
     * output file info
     */
    private OutputFileInfoEntity outputFileInfo;

    /**
     * local file path
     */
    private String filePath;

    /**
     * http result code
     */
    private Integer statusCode;

    /**
     * media type
     */
    private int mediaTag = 0;

    /**
     * 服务端最新版本
     */
    private Integer version;

    /**
     * local image file path(local thumb img)
     */
    private String thumbFilePath;

    public ProfilePhotoRsp() {
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public Integer getVersion() {
        return version;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints only version and mediaTag; the key, the paths and the file info stay out of the
        // text.
        return "ProfilePhotoRsp{" + ", version = " + version + ", mediaTag = " + mediaTag + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is aesKey, file info, filePath, status flag and value, mediaTag, version
        // flag and value, then thumbFilePath; the Parcel constructor reads in this same order.
        dest.writeString(this.aesKey);
        dest.writeParcelable(this.outputFileInfo, flags);
        dest.writeString(this.filePath);
        // A status of 200 writes byte 1 then int 200, while a null status writes only byte 0.
        if (this.statusCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.statusCode);
        }
        // mediaTag is primitive, so it needs no presence byte and is read back directly.
        dest.writeInt(this.mediaTag);
        if (this.version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.version);
        }
        dest.writeString(this.thumbFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DownloadStatus filterDownloadStatus() {
        // Builds a new DownloadStatus on every call and copies in version, status, media tag and
        // both paths; aesKey and outputFileInfo are not passed on.
        DownloadStatus downloadStatus = new DownloadStatus();
        downloadStatus.setVersion(version);
        downloadStatus.setStatusCode(statusCode);
        downloadStatus.setMediaTag(mediaTag);
        downloadStatus.setFilePath(filePath);
        downloadStatus.setThumbFilePath(thumbFilePath);
        return downloadStatus;
    }

    /**
     * Reads fields in writeToParcel order; a zero flag byte leaves statusCode or version null and
     * skips the int.
     */
    protected ProfilePhotoRsp(Parcel in) {
        this.aesKey = in.readString();
        this.outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        this.filePath = in.readString();
        if (in.readByte() == 0) {
            this.statusCode = null;
        } else {
            this.statusCode = in.readInt();
        }
        this.mediaTag = in.readInt();
        if (in.readByte() == 0) {
            this.version = null;
        } else {
            this.version = in.readInt();
        }
        this.thumbFilePath = in.readString();
    }
}
