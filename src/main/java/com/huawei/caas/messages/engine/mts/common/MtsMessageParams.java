package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.usp.UspLog;
import java.util.ArrayList;
import java.util.List;

public class MtsMessageParams extends HwMessageData implements IMediaReportInterface {
    public static final int UspLog = 0;
    public static final String MoreStrings = "morestrings";
    protected boolean hasOneMoreFail;
    protected boolean interrupted;
    protected int lastTotalDownloadPercent;
    protected ArrayList<Object> downloaderTaskList;
    protected boolean msgTimeout;
    protected boolean isMtsRetrying;
    protected int threadPriority;
    protected boolean inOfflineMode;
    protected boolean isDownloadByUser;
    protected FileStatus fileDownloadStatus;
    protected List<HttpUploaderTask> uploaderTaskList;
    protected String fwdOrMultiDownloadByUserId;
    protected boolean retryDownloadThumb;
    protected int lastPercentage;
    protected int uploadPercentage;
    protected boolean forwardSendType;
    protected boolean mtsRetrying;

    public MtsMessageParams(HwMessageData arg0) {
    }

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

    public boolean isRetryDownloadThumb() {
        return retryDownloadThumb;
    }

    public boolean hasOneMoreFail() {
        return false;
    }

    public void setHasOneMoreFail(boolean arg0) {
        this.hasOneMoreFail = arg0;
    }

    public boolean isMsgTimeout() {
        return msgTimeout;
    }

    public boolean getIsDownloadByUser() {
        return isDownloadByUser;
    }

    public void setInterrupted(boolean arg0) {
        this.interrupted = arg0;
    }

    public int getLastTotalDownloadPercent() {
        return lastTotalDownloadPercent;
    }

    public int getDownloadPercentage(List<MessageFileContent> arg0) {
        return 0;
    }

    public void setLastTotalDownloadPercent(int arg0) {
        this.lastTotalDownloadPercent = arg0;
    }

    public List<HttpDownloaderTask> getDownloaderTaskList() {
        return null;
    }

    public void setDownloaderTaskList(ArrayList<Object> arg0) {
        this.downloaderTaskList = arg0;
    }

    public void setMsgTimeout(boolean arg0) {
        this.msgTimeout = arg0;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public boolean isInOfflineMode() {
        return inOfflineMode;
    }

    public int getLastPercentage() {
        return lastPercentage;
    }

    public int getUploadPercentage() {
        return uploadPercentage;
    }

    public void resetAesKey() {
    }

    public boolean isForwardSendType() {
        return forwardSendType;
    }

    public boolean isMtsRetrying() {
        return mtsRetrying;
    }

    public void setIsMtsRetrying(boolean arg0) {
        this.isMtsRetrying = arg0;
    }

    public void setThreadPriority(int arg0) {
        this.threadPriority = arg0;
    }

    public void setInOfflineMode(boolean arg0) {
        this.inOfflineMode = arg0;
    }

    public void setIsDownloadByUser(boolean arg0) {
        this.isDownloadByUser = arg0;
    }

    public void setFileDownloadStatus(FileStatus arg0) {
        this.fileDownloadStatus = arg0;
    }

    public void setUploaderTaskList(List<HttpUploaderTask> arg0) {
        this.uploaderTaskList = arg0;
    }
}
