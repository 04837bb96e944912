package com.huawei.caas.messages.engine.common.cache.disk.base;

/**
 * Kinds of cached story files; the key prefixes their cache keys.
 */
public enum CacheFileType {
    STORY_TEXT("story_text_"),
    COMMENT_TEXT("comment_text_");

    private final String key;

    CacheFileType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
