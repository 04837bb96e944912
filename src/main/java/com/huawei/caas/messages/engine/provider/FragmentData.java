/*
 * Plain holder for one received fragment of a message: ids of the message and its source, a
 * sequence number, the fragment text, the whole file size, the fragment's offset and size, and
 * when it arrived. Values pass unchanged through paired getters and setters, with no checks.
 */
package com.huawei.caas.messages.engine.provider;


public class FragmentData {
    /**
     * Fields are protected, so code in this package and subclasses can set them directly without
     * the setters; any field never set stays null or 0.
     */
    protected String globalMsgId;
    protected String sourceMsgId;
    protected long messageSeqNum;
    protected String fragmentContent;
    /**
     * fileSize, fragmentOffset and fragmentSize are ints, so each tops out at 2147483647, and
     * nothing here checks that offset plus size fits within fileSize.
     */
    protected int fileSize;
    protected int fragmentOffset;
    protected int fragmentSize;
    protected long receiveTimestamp;

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getSourceMsgId() {
        return sourceMsgId;
    }

    public long getMessageSeqNum() {
        return messageSeqNum;
    }

    public String getFragmentContent() {
        return fragmentContent;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFragmentOffset() {
        return fragmentOffset;
    }

    public int getFragmentSize() {
        return fragmentSize;
    }

    public long getReceiveTimestamp() {
        return receiveTimestamp;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setSourceMsgId(String sourceMsgId) {
        this.sourceMsgId = sourceMsgId;
    }

    public void setMessageSeqNum(long messageSeqNum) {
        this.messageSeqNum = messageSeqNum;
    }

    public void setFragmentContent(String fragmentContent) {
        this.fragmentContent = fragmentContent;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFragmentOffset(int fragmentOffset) {
        this.fragmentOffset = fragmentOffset;
    }

    public void setFragmentSize(int fragmentSize) {
        this.fragmentSize = fragmentSize;
    }

    public void setReceiveTimestamp(long receiveTimestamp) {
        this.receiveTimestamp = receiveTimestamp;
    }
}
