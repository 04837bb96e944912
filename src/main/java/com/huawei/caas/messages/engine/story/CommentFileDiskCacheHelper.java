/*
 * Keeps comment data for the story feature on disk, either as plain files under the app's files
 * directory or as entries in a directory-based LRU cache held by a DiskFileCacheManager. The
 * single instance is built lazily and reads the account id and the COMMENT cache manager once, at
 * construction. Paths for both kinds of write come from that manager's key builder.
 * getCacheFilePath chooses the storage form: comment text with a context maps to a fixed
 * per-account file path, and every other lookup goes through a cache snapshot. writeMetaDataToDisk
 * writes to the plain path, writeToDisk writes through the cache editor, and clearCommentData
 * removes both forms.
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
 * Callers reach the class only through getInstance, because the constructor is private; the
 * account and cache manager it holds stay fixed for the life of the instance.
 */
public class CommentFileDiskCacheHelper {
    private static final String TAG = CommentFileDiskCacheHelper.class.getSimpleName();
    /**
     * The field is volatile so other threads see a fully built instance; it is only assigned while
     * the class lock is held.
     */
    private static volatile CommentFileDiskCacheHelper diskCacheHelper;
    /**
     * The account id is read only in the constructor, so a later change of account is not picked
     * up by this instance.
     */
    private String accountId;
    /**
     * A cache manager of type COMMENT for that account; it builds the cache keys, and its LRU
     * cache can be null, which the methods below check before use.
     */
    private DiskFileCacheManager commentFileCacheInfo;

    private CommentFileDiskCacheHelper() {
        // The context comes from HiStoryHandler's instance, so that handler has to exist when the
        // first getInstance call runs.
        Context context = HiStoryHandler.getInstance().getContext();
        this.accountId = SharedPreferencesUtils.getAccountId();
        this.commentFileCacheInfo = DiskCacheManagerFactory.createCacheManager(context, this.accountId, CacheManagerType.COMMENT);
    }

    /**
     * The method is synchronized and the inner block also locks the class object, so both hold the
     * same monitor and creation happens at most once.
     */
    public static synchronized CommentFileDiskCacheHelper getInstance() {
        CommentFileDiskCacheHelper commentFileDiskCacheHelper;
        synchronized (CommentFileDiskCacheHelper.class) {
            Log.d(TAG, "CommentFileDiskCacheHelper getInstance");
            if (diskCacheHelper == null) {
                diskCacheHelper = new CommentFileDiskCacheHelper();
            }
            commentFileDiskCacheHelper = diskCacheHelper;
        }
        return commentFileDiskCacheHelper;
    }

    public String buildCommentFilePathKey(CacheFileType fileType, String commentId, String accessToken) {
        return this.commentFileCacheInfo.buildFilePathKey(fileType, commentId, accessToken);
    }

