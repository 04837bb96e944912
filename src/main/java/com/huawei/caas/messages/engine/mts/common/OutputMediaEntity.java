package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OutputMediaEntity {
    public static final String MoreStrings = "morestrings";
    protected int contentIndex;
    protected String mediaId;
    protected String outputAesKey;
    protected OutputMediaEntity thumbMediaIdInfo;

    public int getContentIndex() {
        return contentIndex;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getOutputAesKey() {
        return outputAesKey;
    }

    public OutputMediaEntity getThumbMediaIdInfo() {
        return thumbMediaIdInfo;
    }
}
