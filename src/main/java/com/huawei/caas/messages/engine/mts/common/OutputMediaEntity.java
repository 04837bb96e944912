/*
 * Describes a media item in a cloud answer: a content index, a media id and its key, and a nested
 * entity of the same type for its thumbnail. It is read-only through getters.
 */
package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OutputMediaEntity {
    public static final String MoreStrings = "morestrings";
    protected int contentIndex;
    protected String mediaId;
    protected String aesKey;
    protected OutputMediaEntity thumbMediaIdInfo;

    public int getContentIndex() {
        return contentIndex;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * The key of the reused media, JSON name aesKey.
     */
    public String getOutputAesKey() {
        return aesKey;
    }

    public OutputMediaEntity getThumbMediaIdInfo() {
        return thumbMediaIdInfo;
    }
}
