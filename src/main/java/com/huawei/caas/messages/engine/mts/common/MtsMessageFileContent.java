package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A file of a file message with its transfer state: encrypted copies, uploaded and downloaded
 * bytes, and the media log of the file and of its thumbnail.
 */
public class MtsMessageFileContent extends MessageFileContent implements IMediaLogInterface {
    private static final int ONE_HUNDRED_PERCENTAGE = 100;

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
    protected long processId;
    private final MediaLogEntity mFileMediaLog = new MediaLogEntity();
    private final MediaLogEntity mThumbMediaLog = new MediaLogEntity();

    /**
     * Takes over every value of the given file content; null gives an empty one.
     */
    public MtsMessageFileContent(MessageFileContent content) {
        if (content != null) {
            copyFields(content, this,
                content instanceof MtsMessageFileContent ? MtsMessageFileContent.class : MessageFileContent.class);
        }
    }

    public MtsMessageFileContent() {
    }

    /**
     * Copies the instance fields (not the final ones) that {@code type} and its superclasses
     * declare: a shallow copy.
     */
    static void copyFields(Object from, Object to, Class<?> type) {
        for (Class<?> current = type; current != null && current != Object.class;
            current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot copy " + field.getName(), e);
                }
            }
        }
    }

    public String getEncryptThumbPath() {
        return encryptThumbPath;
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public void setUploadStatus(int status) {
        this.uploadStatus = status;
    }

    public void setThumbUploadStatus(int status) {
        this.thumbUploadStatus = status;
    }

    public void setThumbSize(int size) {
        this.thumbSize = size;
    }

    public void setFileDownloadSize(long size) {
        this.fileDownloadSize = size;
    }

    long getFileDownloadSize() {
        return fileDownloadSize;
    }

    public void setEncryptFilePath(String path) {
        this.encryptFilePath = path;
    }

    public void setEncryptThumbPath(String path) {
        this.encryptThumbPath = path;
    }

    public void setThumbFileUploadSize(long size) {
        this.thumbFileUploadSize = size;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public void setFileUploadSize(long size) {
        this.fileUploadSize = size;
    }

    public synchronized int getLastPercentage() {
        return lastPercentage;
    }

    /**
     * Uploaded bytes of the encrypted file and thumbnail against their sizes on disk, in percent;
     * 100 when nothing is to be uploaded. The value is kept for getLastPercentage.
     */
    public synchronized int getUploadPercentage() {
        long total = fileSize(encryptFilePath);
        long uploaded = fileUploadSize;
        if (getThumbUrl() != null) {
            total += fileSize(encryptThumbPath);
            uploaded += thumbFileUploadSize;
        }
        if (total == 0) {
            lastPercentage = ONE_HUNDRED_PERCENTAGE;
            return ONE_HUNDRED_PERCENTAGE;
        }
        lastPercentage = (int) Math.min(ONE_HUNDRED_PERCENTAGE, uploaded * ONE_HUNDRED_PERCENTAGE / total);
        return lastPercentage;
    }

    static long fileSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /**
     * Upload status 1 is an upload that succeeded (2 one that failed, 0 none yet).
     */
    public boolean getIsThumbUploadSuccess() {
        return thumbUploadStatus == 1;
    }

    public boolean getIsUploadSuccess() {
        return uploadStatus == 1;
    }

    public long getProcessId() {
        return processId;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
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

    @Override
    public MediaLogEntity getMediaLog(boolean isThumbPicture) {
        return isThumbPicture ? mThumbMediaLog : mFileMediaLog;
    }
}
