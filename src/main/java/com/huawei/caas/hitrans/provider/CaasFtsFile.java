package com.huawei.caas.hitrans.provider;

import android.text.TextUtils;

/**
 * The stored state of a file sent in parts: how far the peer has it, so a new send resumes there.
 */
public class CaasFtsFile {
    private long id;
    private String remoteComId;
    private String filePath;
    private String hashFilePath;
    private long fileLength;
    private long fileOffset;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRemoteComId() {
        return remoteComId;
    }

    public void setRemoteComId(String remoteComId) {
        this.remoteComId = remoteComId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getHashFilePath() {
        return hashFilePath;
    }

    public void setHashFilePath(String hashFilePath) {
        this.hashFilePath = hashFilePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(long fileOffset) {
        this.fileOffset = fileOffset;
    }

    /**
     * A stored transfer names its peer, its file and the file's hash, and its offset lies in the file.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(remoteComId) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(hashFilePath)
                && fileLength > 0 && fileOffset >= 0 && fileOffset <= fileLength;
    }

    @Override
    public String toString() {
        return "CaasFtsFile{" + "id=" + id + ", " + "remoteComId=" + remoteComId + ", " + "filePath=" + filePath + ", " + "hashFilePath=" + hashFilePath + ", " + "fileLength=" + fileLength + ", " + "fileOffset=" + fileOffset + "}";
    }
}
