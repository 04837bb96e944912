/*
 * Declares what a disk file cache manager provides: its LRU disk cache and a way to build a file
 * path key.
 */
package com.huawei.caas.messages.engine.common.cache.disk.base;

public interface DiskFileCacheManager {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    long DEFAULT_MAX_SIZE = 10 * 1024 * 1024;
    int DEFAULT_DIRECTORY_NUM = 16;

    DiskDirLruCache getDiskLruCache();

    String buildFilePathKey(CacheFileType cacheFileType, String cacheDir, String filePath);
}
