/*
 * Copies and deletes a handwriting record made of a main file plus a separate points file whose
 * path is stored inside the record. copyFile loads the source record and copies its points file
 * into the destination's directory. It then points the record at that copy and saves the record
 * under the destination name. deleteFile reads the record first to find its points file, then
 * removes both files. Each call builds its own loader, logs every failure and reports the outcome
 * as a boolean.
 */
package com.huawei.hiclass.classroom.display;

import com.huawei.hiclass.classroom.handwriting.simple.persist.HandwritingData;
import com.huawei.hiclass.classroom.handwriting.simple.persist.HandwritingDataLoader;
import com.huawei.hiclass.classroom.handwriting.simple.persist.HandwritingDataLoaderImpl;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.file.FileCleaner;

import java.io.File;

/**
 * 手写文件工具类
 *
 */
public class HandwritingFileUtil {
    /**
     * Returns false without touching disk when either path is empty, both paths are equal, or
     * either path has no parent directory. It also returns false when the source cannot be loaded
     * or names no points file. Work is ordered so a failure leaves at most nothing behind: the
     * points file is copied first, and that copy is deleted again if saving the record fails.
     */
    public static boolean copyFile(String srcFile, String dstFile) {
        if (StringUtils.isEmptyString(srcFile) || StringUtils.isEmptyString(dstFile)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::param invalid.");
            return false;
        }
        if (StringUtils.isEqual(srcFile, dstFile)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::srcFile and dstFile is same.");
            return false;
        }
        // The parent directories are needed below to re-root the points path; a bare file name has
        // no parent.
        String srcPathParentDir = new File(srcFile).getParent();
        String dstPathParentDir = new File(dstFile).getParent();
        if (StringUtils.isEmptyString(srcPathParentDir) || StringUtils.isEmptyString(dstPathParentDir)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::parent dir invalid.");
            return false;
        }
        HandwritingDataLoader handwritingDataLoader = new HandwritingDataLoaderImpl();
        HandwritingData handwritingData = handwritingDataLoader.load(srcFile);
        if (handwritingData == null) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::load simple handwriting has error.");
            return false;
        }
        String srcPointFile = handwritingData.getPointsPath();
        if (StringUtils.isEmptyString(srcPointFile)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::point path invalid.");
            return false;
        }
        // Re-roots the points path by swapping the source directory for the destination one. For
        // example, src /a/x.hw, dst /b/y.hw and points /a/x.pts give /b/x.pts. String.replace
        // swaps every occurrence of the directory text, not just the leading one.
        String dstPointFile = srcPointFile.replace(srcPathParentDir, dstPathParentDir);
        boolean copyPointFile = FileCleaner.copyFile(srcPointFile, dstPointFile);
        if (!copyPointFile) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::copy point file fail.");
            return false;
        }
        // The path must be updated before saving so that the stored record refers to the copied
        // points file rather than the source's.
        handwritingData.setPointsPath(dstPointFile);
        // If saving fails, the copied points file is removed so that nothing is left behind.
        if (!handwritingDataLoader.save(handwritingData, dstFile)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "copyFile::save simple handwriting fail.");
            FileCleaner.deleteFilePath(dstPointFile);
            return false;
        }
        return true;
    }

    /**
     * The result reflects only whether the main file was deleted. A failed points-file delete is
     * just logged, and a record that cannot be loaded skips the points file entirely. The record
     * is loaded before anything is deleted because the main file is the only place the points path
     * is kept.
     */
    public static boolean deleteFile(String file) {
        if (StringUtils.isBlankString(file)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "deleteFile::param invalid.");
            return false;
        }
        HandwritingDataLoader handwritingDataLoader = new HandwritingDataLoaderImpl();
        HandwritingData handwritingData = handwritingDataLoader.load(file);
        if (handwritingData != null && !StringUtils.isBlankString(handwritingData.getPointsPath())) {
            boolean succeed = FileCleaner.deleteFilePath(handwritingData.getPointsPath());
            if (!succeed) {
                Logger.warn("SimpleHandwritingContentFileUtil", "deleteFile::delete point file return false.");
            }
        }
        if (!FileCleaner.deleteFilePath(file)) {
            Logger.warn("SimpleHandwritingContentFileUtil", "deleteFile::delete main file return false.");
            return false;
        }
        return true;
    }
}
