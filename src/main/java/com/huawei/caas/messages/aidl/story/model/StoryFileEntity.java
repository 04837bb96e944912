package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class StoryFileEntity implements Parcelable {
    protected String aesKey;
    protected int publishId;
    protected int shareFileType;
    protected int contentIndex;
    protected String filePath;
    protected int sendStatus;
    protected int fileType;
    protected StoryFileEntity thumbFile;
    protected Object shareFile;
    protected OutputFileInfoEntity outputFileInfo;
    protected InputFileInfoEntity inputFileInfo;
    protected String encryptFilePath;
    protected int downloadType;
    protected int sendStatusCode;
    protected Object disableCompress;
    protected long retryTaskId;
    protected Object thumbWidth;
    protected Object thumbHeight;
    protected Object thumbDirection;
    protected Object fileUrl;

    public StoryFileEntity() {
    }

    public int getPublishId() {
        return publishId;
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setPublishId(int arg0) {
        this.publishId = arg0;
    }

    public void setShareFileType(int arg0) {
        this.shareFileType = arg0;
    }

    public void setContentIndex(int arg0) {
        this.contentIndex = arg0;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public StoryFileEntity getThumbFile() {
        return thumbFile;
    }

    public void setFilePath(String arg0) {
        this.filePath = arg0;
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

    public void setSendStatus(int arg0) {
        this.sendStatus = arg0;
    }

    public long getRetryTaskId() {
        return retryTaskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileType(int arg0) {
        this.fileType = arg0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setThumbFile(StoryFileEntity arg0) {
        this.thumbFile = arg0;
    }

    public int getFileType() {
        return fileType;
    }

    public boolean getDisableCompress() {
        return false;
    }

    public byte[] getShareFile() {
        return null;
    }

    public int getShareFileType() {
        return shareFileType;
    }

    public void setShareFile(Object arg0) {
        this.shareFile = arg0;
    }

    public InputFileInfoEntity getInputFileInfo() {
        return inputFileInfo;
    }

    public void setOutputFileInfo(OutputFileInfoEntity arg0) {
        this.outputFileInfo = arg0;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setInputFileInfo(InputFileInfoEntity arg0) {
        this.inputFileInfo = arg0;
    }

    public void setEncryptFilePath(String arg0) {
        this.encryptFilePath = arg0;
    }

    public void setDownloadType(int arg0) {
        this.downloadType = arg0;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getSendStatusCode() {
        return sendStatusCode;
    }

    public void setSendStatusCode(int arg0) {
        this.sendStatusCode = arg0;
    }

    public void setDisableCompress(Object arg0) {
        this.disableCompress = arg0;
    }

    public void setRetryTaskId(long arg0) {
        this.retryTaskId = arg0;
    }

    public void setThumbWidth(Object arg0) {
        this.thumbWidth = arg0;
    }

    public void setThumbHeight(Object arg0) {
        this.thumbHeight = arg0;
    }

    public void setThumbDirection(Object arg0) {
        this.thumbDirection = arg0;
    }

    public void setFileUrl(Object arg0) {
        this.fileUrl = arg0;
    }

    public static String getMediaId() {
        return null;
    }


    protected StoryFileEntity(Parcel in) {
        aesKey = in.readString();
        publishId = in.readInt();
        shareFileType = in.readInt();
        contentIndex = in.readInt();
        filePath = in.readString();
        sendStatus = in.readInt();
        fileType = in.readInt();
        thumbFile = in.readParcelable(StoryFileEntity.class.getClassLoader());
        shareFile = (Object) in.readValue(getClass().getClassLoader());
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        encryptFilePath = in.readString();
        downloadType = in.readInt();
        sendStatusCode = in.readInt();
        disableCompress = (Object) in.readValue(getClass().getClassLoader());
        retryTaskId = in.readLong();
        thumbWidth = (Object) in.readValue(getClass().getClassLoader());
        thumbHeight = (Object) in.readValue(getClass().getClassLoader());
        thumbDirection = (Object) in.readValue(getClass().getClassLoader());
        fileUrl = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<StoryFileEntity> CREATOR = new Creator<StoryFileEntity>() {
        @Override
        public StoryFileEntity createFromParcel(Parcel in) {
            return new StoryFileEntity(in);
        }

        @Override
        public StoryFileEntity[] newArray(int size) {
            return new StoryFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aesKey);
        dest.writeInt(publishId);
        dest.writeInt(shareFileType);
        dest.writeInt(contentIndex);
        dest.writeString(filePath);
        dest.writeInt(sendStatus);
        dest.writeInt(fileType);
        dest.writeParcelable(thumbFile, flags);
        dest.writeValue(shareFile);
        dest.writeParcelable(outputFileInfo, flags);
        dest.writeParcelable(inputFileInfo, flags);
        dest.writeString(encryptFilePath);
        dest.writeInt(downloadType);
        dest.writeInt(sendStatusCode);
        dest.writeValue(disableCompress);
        dest.writeLong(retryTaskId);
        dest.writeValue(thumbWidth);
        dest.writeValue(thumbHeight);
        dest.writeValue(thumbDirection);
        dest.writeValue(fileUrl);
    }
}
