package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.usp.UspLog;

public class MtsMessageFileContent extends MessageFileContent implements IMediaLogInterface {
    public static final int UspLog = 0;
    public static final String MoreStrings = "morestrings";
    protected int uploadStatus;
    protected int thumbUploadStatus;
    protected int thumbSize;
    protected long fileDownloadSize;
    protected String encryptFilePath;
    protected String encryptThumbPath;
    protected long thumbFileUploadSize;
    protected long fileUploadSize;
    protected boolean needUpload;
    protected int lastPercentage;
    protected int uploadPercentage;
    protected boolean isThumbUploadSuccess;
    protected boolean isUploadSuccess;
    protected long processId;

    public MtsMessageFileContent(MessageFileContent arg0) {
    }

    public MtsMessageFileContent() {
    }

    public String getEncryptThumbPath() {
        return encryptThumbPath;
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public void setUploadStatus(int arg0) {
        this.uploadStatus = arg0;
    }

    public void setThumbUploadStatus(int arg0) {
        this.thumbUploadStatus = arg0;
    }

    public void setThumbSize(int arg0) {
        this.thumbSize = arg0;
    }

    public void setFileDownloadSize(long arg0) {
        this.fileDownloadSize = arg0;
    }

    public void setEncryptFilePath(String arg0) {
        this.encryptFilePath = arg0;
    }

    public void setEncryptThumbPath(String arg0) {
        this.encryptThumbPath = arg0;
    }

    public void setThumbFileUploadSize(long arg0) {
        this.thumbFileUploadSize = arg0;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public void setFileUploadSize(long arg0) {
        this.fileUploadSize = arg0;
    }

    public int getLastPercentage() {
        return lastPercentage;
    }

    public int getUploadPercentage() {
        return uploadPercentage;
    }

    public boolean getIsThumbUploadSuccess() {
        return isThumbUploadSuccess;
    }

    public boolean getIsUploadSuccess() {
        return isUploadSuccess;
    }

    public long getProcessId() {
        return processId;
    }

    public void setNeedUpload(boolean arg0) {
        this.needUpload = arg0;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public int getThumbUploadStatus() {
        return thumbUploadStatus;
    }

    public MediaLogEntity getMediaLog(boolean arg0) {
        return null;
    }
}
