package com.huawei.caas.messages.engine.story.cache.disk;

import java.io.File;

/**
 * Disk cache of video files; keys and storage as in StoryCacheManager.
 */
class VideoCacheManager extends StoryCacheManager {
    VideoCacheManager(File cacheDir, int appVersion, long cacheSize) {
        super(cacheDir, appVersion, cacheSize);
    }
}
