/*
 * Immutable record of a transfer status change for a file message. It holds the stored message,
 * the new status, a code and an optional info string.
 */
package com.huawei.caas.messages.engine.mts;

import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;

/**
 * A change of a file message's transfer status, as the send and download callbacks get it.
 */
public class StatusInfo {
    private final MessageData mMessageData;
    private final FileStatus mFileStatus;
    private final int mCode;
    private final String mInfo;

    public StatusInfo(MessageData messageData, FileStatus fileStatus, int code, Object info) {
        // The info object is stored through toString, and null stays null. A literal null argument
        // resolves to the String overload, which is more specific.
        this(messageData, fileStatus, code, info == null ? null : info.toString());
    }

    public StatusInfo(MessageData messageData, FileStatus fileStatus, int code, String info) {
        mMessageData = messageData;
        mFileStatus = fileStatus;
        mCode = code;
        mInfo = info;
    }

    public MessageData getMessageData() {
        return mMessageData;
    }

    public FileStatus getFileStatus() {
        return mFileStatus;
    }

    public int getCode() {
        return mCode;
    }

    public String getInfo() {
        return mInfo;
    }

    @Override
    public String toString() {
        // Prints -1 as the id when there is no message data; otherwise it prints the file
        // transfer's message id.
        return "StatusInfo{msgId=" + (mMessageData == null ? -1 : mMessageData.getFileTrans().getMessageId())
            + ", status=" + mFileStatus + ", code=" + mCode + ", info=" + mInfo + "}";
    }
}
