/*
 * Describes one file to download. Its address, media id and thumbnail flag are fixed at
 * construction. The content index, AES key and hash of the sent file are filled in afterwards
 * through setters, and until then they are zero or null.
 */
package com.huawei.caas.messages.engine.mts.common;

public class RichMedia {
    /**
     * Stays 0 when never set, the same value as a real first index, so 0 alone does not show that
     * an index was assigned.
     */
    private int contentIndex;
    private String aesKey;
    private String realSentHash;
    private String mediaId;
    private boolean thumb;
    private String resUrl;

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

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getRealSentHash() {
        return realSentHash;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setRealSentHash(String realSentHash) {
        this.realSentHash = realSentHash;
    }
}
