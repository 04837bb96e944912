package com.huawei.caas.messages.engine.mts.common;

public class RichMedia {
    protected int contentIndex;
    protected String aesKey;
    protected Object realSentHash;
    protected String mediaId;
    protected boolean thumb;
    protected String resUrl;

    public RichMedia(Object arg0, String arg1, boolean arg2) {
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public boolean isThumb() {
        return thumb;
    }

    public void setContentIndex(int arg0) {
        this.contentIndex = arg0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getRealSentHash() {
        return null;
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setRealSentHash(Object arg0) {
        this.realSentHash = arg0;
    }
}
