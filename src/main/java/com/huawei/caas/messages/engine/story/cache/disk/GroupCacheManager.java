package com.huawei.caas.messages.engine.story.cache.disk;

import java.io.File;

/**
 * Disk cache of group files; keys and storage as in StoryCacheManager.
 */
class GroupCacheManager extends StoryCacheManager {
    GroupCacheManager(File cacheDir, int appVersion, long cacheSize) {
        super(cacheDir, appVersion, cacheSize);
    }
}
