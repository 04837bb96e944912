/*
 * Wraps a message for the MTS transfer path. The copying constructor takes over every field of the
 * source message, assigns a fresh process id and marks the message as not handled by IM. The
 * fields track the transfer: the upload and download task lists, flags for interruption, timeout,
 * retry and offline mode, and the last progress values. Progress is computed on demand from the
 * file contents: upload from the single file, and download from a list the caller passes in. Each
 * upload query records its result for later reads, and resetAesKey clears keys across the message
 * and every nested forward.
 */
package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import java.util.List;

/**
 * A file message on its way through the transfer tasks: the message with the state of its upload
 * or download.
 */
public class MtsMessageParams extends HwMessageData implements IMediaReportInterface {
    private static final int ONE_HUNDRED_PERCENTAGE = 100;
    protected boolean hasOneMoreFail;
    protected boolean interrupted;
    /**
     * Holds whatever the caller stored; getDownloadPercentage neither reads nor updates it.
     */
    protected int lastTotalDownloadPercent;
    protected List<HttpDownloaderTask> downloaderTaskList;
    protected boolean msgTimeout;
    protected int threadPriority;
    protected boolean inOfflineMode;
    protected boolean isDownloadByUser;
    /**
     * Null until a download status is set.
     */
    protected FileStatus fileDownloadStatus;
    protected List<HttpUploaderTask> uploaderTaskList;
    protected String fwdOrMultiDownloadByUserId;
    protected boolean retryDownloadThumb;
    /**
     * Written only by getUploadPercentage; both it and its getter are synchronized on this object,
     * so a read sees the last computed value.
     */
    protected int lastPercentage;
    protected int uploadPercentage;
    /**
     * Set only in the copying constructor; the no-argument constructor leaves it false.
     */
    protected boolean forwardSendType;
    protected boolean mtsRetrying;

    /**
     * Takes over every value of the given message (a shallow copy) under a new process id; null
     * gives an empty one. The MTS module handles its send results itself. A merged forward (12)
     * sent at once (send type 1) is of the forward send type, which no send queue holds.
     */
    public MtsMessageParams(HwMessageData data) {
        if (data != null) {
            // The MTS fields are copied only when the source is itself an MtsMessageParams; from a
            // plain HwMessageData only the fields of HwMessageData and its superclasses are
            // copied, and the MTS fields keep their defaults.
            MtsMessageFileContent.copyFields(data, this,
                data instanceof MtsMessageParams ? MtsMessageParams.class : HwMessageData.class);
        }
        // Runs after the copy, so any process id taken over from the source is replaced; two
        // wrappers of the same message therefore get different ids.
        setProcessId(CaasProcessIdManager.next());
        setShouldHandleByIm(false);
        // Evaluated after the copy because content type and send type come from the source: type
        // 12 with send type 1 gives true, while type 12 with send type 0 gives false.
        forwardSendType = getMsgContentType() == 12 && getSendType() == 1;
    }

    /**
     * Assigns no process id and leaves every flag at its default.
     */
    public MtsMessageParams() {
    }

