package com.huawei.caas.messages.engine.common.cache.disk.base;

public class CacheFileType {
    public static final CacheFileType STORY_TEXT = null;
    public static final CacheFileType COMMENT_TEXT = null;
    protected String key;

    public String getKey() {
        return key;
    }
}
