/*
 * Keeps a handwriting view's content so it can be put back into a view later: cacheView stores it
 * and restoreView loads it. The constructor decides once whether to use an in-memory blob or a
 * cache file path. cacheView must run before restoreView for there to be anything to load.
 */
package com.huawei.hiclass.classroom.wbds.view;

import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 用于缓存笔迹绘制控件的helper。
 */
public class HandwritingViewCacheHelper {
    private static final String TAG = "HandwritingViewCacheHelper";

    private final String cacheName;
    private final boolean supportsSaveBlob;
    /**
     * Held only in memory and replaced by each cacheView in blob mode. It is null until then, and
     * also when saveBlob returns null.
     */
    private byte[] blobCache;

    public HandwritingViewCacheHelper() {
        // Blob mode is used when the stylus engine reports no education support, or when both
        // saveBlob and loadBlob are reported valid for the paint view. Otherwise only file save
        // and load are used.
        supportsSaveBlob = !HwEngineFactory.isSupportEducation(ApplicationUtil.getApplication())
                || (HwEngineFactory.checkFunctionValid("HwStylusPaintView", "saveBlob")
                && HwEngineFactory.checkFunctionValid("HwStylusPaintView", "loadBlob"));
        cacheName = RsFileUtils.getHandwritingCacheFilePath(ApplicationUtil.getApplication(), "_handwriting_cache");
        Logger.info(TAG, "HandwritingViewCacheHelper::mIsSupportSaveBlob:{0}", supportsSaveBlob);
    }

    public void cacheView(HandWritingView handWritingView) {
        if (handWritingView == null) {
            Logger.warn(TAG, "cache::handWritingView is null.");
            return;
        }
        Logger.info(TAG, "cache::");
        if (supportsSaveBlob) {
            blobCache = handWritingView.saveBlob();
            if (blobCache != null) {
                Logger.debug(TAG, "cache::size:{0}", blobCache.length);
            }
        } else {
            // The cache directory is created before each file save so that save has a place to
            // write.
            RsFileUtils.createHandwritingCacheDirIfNotExist(ApplicationUtil.getApplication());
            handWritingView.save(cacheName);
        }
    }

    public void restoreView(HandWritingView handWritingView) {
        if (handWritingView == null) {
            Logger.warn(TAG, "restore::handWritingView is null.");
            return;
        }
        Logger.info(TAG, "restore::");
        // In blob mode with no blob yet (nothing cached, or saveBlob gave null), this falls back
        // to loading from the cache file path.
        if (supportsSaveBlob && (blobCache != null)) {
            handWritingView.loadBlob(blobCache);
        } else {
            handWritingView.load(cacheName);
        }
    }
}
