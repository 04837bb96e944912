/*
 * Creates one disk cache manager per cache type and keeps these managers for a single user at a
 * time. createCacheManager first compares the requested user with the user stored in sUserId. On a
 * change it closes and drops every cached manager, then builds the requested one on demand. Each
 * manager gets a directory under the external cache dir when external storage is mounted, or
 * otherwise under the internal cache dir, in a subfolder named by the hashed user id. The app's
 * versionCode is passed on to the managers. The static fields are shared state without locking, so
 * the user check and the lazy creation assume calls are made one at a time.
 */
package com.huawei.caas.messages.engine.story.cache.disk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheManagerType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.cache.disk.base.StringEncrypt;

import java.io.File;
import java.io.IOException;

/**
 * Create different protocol disk cache manager.
 *
 */
public class DiskCacheManagerFactory {
    /**
     * Used as the version code when the package lookup fails, so a failed lookup gives 1.
     */
    private static final int RESULT_OK = 1;

    private static final long DEFAULT_CACHE_SIZE = 10 * 1024 * 1024;

    private static final String TAG = "DiskCacheManagerFactory";

    /**
     * The user whose managers are currently held; a call with any other user, including null
     * versus non-null, resets all managers.
     */
    private static String sUserId;

    private static ImageCacheManager sImageCacheManager;

    private static StoryCacheManager sStoryCacheManager;

    private static GroupCacheManager sGroupCacheManager;

    private static VideoCacheManager sVideoCacheManager;

    private static CommentCacheManager sCommentCacheManager;

    private static ImCacheManager sImCacheManager;

    private static AvatarCacheManager sAvatarCacheManager;

    /**
     * Uses the default 10 MiB size; IM and AVATAR ignore the size in either overload.
     */
    public static DiskFileCacheManager createCacheManager(Context context, String userId,
        CacheManagerType filePathType) {
        return createCacheManager(context, userId, filePathType, DEFAULT_CACHE_SIZE);
    }

    /**
     * Create disk file cache manager, such as story or group chat.
     *
     * @param context         Context
     * @param userId          current user
     * @param filePathType    CacheManagerType
     * @param cacheSize       cacheSize
     * @return DiskCacheManager
     */
    public static DiskFileCacheManager createCacheManager(Context context, String userId, CacheManagerType filePathType,
        long cacheSize) {
        Log.d(TAG, "createCacheManager type is " + filePathType + ", size is " + cacheSize);
        Log.w(TAG, "createCacheManager current user is : " + MoreStrings.maskPhoneNumber(sUserId)
            + "new user is " + MoreStrings.maskPhoneNumber(userId));
        DiskFileCacheManager diskCacheManager = null;

        /* close the open disk caches when the user changes */
        if (!TextUtils.equals(sUserId, userId)) {
            // Reset happens before sUserId is updated, so managers opened for the old user are
            // closed before any manager for the new user is created.
            Log.w(TAG, "user changed, reset cache manager current user is " + MoreStrings.maskPhoneNumber(userId));
            resetCacheManager();
            sUserId = userId;
        }

        // filePathType must not be null, since a switch on a null enum throws
        // NullPointerException; a type with no case returns null.
        switch (filePathType) {
            case STORY:
                diskCacheManager = getStoryCacheManager(context, userId, cacheSize);
                break;
            case IMAGE:
                diskCacheManager = getImageCacheManager(context, userId, cacheSize);
                break;
            case VIDEO:
                diskCacheManager = getVideoCacheManager(context, userId, cacheSize);
                break;
            case GROUP:
                diskCacheManager = getGroupCacheManager(context, userId, cacheSize);
                break;
            case COMMENT:
                diskCacheManager = getCommentCacheManager(context, userId, cacheSize);
                break;
            case IM:
                // IM and AVATAR managers are built without a size argument, so the cacheSize
                // passed in has no effect for them.
                diskCacheManager = getImCacheManager(context, userId);
                break;
            case AVATAR:
                diskCacheManager = getAvatarCacheManager(context, userId);
                break;
            default:
                break;
        }
        return diskCacheManager;
    }

