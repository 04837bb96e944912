/*
 * Immutable progress report for one file of a message, holding its id, percentage and display
 * index. mediaId is the only field that can change after construction.
 */
package com.huawei.caas.messages.engine.mts;

/**
 * Progress of a file message's transfer in percent, for one file of the message.
 */
public class ProgressInfo {
    /**
     * Null until setMediaId is called; it is not set by the constructor.
     */
    protected String mediaId;
    private final long mMessageId;
    private final int mPercentage;
    private final int mFileDisplayIndex;

    public ProgressInfo(long messageId, int percentage, int fileDisplayIndex) {
        mMessageId = messageId;
        mPercentage = percentage;
        mFileDisplayIndex = fileDisplayIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public int getFileDisplayIndex() {
        return mFileDisplayIndex;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String toString() {
        return "ProgressInfo{msgId=" + mMessageId + ", percentage=" + mPercentage + ", index=" + mFileDisplayIndex
            + ", mediaId=" + mediaId + "}";
    }
}