    /**
     * Removes comment data in two independent steps. First it deletes the per-user plain
     * directory, but only when a context and a non-empty userAccountId are given. Then it clears
     * the whole LRU cache contents, whatever the arguments.
     */
    public void clearCommentData(Context context, String userAccountId) {
        Log.i(TAG, "clearCommentData");
        String diskPath = null;
        if (context != null && !TextUtils.isEmpty(userAccountId)) {
            Log.i(TAG, "clearCommentData by userAccountId");
            try {
                // Example: files dir /data/app/files and user u1 give
                // /data/app/files/u1/MetaData/Comments/, the directory getCacheFilePath uses for
                // COMMENT_TEXT when u1 is also the cached account id. On IOException diskPath
                // stays null and the directory step is skipped.
                diskPath = context.getFilesDir().getCanonicalPath() + File.separator + userAccountId + "/MetaData/Comments/";
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            if (!TextUtils.isEmpty(diskPath)) {
                File diskFileDir = new File(diskPath);
                if (diskFileDir.exists()) {
                    FileUtils.deleteRecursive(context, diskFileDir);
                }
            }
        }
        try {
            Log.i(TAG, "clearCommentData by cache");
            // This step runs even when the directory step was skipped; an IOException from
            // deleteContents is only logged.
            if (!(this.commentFileCacheInfo == null || this.commentFileCacheInfo.getDiskLruCache() == null)) {
                this.commentFileCacheInfo.getDiskLruCache().deleteContents();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException error when cache clear");
        }
    }

    /**
     * For COMMENT_TEXT with a non-null context it returns a plain file path, or null if the
     * canonical path cannot be read. Otherwise it returns the directory of the cache entry, or an
     * empty string when the cache or the entry is missing. COMMENT_TEXT with a null context also
     * takes the cache lookup.
     */
    public String getCacheFilePath(CacheFileType fileType, String commentId, String accessToken, Context context) {
        String cacheKey = this.commentFileCacheInfo.buildFilePathKey(fileType, commentId, accessToken);
        String commentTextPath = null;
        if (fileType == CacheFileType.COMMENT_TEXT && context != null) {
            try {
                if (TextUtils.isEmpty(this.accountId)) {
                    Log.e(TAG, "accountId is empty, use default path without userId");
                    // Without an account id the user segment is dropped, giving for example
                    // /data/app/files/MetaData/Comments/k for key k.
                    commentTextPath = context.getFilesDir().getCanonicalPath() + "/MetaData/Comments/" + cacheKey;
                } else {
                    // Example: files dir /data/app/files, account u1 and key k give
                    // /data/app/files/u1/MetaData/Comments/k.
                    commentTextPath = context.getFilesDir().getCanonicalPath() + File.separator + this.accountId + "/MetaData/Comments/" + cacheKey;
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            return commentTextPath;
        } else if (this.commentFileCacheInfo.getDiskLruCache() == null) {
            Log.e(TAG, "getDiskLruCache is null.");
            return "";
        } else {
            DiskDirLruCache.Snapshot snapshot = this.commentFileCacheInfo.getDiskLruCache().get(cacheKey);
            // A null snapshot is reported as an empty string, the same result as a missing cache.
            if (snapshot == null) {
                Log.e(TAG, "snapshot is null.");
                return "";
            }
            commentTextPath = snapshot.getDir();
            return commentTextPath;
        }
    }

    /**
     * Writes the text as UTF-8 to the plain COMMENT_TEXT path, replacing any earlier content. It
     * returns true only after the write and flush succeed. It returns false when no path is
     * produced, the parent directory cannot be created, or opening or writing fails; other
     * throwables are rethrown after the stream is closed.
     */
    public boolean writeMetaDataToDisk(String cacheData, String commentId, String accessToken, Context context) {
        // Rejects both the null returned after an IOException and the empty string returned by a
        // failed cache lookup.
        if (TextUtils.isEmpty(getCacheFilePath(CacheFileType.COMMENT_TEXT, commentId, accessToken, context))) {
            Log.e(TAG, "cacheFilePath is null");
            return false;
        }
        File metaData = new File(getCacheFilePath(CacheFileType.COMMENT_TEXT, commentId, accessToken, context));
        // The parent is created on demand, so the first comment written for an account also
        // creates its MetaData/Comments directory.
        if (metaData.getParentFile().exists() || metaData.getParentFile().mkdirs()) {
            // Checked before opening the stream for a file that already existed; a newly created
            // file is labelled right after the stream creates it.
            if (metaData.isFile()) {
                FileUtils.setSecurityLabel(context, metaData, "S2", 0);
            }
            FileOutputStream diskLruOutputStream = null;
            try {
                // Opening the stream truncates an existing file, so a null cacheData leaves an
                // empty file and still returns true.
                diskLruOutputStream = new FileOutputStream(metaData);
                FileUtils.setSecurityLabel(context, metaData, "S2", 0);
                if (cacheData != null) {
                    byte[] bytes = cacheData.getBytes(StandardCharsets.UTF_8);
                    diskLruOutputStream.write(bytes, 0, bytes.length);
                }
                diskLruOutputStream.flush();
                closeStreamSafe(diskLruOutputStream);
                return true;
            } catch (FileNotFoundException exception) {
                Log.e(TAG, "FileNotFoundException in writeMetaDataToDisk");
                if (diskLruOutputStream != null) {
                    closeStreamSafe(diskLruOutputStream);
                }
                return false;
            } catch (IOException exception) {
                Log.e(TAG, "IOException in writeMetaDataToDisk");
                if (diskLruOutputStream != null) {
                    closeStreamSafe(diskLruOutputStream);
                }
                return false;
            } catch (Throwable e) {
                if (diskLruOutputStream != null) {
                    closeStreamSafe(diskLruOutputStream);
                }
                throw e;
            }
        } else {
            Log.e(TAG, "mkdirs fail");
            return false;
        }
    }

    /**
     * Writes comment text through the LRU cache editor under the COMMENT_TEXT key. Returns false
     * when the cache is absent, edit yields no editor, or the write fails.
     */
    public boolean writeToDisk(String cacheData, String commentId, String accessToken) {
        // Uses the same COMMENT_TEXT key that getCacheFilePath builds, so a later snapshot lookup
        // with the same inputs targets this entry.
        String cacheKey = buildCommentFilePathKey(CacheFileType.COMMENT_TEXT, commentId, accessToken);
        if (this.commentFileCacheInfo.getDiskLruCache() == null) {
            Log.e(TAG, "getDiskLruCache is null.");
            return false;
        }
        DiskDirLruCache.Editor editor = this.commentFileCacheInfo.getDiskLruCache().edit(cacheKey);
        // A null editor means the entry cannot be edited now; nothing is written and false is
        // returned.
        if (editor == null) {
            Log.e(TAG, "editor is null.");
            return false;
        }
        OutputStream diskLruOutputStream = null;
        boolean written = false;
        try {
            diskLruOutputStream = editor.newOutputStream();
            if (cacheData != null) {
                byte[] bytes = cacheData.getBytes(StandardCharsets.UTF_8);
                diskLruOutputStream.write(bytes, 0, bytes.length);
            }
            // Commit comes before the stream is closed, and written becomes true only once commit
            // has returned.
            editor.commit();
            written = true;
            if (diskLruOutputStream != null) {
                closeStreamSafe(diskLruOutputStream);
            }
        } catch (IOException exception) {
            Log.e(TAG, "write to disk failed");
            try {
                // An IOException from the write or the commit aborts the edit. A failure of the
                // abort itself is only logged, and the method returns false.
                editor.abort();
            } catch (IOException e) {
                Log.e(TAG, "editor abort failed");
            }
            if (diskLruOutputStream != null) {
                closeStreamSafe(diskLruOutputStream);
            }
        } catch (Throwable th) {
            if (diskLruOutputStream != null) {
                closeStreamSafe(diskLruOutputStream);
            }
            throw th;
        }
        try {
            // The cache is flushed after both a success and an IOException; a rethrown throwable
            // skips the flush.
            this.commentFileCacheInfo.getDiskLruCache().flush();
        } catch (IOException e) {
            Log.e(TAG, "flush failed");
        }
        return written;
    }

    /**
     * Ignores null streams and only logs close failures, so every exit path above can call it
     * without another try block.
     */
    private void closeStreamSafe(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close stream failed.");
        }
    }
}
