/*
 * Wipes local whiteboard data and answers stylus and history-record questions for the classroom
 * whiteboard. clearWhiteboardData runs four private cleaners in a fixed order: pen content files
 * and handwriting directories, the screenshot directory, the image cache folder, then the
 * sharing-record database. getStylusTypeCode and getEducationTypeCode each return 0 or 1.
 * canReedit compares a record's whiteboard type with the education code before it looks at the
 * record's version and pages. The class keeps no state of its own; all data it touches is on disk
 * or in the database.
 */
package com.huawei.hiclass.classroom.core.compat;

import android.app.Application;

import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperator;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.file.FileCleaner;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The type Pen kit util.
 *
 */
public class WhiteboardUtil {
    private static final String TAG = "WhiteboardUtil";

    /**
     * Removes files matching the pen content pattern, then the handwriting file and cache
     * directories, all resolved from the same application instance.
     */
    private static void clearSharingFiles() {
        Application app = ApplicationUtil.getApplication();
        clearPenCtnFiles(app);

        // delete all temp files and temp directory
        RsFileUtils.clearHandwritingFileDir(app);
        RsFileUtils.clearHandwritingCacheDir(app);
    }

    /**
     * This is the only cleaner that catches an exception. An IOException from resolving the
     * canonical cache path is logged and swallowed, so clearWhiteboardData still goes on to clear
     * the records. Nothing is deleted when the cache directory is null or missing.
     */
    private static void clearScreenshotCache() {
        // clear screen shot cache
        try {
            File cacheFile = ApplicationUtil.getApplication().getCacheDir();
            if (cacheFile != null && cacheFile.exists()) {
                String screenShotCacheDir = cacheFile.getCanonicalPath() + File.separator + "image_manager_disk_cache";
                FileCleaner.deleteFileOrDir(new File(screenShotCacheDir));
            }
        } catch (IOException e) {
            Logger.error(TAG, "clearWbdShareData screenshot cache io exception");
        }
    }

    /**
     * A new database operator is built and initialised with the application on every call, and
     * only then handed to the record DAO whose clearAll empties the records.
     */
    private static void clearRecords() {
        // clear all records
        RemoteSharingDbOperator dbOperator = new RemoteSharingDbOperatorImpl();
        dbOperator.init(ApplicationUtil.getApplication());
        new WhiteBoardSharingRecordDaoImpl(dbOperator).clearAll();
    }

    private static void clearDataDirectory() {
        // delete all screenshot
        String dirPath = RsFileUtils.getScreenShotDirPath(ApplicationUtil.getApplication());
        FileCleaner.deleteFileOrDir(new File(dirPath));
    }

    /**
     * clear whiteboard data
     */
    public static void clearWhiteboardData() {
        Logger.info(TAG, "clearWhiteboardData::start");
        clearSharingFiles();
        clearDataDirectory();
        clearScreenshotCache();
        clearRecords();
        Logger.info(TAG, "clearWhiteboardData::success.");
    }

    /**
     * get the code of stylus type
     *
     * @return 0:mode of landscape, 1:mode of portrait
     */
    public static int getStylusTypeCode() {
        return ScreenInfoUtils.isLandscape() ? 0 : 1;
    }

    /**
     * get the code of editions type
     *
     * @return 0:supports education edition of stylus, 1:does not support education edition of stylus
     */
    public static int getEducationTypeCode() {
        return isSupportEducation() ? 0 : 1;
    }

    /**
     * judge if the stylus supports education edition.
     *
     * @return true:supports education edition of stylus,false:does not support education edition of stylus
     */
    public static boolean isSupportEducation() {
        boolean isSupportEducation = HwEngineFactory.isSupportEducation(ApplicationUtil.getApplication());
        Logger.debug(TAG, "isSupportEducation {0}", isSupportEducation);
        return isSupportEducation;
    }

    /**
     * The regex accepts any name that contains pen_ctn_ anywhere, for example page1_pen_ctn_3,
     * checked against the app's files directory.
     */
    private static void clearPenCtnFiles(Application app) {
        FileCleaner.deleteMatching(app.getFilesDir(), ".*pen_ctn_.*");
    }

    /**
     * check if the history can reedit.
     *
     * @param sharingRecord history sharing record
     * @return true : can reedit. false : not can reedit
     */
    public static boolean canReedit(WhiteBoardSharingRecord sharingRecord) {
        // Checks run in order. A null record is refused. A type that differs from the current
        // education code is refused, for example type 1 on a device whose code is 0. A version of
        // 202110 or higher is accepted. Below that version, type 0 is accepted, and any other type
        // is accepted unless isSimpleHistoryBoard reports a simple board.
        if (sharingRecord == null) {
            Logger.debug(TAG, "history record is null,so can not reedit");
            return false;
        } else if (sharingRecord.getWhiteBoardType() != WhiteboardUtil.getEducationTypeCode()) {
            Logger.warn(TAG, "history record type is not adapted, now can not open it.");
            return false;
        } else if (sharingRecord.getVersion() >= 202110) {
            Logger.debug(TAG, "history record version >= 202110, can reedit");
            return true;
        } else {
            if (sharingRecord.getWhiteBoardType() == 0) {
                Logger.warn(TAG, "history record type is penkit, can open it.");
                return true;
            } else {
                boolean canReedit = !isSimpleHistoryBoard(sharingRecord);
                if (!canReedit) {
                    Logger.warn(TAG, "history record is can not reedit");
                }
                return canReedit;
            }
        }
    }

    /**
     * A board counts as simple only when it has exactly one page and that page's title is null.
     * Null content, zero pages, or two or more pages all return false, which canReedit turns into
     * true.
     */
    private static boolean isSimpleHistoryBoard(WhiteBoardSharingRecord sharingRecord) {
        List<WhiteBoardContent> whiteBoardContents = sharingRecord.getPagedContents();
        if (whiteBoardContents == null) {
            Logger.warn(TAG, "history record no has content, history data is error");
            return false;
        }

        if (whiteBoardContents.size() != 1) {
            Logger.warn(TAG, "history record page number > 1, not history simple board");
            return false;
        }

        // check if there are pen data
        if (whiteBoardContents.get(0).getTitle() != null) {
            Logger.warn(TAG, "history record pen data path is not null, not history simple board");
            return false;
        }

        return true;
    }
}
