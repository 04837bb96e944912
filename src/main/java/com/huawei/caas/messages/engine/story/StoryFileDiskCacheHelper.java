/*
 * Singleton that stores story data on disk. A per-account DiskFileCacheManager from
 * DiskCacheManagerFactory holds media, and plain files under filesDir hold text metadata.
 * getCacheFilePath maps a STORY_TEXT key to filesDir/[accountId/]MetaData/Story/<key>, and any
 * other type to the directory of its cache snapshot. writeMetaDataToDisk writes text to that files
 * path, while writeToDisk writes text into the LRU cache under the same kind of key.
 * clearStoryData removes an account's MetaData/Story dir and all cache contents. The account id is
 * read once at construction, so this instance keeps using it.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheManagerType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.story.cache.disk.DiskCacheManagerFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * provide disk cache api for Story feature
 *
 */
public class StoryFileDiskCacheHelper {
    private static final String TAG = StoryFileDiskCacheHelper.class.getSimpleName();

    /**
     * Volatile together with the synchronized getInstance keeps a single shared instance visible
     * across threads.
     */
    private static volatile StoryFileDiskCacheHelper diskCacheHelper;

    private DiskFileCacheManager storyFileCacheInfo;

    /**
     * Captured once at construction and used only for the text path in getCacheFilePath. The
     * userAccountId arguments of other methods are separate from it.
     */
    private String accountId;

    public static synchronized StoryFileDiskCacheHelper getInstance() {
        Log.d(TAG, "StoryFileCacheHelper getInstance");
        if (diskCacheHelper == null) {
            diskCacheHelper = new StoryFileDiskCacheHelper();
        }
        return diskCacheHelper;
    }

    /**
     * Reads the context from HiStoryHandler's instance and the account id from shared preferences,
     * then builds the STORY cache manager for that account.
     */
    private StoryFileDiskCacheHelper() {
        Context context = HiStoryHandler.getInstance().getContext();
        accountId = SharedPreferencesUtils.getAccountId();
        storyFileCacheInfo = DiskCacheManagerFactory.createCacheManager(context, accountId, CacheManagerType.STORY);
    }

    /**
     * buildStoryFilePathKey
     *
     * @param fileType input param
     * @param publishId input param
     * @param userAccountId input param
     * @return the file path key
     */
    public String buildStoryFilePathKey(CacheFileType fileType, String publishId, String userAccountId) {
        return storyFileCacheInfo.buildFilePathKey(fileType, publishId, userAccountId);
    }

