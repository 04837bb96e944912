package com.huawei.caas.messages.engine.mts.common;

public class RichMedia {
    protected int contentIndex;
    protected String aesKey;
    protected Object realSentHash;
    protected String mediaId;
    protected boolean thumb;
    protected String resUrl;

    /**
     * A file to download: its address, its media id and whether it is a thumbnail.
     */
    public RichMedia(String resUrl, String mediaId, boolean thumb) {
        this.resUrl = resUrl;
        this.mediaId = mediaId;
        this.thumb = thumb;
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
        return realSentHash == null ? null : realSentHash.toString();
    }

    public void setAesKey(String arg0) {
        this.aesKey = arg0;
    }

    public void setRealSentHash(Object arg0) {
        this.realSentHash = arg0;
    }
}
