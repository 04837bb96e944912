package com.huawei.caas.messages.engine.story.cache.disk;

import java.io.File;

public class GroupCacheManager {
    public GroupCacheManager(File arg0, int arg1, long arg2) {
    }

    public Object getDiskLruCache() {
        return null;
    }
}
