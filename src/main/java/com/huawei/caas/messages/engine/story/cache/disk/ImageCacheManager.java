package com.huawei.caas.messages.engine.story.cache.disk;

import java.io.File;

/**
 * Disk cache of image files; keys and storage as in StoryCacheManager.
 */
class ImageCacheManager extends StoryCacheManager {
    ImageCacheManager(File cacheDir, int appVersion, long cacheSize) {
        super(cacheDir, appVersion, cacheSize);
    }
}
