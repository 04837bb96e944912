/*
 * Disk cache for comment files: opens a DiskDirLruCache in the given directory and builds cache
 * keys that are scoped per user by hashing the user id.
 */
package com.huawei.caas.messages.engine.story.cache.disk;

import android.util.Log;

import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.cache.disk.base.StringEncrypt;

import java.io.File;
import java.io.IOException;

class CommentCacheManager implements DiskFileCacheManager {
    private static final String TAG = "CommentCacheManager";

    private DiskDirLruCache mDiskCache;

    /**
     * Creates the directory if needed and opens the cache; a failed mkdirs is only logged, and an
     * IOException leaves mDiskCache null so getDiskLruCache returns null.
     */
    CommentCacheManager(File cacheDir, int appVersion, long cacheSize) {
        try {
            if (!cacheDir.exists()) {
                boolean isCreatedSuc = cacheDir.mkdirs();
                if (!isCreatedSuc) {
                    Log.e(TAG, "cacheDir mkdirs failed.");
                }
            }

            final int maxOpenFiles = 16;
            if (cacheSize <= 0) {
                // A size of zero or below falls back to 10 * 1024 * 1024 = 10485760 bytes.
                cacheSize = 10 * 1024 * 1024;
            }
            mDiskCache = DiskDirLruCache.open(cacheDir, appVersion, maxOpenFiles, cacheSize, false);
        } catch (IOException e) {
            Log.e(TAG, "init DiskLruCache failed");
        }
    }

    @Override
    public String buildFilePathKey(CacheFileType fileType, String currentUser, String url) {
        if (fileType == null) {
            Log.e(TAG, "buildFilePathKey fileType param is null");
            return null;
        }
        final String userId = StringEncrypt.encodeKeySha256(currentUser);
        return fileType.getKey() + userId + "_" + url;
    }

    @Override
    public DiskDirLruCache getDiskLruCache() {
        // A cache that was never opened, or one closed by the factory's reset, is reported as
        // null, so callers must check before use.
        if (mDiskCache == null || mDiskCache.isClosed()) {
            Log.e(TAG, "ImageCacheManger get disk cache is null or is closed ");
            return null;
        }
        return mDiskCache;
    }
}
