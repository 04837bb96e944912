package com.huawei.caas.messages.engine.story.cache.disk;

import java.io.File;

public class AvatarCacheManager {
    public AvatarCacheManager(File arg0, int arg1) {
    }

    public Object getDiskLruCache() {
        return null;
    }
}
