/*
 * Lists the disk cache categories, pairing each numeric type with a cache name, and maps a stored
 * number back to its category.
 */
package com.huawei.caas.messages.engine.common.cache.disk.base;

public enum CacheManagerType {
    IMAGE(0, "image"),
    VIDEO(1, "video"),
    VOICE(2, "voice"),
    EMOJI(3, "emoji"),
    SAVE(4, "save"),
    FAVORITE(5, "favorite"),
    STORY(6, "story"),
    /*
     * 评论缓存
     */
    COMMENT(7, "comment"),
    GROUP(8, "group"),
    IM(9, "im"),
    AVATAR(10, "avatar");
    /**
     * Numeric code that get matches against; each constant has a distinct value from 0 to 10.
     */
    private final int type;
    private final String cacheName;

    CacheManagerType(int i, String cacheName) {
        type = i;
        this.cacheName = cacheName;
    }

    /**
     * Compares i with each constant's type in turn. For example, get(8) returns GROUP, while any
     * number outside 0 to 10, such as 11 or -1, returns null, so callers need a null check.
     */
    public static CacheManagerType get(int i) {
        CacheManagerType ret = null;
        if (i == IMAGE.getType()) {
            ret = IMAGE;
        } else if (i == VIDEO.getType()) {
            ret = VIDEO;
        } else if (i == VOICE.getType()) {
            ret = VOICE;
        } else if (i == EMOJI.getType()) {
            ret = EMOJI;
        } else if (i == SAVE.getType()) {
            ret = SAVE;
        } else if (i == FAVORITE.getType()) {
            ret = FAVORITE;
        } else if (i == STORY.getType()) {
            ret = STORY;
        } else if (i == COMMENT.getType()) {
            ret = COMMENT;
        } else if (i == IM.getType()) {
            ret = IM;
        } else if (i == GROUP.getType()) {
            ret = GROUP;
        } else if (i == AVATAR.getType()) {
            ret = AVATAR;
        }
        return ret;
    }


    public int getType() {
        return type;
    }

    public String getCacheName() {
        return cacheName;
    }

}
