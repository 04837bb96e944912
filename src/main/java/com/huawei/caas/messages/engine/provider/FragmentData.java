package com.huawei.caas.messages.engine.provider;


public class FragmentData {
    protected String globalMsgId;
    protected String sourceMsgId;
    protected long messageSeqNum;
    protected String fragmentContent;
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

    public void setGlobalMsgId(String arg0) {
        this.globalMsgId = arg0;
    }

    public void setSourceMsgId(String arg0) {
        this.sourceMsgId = arg0;
    }

    public void setMessageSeqNum(long arg0) {
        this.messageSeqNum = arg0;
    }

    public void setFragmentContent(String arg0) {
        this.fragmentContent = arg0;
    }

    public void setFileSize(int arg0) {
        this.fileSize = arg0;
    }

    public void setFragmentOffset(int arg0) {
        this.fragmentOffset = arg0;
    }

    public void setFragmentSize(int arg0) {
        this.fragmentSize = arg0;
    }

    public void setReceiveTimestamp(long arg0) {
        this.receiveTimestamp = arg0;
    }
}
