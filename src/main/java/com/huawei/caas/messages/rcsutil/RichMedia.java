/*
 * Holds the download details of one media item: a resource URL and media id set at construction, a
 * flag telling a thumbnail from an original, and an AES key and content index filled in later
 * through setters. Every field is mutable and nothing is validated.
 */
package com.huawei.caas.messages.rcsutil;

public class RichMedia {
    /**
     * Stays null until setAesKey is called, because the constructor does not set it.
     */
    private String aesKey;
    /**
     * Stays 0 until setContentIndex is called.
     */
    private int contentIndex;
    /**
     * 文件的Mediaid（缩略图/原图）
     */
    private String mediaId;
    /**
     * url路径(缩略图/原图)
     */
    private String resUrl;
    /**
     * 判断文件是否是缩略图
     */
    private boolean isThumb;

    public RichMedia(String resUrl, String mediaId, boolean isThumb){
        this.resUrl = resUrl;
        this.mediaId = mediaId;
        this.isThumb = isThumb;
    }

    public String getAesKey() {
        return aesKey;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getResUrl() {
        return resUrl;
    }

    public boolean isThumb() {
        return isThumb;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setThumb(boolean thumb) {
        isThumb = thumb;
    }
}