    /**
     * clear story disk data
     *
     * @param context the context of the application
     * @param userAccountId the user account id
     */
    public void clearStoryData(Context context, String userAccountId) {
        Log.i(TAG, "clearStoryData");

        // clear by file path, only when userAccountId is not empty
        // 清除存储filesDir/userAccountId下的MetaData/Story目录
        if(context != null && !TextUtils.isEmpty(userAccountId)) {
            Log.i(TAG, "clearStoryData by userAccountId");
            String historyStoryDataPath = null;
            try {
                // For example, account "a1" gives filesDir/a1/MetaData/Story/. On IOException the
                // path stays null and nothing is deleted.
                historyStoryDataPath = context.getFilesDir().getCanonicalPath()
                        + File.separator + userAccountId + "/MetaData/Story/";
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            if (!TextUtils.isEmpty(historyStoryDataPath)) {
                File historyFile = new File(historyStoryDataPath);
                if (historyFile.exists()) {
                    FileUtils.deleteRecursive(context, historyFile);
                }
            }
        }

        // clear by cache, delete all cache contents
        try {
            Log.i(TAG, "clearStoryData by cache");
            // With no cache manager or LRU cache there is nothing to clear, so the method returns.
            if (storyFileCacheInfo == null || storyFileCacheInfo.getDiskLruCache() == null) {
                return;
            }
            storyFileCacheInfo.getDiskLruCache().deleteContents();
        } catch (IOException e) {
            Log.e(TAG, "IOException error when cache clear");
        }
    }

    /**
     * get story cached file path
     *
     * @param fileType input param
     * @param publishId input param
     * @param userAccountId input param
     * @param context input param
     * @return story cached file path
     */
    public String getCacheFilePath(CacheFileType fileType, String publishId,
                                   String userAccountId, Context context) {
        // The key is built for every type. For STORY_TEXT it becomes the file name; for other
        // types it is the cache lookup key.
        String filePathKey = storyFileCacheInfo.buildFilePathKey(fileType, publishId, userAccountId);

        // text files are stored under the files dir instead of the disk cache
        if (fileType == CacheFileType.STORY_TEXT && context != null) {
            //无用户路径 filesDir/MetaData/Story/
            //用户路径 filesDir/accountId/MetaData/Story/
            String path = null;
            try {
                // For example, accountId "a1" and key "k" give filesDir/a1/MetaData/Story/k, and
                // an empty accountId gives filesDir/MetaData/Story/k. Returns null on IOException.
                if (TextUtils.isEmpty(accountId)) {
                    Log.e(TAG, "accountId is empty, user default path without userId");
                    path = context.getFilesDir().getCanonicalPath()
                            + "/MetaData/Story/" + filePathKey;
                } else {
                    path = context.getFilesDir().getCanonicalPath()
                            + File.separator + accountId + "/MetaData/Story/" + filePathKey;
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            return path;
        }
        // other type file locate in cache dir
        if (storyFileCacheInfo.getDiskLruCache() == null) {
            Log.e(TAG, "getDiskLruCache is null.");
            return null;
        }
        // Returns the snapshot's directory, or null when the cache has no entry for the key.
        DiskDirLruCache.Snapshot snapShot = storyFileCacheInfo.getDiskLruCache().get(filePathKey);
        if (snapShot == null) {
            Log.e(TAG, "snapshot is null.");
            return null;
        }
        return snapShot.getDir();
    }

    /**
     * 根据publishId获取文件路径，将content写入对应的文件中
     *
     */
    public boolean writeMetaDataToDisk(String content, String publishId, Context context) {
        // publishId is passed as both the publish id and the user account id when the key is
        // built.
        String filePath = getCacheFilePath(CacheFileType.STORY_TEXT, publishId,
                publishId, context);
        if (filePath == null) {
            Log.e(TAG, "getCacheFilePath is null");
            return false;
        }
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                Log.e(TAG, "mkdirs fail");
                return false;
            }
        }
        // Checked before opening the stream for a file that already existed; a newly created
        // file is labelled right after the stream creates it.
        if (file.isFile()) {
            FileUtils.setSecurityLabel(context, file, "S2", 0);
        }
        FileOutputStream fos = null;
        boolean result = false;
        try {
            // FileOutputStream truncates an existing file, so each call replaces the previous
            // metadata.
            fos = new FileOutputStream(file);
            FileUtils.setSecurityLabel(context, file, "S2", 0);
            // Null content leaves an empty file and still returns true.
            if (content != null) {
                byte[] contentArray = content.getBytes(StandardCharsets.UTF_8);
                fos.write(contentArray, 0, contentArray.length);
            }
            fos.flush();
            result = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException in writeMetaDataToDisk");
        } catch (IOException e) {
            Log.e(TAG, "IOException in writeMetaDataToDisk");
        } finally {
            if (fos != null) {
                closeStreamSafe(fos);
            }
        }
        return result;
    }
    /**
     * 通过key-value方式写入磁盘缓存
     *
     */
    public boolean writeToDisk(String content, String publishId) {
        // Builds the same kind of STORY_TEXT key as writeMetaDataToDisk, but the content goes into
        // the LRU cache, not under filesDir.
        String key = buildStoryFilePathKey(CacheFileType.STORY_TEXT, publishId, publishId);
        if (storyFileCacheInfo.getDiskLruCache() == null) {
            Log.e(TAG, "getDiskLruCache is null.");
            return false;
        }
        DiskDirLruCache.Editor editor = storyFileCacheInfo.getDiskLruCache().edit(key);
        // No editor means the entry cannot be edited now, and the write fails without touching the
        // cache.
        if (editor == null) {
            Log.e(TAG, "editor is null.");
            return false;
        }
        OutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = editor.newOutputStream();
            if(content != null){
                byte[] contentArray = content.getBytes(StandardCharsets.UTF_8);
                outputStream.write(contentArray, 0, contentArray.length);
            }
            editor.commit();
            result = true;
        } catch (IOException e) {
            Log.e(TAG, "write to disk failed");
            try {
                // Aborting discards the partial edit so the entry does not keep half-written
                // content.
                editor.abort();
            } catch (IOException ex) {
                Log.e(TAG, "editor abort failed");
            }
        } finally {
            if (outputStream != null) {
                closeStreamSafe(outputStream);
            }
        }
        try {
            // The flush runs whether or not the write succeeded; a flush failure is only logged
            // and does not change the result.
            storyFileCacheInfo.getDiskLruCache().flush();
        } catch (IOException e) {
            Log.e(TAG, "flush failed");
        }
        return result;
    }

    /**
     * Close failures are logged and swallowed so they never override a result the caller already
     * has.
     */
    private void closeStreamSafe(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "close stream failed.");
            }
        }
    }
}