    public List<HttpUploaderTask> getUploaderTaskList() {
        return uploaderTaskList;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public String getFwdOrMultiDownloadByUserId() {
        return fwdOrMultiDownloadByUserId;
    }

    public void setFwdOrMultiDownloadByUserId(String mediaId) {
        this.fwdOrMultiDownloadByUserId = mediaId;
    }

    public boolean isRetryDownloadThumb() {
        return retryDownloadThumb;
    }

    public boolean hasOneMoreFail() {
        return hasOneMoreFail;
    }

    public void setHasOneMoreFail(boolean hasOneMoreFail) {
        this.hasOneMoreFail = hasOneMoreFail;
    }

    public boolean isMsgTimeout() {
        return msgTimeout;
    }

    public boolean getIsDownloadByUser() {
        return isDownloadByUser;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public int getLastTotalDownloadPercent() {
        return lastTotalDownloadPercent;
    }

    /**
     * Downloaded bytes of the files against their sizes, in percent; 100 with nothing to count.
     * For a forward of several files the first entry is the forward itself and is not counted.
     */
    public int getDownloadPercentage(List<MessageFileContent> contentList) {
        // A null list counts as a finished download.
        if (contentList == null) {
            return ONE_HUNDRED_PERCENTAGE;
        }
        long totalSize = 0;
        long downloadSize = 0;
        int size = contentList.size();
        for (int index = 0; index < size; index++) {
            // Only for forward content with two or more entries is entry 0 skipped; a forward with
            // a single entry has that entry counted.
            if (isForwardContent(getMsgContentType()) && index == 0 && size > 1) {
                continue;
            }
            MessageFileContent content = contentList.get(index);
            // One entry that is not an MtsMessageFileContent makes the whole result 0, even when
            // the other entries are done.
            if (!(content instanceof MtsMessageFileContent)) {
                return 0;
            }
            totalSize += content.getFileSize();
            downloadSize += ((MtsMessageFileContent) content).getFileDownloadSize();
        }
        // A total of 0, or downloaded bytes at or past the total, gives 100, so an overshoot never
        // reports more than 100.
        if (totalSize == 0 || downloadSize >= totalSize) {
            return ONE_HUNDRED_PERCENTAGE;
        }
        // Integer division rounds down: 1500 of 4000 bytes gives 150000 / 4000 = 37.
        return (int) (downloadSize * ONE_HUNDRED_PERCENTAGE / totalSize);
    }

    public void setLastTotalDownloadPercent(int lastTotalDownloadPercent) {
        this.lastTotalDownloadPercent = lastTotalDownloadPercent;
    }

    public List<HttpDownloaderTask> getDownloaderTaskList() {
        return downloaderTaskList;
    }

    public void setDownloaderTaskList(List<HttpDownloaderTask> taskList) {
        this.downloaderTaskList = taskList;
    }

    public void setMsgTimeout(boolean msgTimeout) {
        this.msgTimeout = msgTimeout;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public boolean isInOfflineMode() {
        return inOfflineMode;
    }

    public synchronized int getLastPercentage() {
        return lastPercentage;
    }

    /**
     * Upload progress of the message's single file, kept for getLastPercentage; 100 when there is
     * no such file to upload.
     */
    public synchronized int getUploadPercentage() {
        MessageFileContent content = getFileContent();
        // Only the single file content is used and any file list is ignored; a null or non-MTS
        // content gives 100.
        uploadPercentage = content instanceof MtsMessageFileContent
            ? ((MtsMessageFileContent) content).getUploadPercentage() : ONE_HUNDRED_PERCENTAGE;
        lastPercentage = uploadPercentage;
        return uploadPercentage;
    }

    /**
     * Clears the AES key of every file, forwarded ones included, so that new keys are made.
     */
    public void resetAesKey() {
        // Clears the message's own files first, then walks the forward tree.
        resetAesKey(getFileContent(), getFileContentList());
        resetForwardAesKey(getForwardMessageInfoList());
    }

    private static void resetForwardAesKey(List<ForwardMessageInfo> infos) {
        if (infos == null) {
            return;
        }
        for (ForwardMessageInfo info : infos) {
            if (info != null) {
                resetAesKey(info.getFileContent(), info.getFileContentList());
                // Follows both the single nested forward and the nested list recursively, so keys
                // are cleared at every depth; null entries are skipped.
                if (info.getForwardMessageInfo() != null) {
                    resetForwardAesKey(java.util.Collections.singletonList(info.getForwardMessageInfo()));
                }
                resetForwardAesKey(info.getForwardMessageInfoList());
            }
        }
    }

    private static void resetAesKey(MessageFileContent content, List<MessageFileContent> contentList) {
        if (content != null) {
            content.setFileAesKey(null);
        }
        if (contentList != null) {
            for (MessageFileContent file : contentList) {
                if (file != null) {
                    file.setFileAesKey(null);
                }
            }
        }
    }

    public boolean isForwardSendType() {
        return forwardSendType;
    }

    public boolean isMtsRetrying() {
        return mtsRetrying;
    }

    public void setIsMtsRetrying(boolean isRetrying) {
        this.mtsRetrying = isRetrying;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public void setInOfflineMode(boolean inOfflineMode) {
        this.inOfflineMode = inOfflineMode;
    }

    public void setIsDownloadByUser(boolean isDownloadByUser) {
        this.isDownloadByUser = isDownloadByUser;
    }

    public FileStatus getFileDownloadStatus() {
        return fileDownloadStatus;
    }

    public void setFileDownloadStatus(FileStatus fileDownloadStatus) {
        this.fileDownloadStatus = fileDownloadStatus;
    }

    public void setUploaderTaskList(List<HttpUploaderTask> uploaderTaskList) {
        this.uploaderTaskList = uploaderTaskList;
    }
}
