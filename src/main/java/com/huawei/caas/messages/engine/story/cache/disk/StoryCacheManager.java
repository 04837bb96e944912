/*
 * Disk cache for story files. It opens a DiskDirLruCache in the given directory, with at most 16
 * open files, and builds per-user cache keys from the file type, the hashed user and the url.
 */
package com.huawei.caas.messages.engine.story.cache.disk;

import android.util.Log;

import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.cache.disk.base.StringEncrypt;

import java.io.File;
import java.io.IOException;

class StoryCacheManager implements DiskFileCacheManager {
    private static final String TAG = "StoryCacheManager";

    private DiskDirLruCache mDiskCache;

    public StoryCacheManager(File cacheDir, int appVersion, long cacheSize) {
        // With a null directory the cache is never opened, so mDiskCache stays null and
        // getDiskLruCache reports null.
        if (cacheDir == null) {
            Log.e(TAG, "StoryCacheManager cacheDir param is null");
            return;
        }

        try {
            if (!cacheDir.exists()) {
                boolean isCreatedSuc = cacheDir.mkdirs();
                if (!isCreatedSuc) {
                    Log.e(TAG, "cacheDir mkdirs failed.");
                }
            }

            final int maxOpenFiles = 16;
            // A size of zero or below falls back to 10485760 bytes (10 MiB).
            if (cacheSize <= 0) {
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
            Log.e(TAG, "buildFilePathKey param is null");
            return null;
        }

        final String userId = StringEncrypt.encodeKeySha256(currentUser);
        return fileType.getKey() + userId + "_" + url;
    }

    @Override
    public DiskDirLruCache getDiskLruCache() {
        // Returns null both when opening failed and after the factory has closed this cache on a
        // user change.
        if (mDiskCache == null || mDiskCache.isClosed()) {
            Log.e(TAG, "ImageCacheManger get disk cache is null or is closed ");
            return null;
        }
        return mDiskCache;
    }
}
