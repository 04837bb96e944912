/*
 * Describes one transferred file for a Parcel: local and encrypted paths, media tag, status code,
 * remote URL, key, input and output file info, and an optional thumbnail that is itself a
 * UserFileEntity. writeToParcel flattens the nine fields in a fixed order, and the Parcel
 * constructor reads them back in that order, recursing into the thumbnail.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class UserFileEntity implements Parcelable {
    /**
     * Same type as the owner, so parceling recurses once per nesting level until a null thumbFile
     * is reached.
     */
    private UserFileEntity thumbFile;
    private String filePath;
    /**
     * mediaTag and statusCode are plain ints, so they default to 0 and cannot be null after a
     * round trip.
     */
    private int mediaTag;
    private int statusCode;
    private OutputFileInfoEntity outputFileInfo;
    private String fileUrl;
    private InputFileInfoEntity inputFileInfo;
    private String aesKey;
    private String encryptFilePath;

    public UserFileEntity() {
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public UserFileEntity getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(UserFileEntity thumbFile) {
        this.thumbFile = thumbFile;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }


    protected UserFileEntity(Parcel in) {
        // Uses UserFileEntity's own class loader, so the nested thumbnail is rebuilt through this
        // class's CREATOR; a null thumbFile reads back as null.
        thumbFile = in.readParcelable(UserFileEntity.class.getClassLoader());
        filePath = in.readString();
        mediaTag = in.readInt();
        statusCode = in.readInt();
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        fileUrl = in.readString();
        inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        aesKey = in.readString();
        encryptFilePath = in.readString();
    }

    public static final Creator<UserFileEntity> CREATOR = new Creator<UserFileEntity>() {
        @Override
        public UserFileEntity createFromParcel(Parcel in) {
            return new UserFileEntity(in);
        }

        @Override
        public UserFileEntity[] newArray(int size) {
            return new UserFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The thumbnail is written first and in full, so all its fields come before the owner's
        // filePath in the parcel. The read order in the constructor mirrors this.
        dest.writeParcelable(thumbFile, flags);
        dest.writeString(filePath);
        dest.writeInt(mediaTag);
        dest.writeInt(statusCode);
        dest.writeParcelable(outputFileInfo, flags);
        dest.writeString(fileUrl);
        dest.writeParcelable(inputFileInfo, flags);
        dest.writeString(aesKey);
        dest.writeString(encryptFilePath);
    }
}
