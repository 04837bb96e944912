package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class UserFileEntity implements Parcelable {
    public static final int arg0 = 0;
    protected UserFileEntity thumbFile;
    protected String filePath;
    protected int mediaTag;
    protected int statusCode;
    protected OutputFileInfoEntity outputFileInfo;
    protected Object fileUrl;
    protected InputFileInfoEntity inputFileInfo;
    protected String aesKey;
    protected String encryptFilePath;

    public UserFileEntity() {
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public String getFileUrl() {
        return null;
    }

    public UserFileEntity getThumbFile() {
        return thumbFile;
    }

    public void setThumbFile(UserFileEntity arg0) {
        this.thumbFile = arg0;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String arg0) {
        this.filePath = arg0;
    }

    public Integer getStatusCode() {
        return null;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setMediaTag(int arg0) {
        this.mediaTag = arg0;
    }

    public void setStatusCode(int arg0) {
        this.statusCode = arg0;
    }

    public void setOutputFileInfo(OutputFileInfoEntity arg0) {
        this.outputFileInfo = arg0;
    }

    public Object setFileUrl(Object arg0) {
        this.fileUrl = arg0;
        return null;
    }

    public Object setFileUrl(String arg0) {
        this.fileUrl = arg0;
        return null;
    }

    public void setInputFileInfo(InputFileInfoEntity arg0) {
        this.inputFileInfo = arg0;
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setEncryptFilePath(String arg0) {
        this.encryptFilePath = arg0;
    }


    protected UserFileEntity(Parcel in) {
        thumbFile = in.readParcelable(UserFileEntity.class.getClassLoader());
        filePath = in.readString();
        mediaTag = in.readInt();
        statusCode = in.readInt();
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        fileUrl = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeParcelable(thumbFile, flags);
        dest.writeString(filePath);
        dest.writeInt(mediaTag);
        dest.writeInt(statusCode);
        dest.writeParcelable(outputFileInfo, flags);
        dest.writeValue(fileUrl);
        dest.writeParcelable(inputFileInfo, flags);
        dest.writeString(aesKey);
        dest.writeString(encryptFilePath);
    }
}
