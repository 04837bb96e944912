/*
 * Records one P2P transfer. The message id, remote id, file id and direction are fixed at
 * construction. The cellular permission starts false and may be set later from any thread.
 */
package com.huawei.caas.messages.engine.hitrans;

/**
 * A P2P transfer of one message's file to or from one remote device, kept while it works.
 */
public class TaskRecord {
    protected long msgId;
    protected boolean sendTask;
    protected String remoteId;
    protected int fileId;
    /**
     * Volatile so that a grant made by HwFtsTaskRecords.allowCellular on one thread is seen by
     * transfer threads reading isAllowCellular.
     */
    protected volatile boolean allowCellular;

    public TaskRecord(long msgId, String remoteId, int fileId, boolean sendTask) {
        this.msgId = msgId;
        this.remoteId = remoteId;
        this.fileId = fileId;
        this.sendTask = sendTask;
    }

    public long getMsgId() {
        return msgId;
    }

    public boolean isSendTask() {
        return sendTask;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public int getFileId() {
        return fileId;
    }

    public boolean isAllowCellular() {
        return allowCellular;
    }

    public void setAllowCellular(boolean allowCellular) {
        this.allowCellular = allowCellular;
    }
}
