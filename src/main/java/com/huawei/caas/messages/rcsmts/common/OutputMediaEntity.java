/*
 * Describes one media item returned by a response: a media id, an AES key string, a content index,
 * and an optional nested OutputMediaEntity for its thumbnail. Because the type refers to itself, a
 * thumbnail can in turn carry its own thumbnail.
 */
package com.huawei.caas.messages.rcsmts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Response body.
 *
 */
public class OutputMediaEntity {
    /**
     * Null until setMediaId is called. toString passes it through toSafeString.
     */
    private String mediaId;

    /**
     * Thumbnail information.
     */
    private OutputMediaEntity thumbMediaIdInfo;

    /**
     * File index.
     */
    private int contentIndex;

    /**
     * Set through setOutputAesKey and read through getOutputAesKey, not through accessors named
     * after the field.
     */
    private String aesKey;


    public int getContentIndex() {
        return contentIndex;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getOutputAesKey() {
        return aesKey;
    }

    public OutputMediaEntity getThumbMediaIdInfo() {
        return thumbMediaIdInfo;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setOutputAesKey(String outputAesKey) { this.aesKey = outputAesKey; }

    public void setThumbMediaIdInfo(OutputMediaEntity thumbMediaIdInfo) {
        this.thumbMediaIdInfo = thumbMediaIdInfo;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("OutputMediaEntity{");
        // The nested thumbnail is printed through its own toString, so one level of thumbnail
        // yields an inner OutputMediaEntity{...} block inside the outer one. A missing thumbnail
        // prints as null, and contentIndex prints 0 when unset.
        stringBuilder.append(", mediaId = ").append(MoreStrings.toSafeString(mediaId)).
            append(", aeskey = ").append(MoreStrings.toSafeString(aesKey)).
            append(", contentIndex = ").append(contentIndex)
                .append(", thumbMediaIdInfo = ")
                .append((thumbMediaIdInfo == null) ? null : thumbMediaIdInfo.toString());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
