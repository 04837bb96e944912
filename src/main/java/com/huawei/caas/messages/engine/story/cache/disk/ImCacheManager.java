package com.huawei.caas.messages.engine.story.cache.disk;

import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;

import java.io.File;

/**
 * Disk cache of im files: a StoryCacheManager of the default size.
 */
class ImCacheManager extends StoryCacheManager {
    ImCacheManager(File cacheDir, int appVersion) {
        super(cacheDir, appVersion, DiskFileCacheManager.DEFAULT_MAX_SIZE);
    }
}