    /**
     * Reads versionCode from the app's own PackageInfo; only NameNotFoundException is caught, and
     * it leaves the fallback value in place.
     */
    private static int getAppVersion(Context context) {
        int versionCode = RESULT_OK;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion method IOException when error");
        }
        return versionCode;
    }

    /**
     * Each getter below builds its manager only once per user; later calls return the stored
     * instance even if a different cacheSize is passed.
     */
    private static DiskFileCacheManager getAvatarCacheManager(Context context, String currentUser) {
        if (sAvatarCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.AVATAR.getCacheName());
            int appVersion = getAppVersion(context);
            sAvatarCacheManager = new AvatarCacheManager(cacheDir, appVersion);
        }

        return sAvatarCacheManager;
    }

    private static DiskFileCacheManager getCommentCacheManager(Context context, String currentUser, long cacheSize) {
        if (sCommentCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.COMMENT.getCacheName());
            int appVersion = getAppVersion(context);
            sCommentCacheManager = new CommentCacheManager(cacheDir, appVersion, cacheSize);
        }

        return sCommentCacheManager;
    }

    /**
     * The path is cacheRoot/hash(user)/uniqueName, so each user and cache type gets a separate
     * directory; for example the STORY cache for a user lands in cacheRoot/<hash>/ followed by
     * STORY's cache name.
     */
    private static File getDiskCacheDir(Context context, String currentUser, String uniqueName) {
        String cachePath;
        final String userId = StringEncrypt.encodeKeySha256(currentUser);
        // The external cache directory is used only when external storage reports MEDIA_MOUNTED;
        // otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = context.getExternalCacheDir().getPath() + File.separator + userId + File.separator + uniqueName;
        } else {
            cachePath = context.getCacheDir().getPath() + File.separator + userId + File.separator + uniqueName;
        }

        return new File(cachePath);
    }

    private static DiskFileCacheManager getGroupCacheManager(Context context, String currentUser, long cacheSize) {
        if (sGroupCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.GROUP.getCacheName());
            int appVersion = getAppVersion(context);
            sGroupCacheManager = new GroupCacheManager(cacheDir, appVersion, cacheSize);
        }

        return sGroupCacheManager;
    }

    private static DiskFileCacheManager getImCacheManager(Context context, String currentUser) {
        if (sImCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.IM.getCacheName());
            int appVersion = getAppVersion(context);
            sImCacheManager = new ImCacheManager(cacheDir, appVersion);
        }

        return sImCacheManager;
    }

    private static DiskFileCacheManager getImageCacheManager(Context context, String currentUser, long cacheSize) {
        if (sImageCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.IMAGE.getCacheName());
            int appVersion = getAppVersion(context);
            sImageCacheManager = new ImageCacheManager(cacheDir, appVersion, cacheSize);
        }

        return sImageCacheManager;
    }

    private static DiskFileCacheManager getStoryCacheManager(Context context, String currentUser, long cacheSize) {
        if (sStoryCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.STORY.getCacheName());
            int appVersion = getAppVersion(context);
            sStoryCacheManager = new StoryCacheManager(cacheDir, appVersion, cacheSize);
        }

        return sStoryCacheManager;
    }

    private static DiskFileCacheManager getVideoCacheManager(Context context, String currentUser, long cacheSize) {
        if (sVideoCacheManager == null) {
            File cacheDir = getDiskCacheDir(context, currentUser, CacheManagerType.VIDEO.getCacheName());
            int appVersion = getAppVersion(context);
            sVideoCacheManager = new VideoCacheManager(cacheDir, appVersion, cacheSize);
        }

        return sVideoCacheManager;
    }

    /**
     * Every manager is closed before all fields are cleared, so the next request for any type
     * opens a fresh cache in the new user's directory.
     */
    private static void resetCacheManager() {
        closeCache(sImageCacheManager, "ImageCacheManager");
        closeCache(sStoryCacheManager, "StoryCacheManager");
        closeCache(sGroupCacheManager, "GroupCacheManager");
        closeCache(sVideoCacheManager, "VideoCacheManager");
        closeCache(sAvatarCacheManager, "AvatarCacheManager");
        closeCache(sCommentCacheManager, "CommentCacheManager");
        closeCache(sImCacheManager, "ImCacheManager");

        sImageCacheManager = null;
        sStoryCacheManager = null;
        sGroupCacheManager = null;
        sVideoCacheManager = null;
        sAvatarCacheManager = null;
        sCommentCacheManager = null;
        sImCacheManager = null;
    }

    /**
     * Closes the manager's cache if it is there and still open; an IOException is logged.
     */
    private static void closeCache(DiskFileCacheManager cacheManager, String name) {
        // getDiskLruCache returns null for a manager whose cache never opened or is already
        // closed; the checks skip those, and a failing close is logged without stopping the
        // remaining closes.
        if (cacheManager != null && cacheManager.getDiskLruCache() != null
            && !cacheManager.getDiskLruCache().isClosed()) {
            try {
                cacheManager.getDiskLruCache().close();
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when " + name + " close");
            }
        }
    }
}
