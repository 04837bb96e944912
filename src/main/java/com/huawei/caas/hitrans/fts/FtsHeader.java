package com.huawei.caas.hitrans.fts;

/**
 * The fields that the fragment header and its ack share: version, type, file id, seq, len, time stamp and special
 * type. Each subclass reads and writes its own layout of them.
 */
public abstract class FtsHeader {
    int seq;

    byte version;

    byte type;

    int fileId;

    int len;

    long timeStamp;

    byte specialType;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public byte getSpecialType() {
        return specialType;
    }

    public void setSpecialType(byte specialType) {
        this.specialType = specialType;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
