/*
 * Builds paths under the app's private files and cache folders and reads and writes image files
 * there. Snapshot PNGs live in a snapshots folder under the files dir, which the save and resolve
 * methods create on demand. Print PNGs go to a print folder under the cache dir after a free-space
 * check. Handwriting folders exist under both the cache and files dirs, and the cache folder can
 * be created while either can be cleared. Sizes are summed recursively in bytes and converted to
 * kB with two decimals, and failures surface as null, false, 0 or a silent return after a log line
 * rather than as exceptions.
 */
package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.DataSafeUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.file.FileCleaner;
import com.huawei.hiclass.common.utils.file.FileSpaceChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * RsFileUtils
 *
 */
public class RsFileUtils {
    private static final String TAG = "RsFileUtils";

    /**
     * Wraps getScreenShotDirPath in a File; java.io.File drops the trailing separator, so the
     * result names the snapshots folder itself. The folder is not created here.
     */
    public static File getScreenShotDirFile(Context context) {
        String ssfPath = getScreenShotDirPath(context);
        if (ssfPath == null) {
            Logger.warn(TAG, "getRwbScreenShotDirFile --> ssfPath is null");
            return null;
        }
        return new File(ssfPath);
    }

    /**
     * getScreenShotDirPath
     *
     * @param context context
     * @return String
     */
    public static String getScreenShotDirPath(Context context) {
        // Ends with a separator, so a file name can be appended directly, e.g. a files dir of
        // /data/x/files gives /data/x/files/snapshots/ for the folder.
        return context.getFilesDir().getPath() + File.separator + "snapshots" + File.separator;
    }

    /**
     * getPrintCacheDirFile
     *
     * @param context context
     * @return File
     */
    public static File getPrintCacheDirFile(Context context) {
        String ssfPath = getPrintCacheDirPath(context);
        return new File(ssfPath);
    }

    /**
     * getPrintCacheDirPath
     *
     * @param context context
     * @return String
     */
    public static String getPrintCacheDirPath(@NonNull Context context) {
        // Unlike the snapshot path this has no trailing separator, so callers joining a file name
        // must add File.separator themselves.
        return context.getCacheDir().getPath() + File.separator + "print";
    }


    /**
     * getTotalFileSize
     *
     * @param context context for getting sizes of the app's private file folders
     * @return int
     */
    public static int getTotalFileSize(Context context) {
        // A null context gives 0 kB instead of an exception.
        if (context == null) {
            Logger.warn(TAG, "getTotalFileSize --> context is null");
            return 0;
        }
        // The value is in kB rounded to two decimals. The int cast drops the fraction, e.g.
        // 1537.49 becomes 1537.
        double systemSizes = getFolderSizeKb(context.getFilesDir().getPath());
        // files dir size, which already includes the snapshots dir (unit is kB)
        return (int) (systemSizes);
    }


    /**
     * @param context  application context
     * @param fileName file name in bmp format
     * @return path in bmp format
     */
    public static String resolveBmpPathInApp(@NonNull Context context, String fileName) {
        // Stays null if canonicalisation fails, and that null is then returned.
        String rtPath = null;

        File appDir = getScreenShotDirFile(context);
        if (appDir == null) {
            Logger.error(TAG, "resolveBmpPathInApp -> appDir is null");
            return null;
        }
        // mkdir creates only the last folder, so it depends on the files dir already existing; a
        // failed mkdir ends the call with null.
        if (!appDir.exists()) {
            boolean result = appDir.mkdir();
            if (!result) {
                Logger.debug(TAG, "mkdir fail");
                return null;
            }
        }

        File imageFile = new File(appDir, fileName);
        try {
            // getCanonicalPath resolves . and .. segments and symbolic links into an absolute
            // path; only the path is computed, and the file itself is neither created nor checked.
            rtPath = imageFile.getCanonicalPath();
        } catch (IOException ioe) {
            Logger.error(TAG, "resolveBmpPathInApp io exception");
        }
        return rtPath;
    }

    /**
     * saveBitmapInApp
     *
     * @param bmp         bmp
     * @param context     context
     * @param newFileName newFileName
     */
    public static void saveBitmapInApp(Bitmap bmp, Context context, String newFileName) {
        // A blank name is rejected together with null arguments; nothing is written and the caller
        // is not told.
        if (bmp == null || context == null || StringUtils.isBlankString(newFileName)) {
            Logger.error(TAG, "saveBitmapInApp -> has null params");
            return;
        }
        File appDir = getScreenShotDirFile(context);
        if (appDir == null) {
            Logger.error(TAG, "saveBitmapInApp -> ssfDir is null");
            return;
        }
        if (!appDir.exists()) {
            boolean result = appDir.mkdir();
            if (!result) {
                Logger.debug(TAG, "mkdir fail");
                return;
            }
        }
        // An existing file with the same name is truncated and overwritten when FileOutputStream
        // opens it.
        File file = new File(appDir, newFileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, and 100 is the highest quality value the API takes.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // Runs only after the bytes are flushed and inside the same try, so it is skipped when
            // opening or writing the file fails.
            DataSafeUtils.setSecurityLevel(file.getPath());
        } catch (FileNotFoundException fne) {
            Logger.error(TAG, "saveBitmapInApp read failed");
        } catch (IOException ioe) {
            Logger.error(TAG, "saveBitmapInApp io exception");
        }
    }

    /**
     * savePrintBitmapInCache
     *
     * @param bmp         bmp
     * @param context     context
     * @param newFileName newFileName
     */
    public static void savePrintBitmapInCache(Bitmap bmp, Context context, String newFileName) {
        if (bmp == null || context == null || StringUtils.isBlankString(newFileName)) {
            Logger.error(TAG, "savePrintBitmapInCache -> has null params");
            return;
        }
        File appDir = getPrintCacheDirFile(context);
        if (appDir == null) {
            Logger.error(TAG, "savePrintBitmapInCache -> ssfDir is null");
            return;
        }
        if (!appDir.exists()) {
            boolean result = appDir.mkdir();
            if (!result) {
                Logger.warn(TAG, "mkdir fail");
                return;
            }
        }
        // The space check runs on the folder after it exists and before any file is opened, so a
        // failed check leaves no partial file behind.
        if (!FileSpaceChecker.hasEnoughSpace(appDir)) {
            Logger.error(TAG, "space is not available");
            return;
        }
        Logger.debug(TAG, "space is available");

        File file = new File(appDir, newFileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            DataSafeUtils.setSecurityLevel(file.getPath());
        } catch (FileNotFoundException fne) {
            Logger.error(TAG, "savePrintBitmapInCache read failed");
        } catch (IOException ioe) {
            Logger.error(TAG, "savePrintBitmapInCache io exception");
        }

    }

    /**
     * renameBmpFileInApp
     *
     * @param context     context
     * @param oldFileName oldFileName
     * @param newFileName newFileName
     * @return boolean
     */
    public static boolean renameBmpFileInApp(Context context, String oldFileName, String newFileName) {
        if (context == null) {
            Logger.error(TAG, "renameBmpFileInApp: context is null");
            return false;
        }
        File appDir = getScreenShotDirFile(context);
        if (appDir == null) {
            Logger.error(TAG, "renameBmpFileInApp -> ssfDir is null");
            return false;
        }
        // Without the snapshots folder there can be no old file, so this returns false without
        // creating the folder.
        if (!appDir.exists()) {
            return false;
        }
        if (oldFileName == null) {
            Logger.error(TAG, "renameBmpFileInApp -> oldFileName is null");
            return false;
        }
        if (newFileName == null) {
            Logger.error(TAG, "renameBmpFileInApp -> newFileName is null");
            return false;
        }
        // Both names resolve inside the snapshots folder; a missing old file or a failed renameTo
        // gives false.
        File newFile = new File(appDir, newFileName);
        File oldFile = new File(appDir, oldFileName);
        if (oldFile.exists()) {
            if (oldFile.renameTo(newFile)) {
                // Applied to the new path, since after a successful rename only that path exists.
                DataSafeUtils.setSecurityLevel(newFile.getPath());
                return true;
            }
            Logger.debug(TAG, "renameBmpFileInApp fail");
        }
        return false;
    }


    /**
     * Returns the size of the specified directory or file in kB
     */
    public static double getFolderSizeKb(@NonNull String dirStr) {
        File dir = new File(dirStr);
        // A path that does not exist is not a directory, so it falls to getFileSize, which returns
        // 0, giving 0.0 kB.
        long rawSize = dir.isDirectory() ? getDirectorySize(dir) : getFileSize(dir);
        return formatFileSize(rawSize);
    }


    /**
     * Traverse the specified folder
     */
    private static long getDirectorySize(@NonNull File folders) {
        if (folders == null) {
            Logger.warn(TAG, "getFileSizes --> folders is null");
            return 0L;
        }
        long sizes = 0;
        // listFiles gives null when the path cannot be listed as a folder, and that folder then
        // counts as 0 bytes.
        File[] fileList = folders.listFiles();
        if (fileList == null) {
            Logger.warn(TAG, "getFileSizes --> listFiles is null");
            return 0L;
        }
        // Recurses into subfolders so the total covers the whole tree; the folder entries
        // themselves add no bytes.
        for (File file : fileList) {
            if (file.isDirectory()) {
                sizes += getDirectorySize(file);
            } else {
                sizes += getFileSize(file);
            }
        }
        return sizes;
    }


    /**
     * Get file size
     * The unit is byte; returns 0 if the file does not exist.
     */
    private static long getFileSize(@NonNull File file) {
        if (file == null) {
            Logger.warn(TAG, "getFileSize --> file is null");
            return 0L;
        }
        long sizes = 0L;
        if (file.exists()) {
            // The size is the byte count that available() reports on a freshly opened stream; a
            // file that cannot be opened counts as 0.
            try (FileInputStream fis = new FileInputStream(file)) {
                sizes = (long) fis.available();
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "getFileSize read failed");
            } catch (IOException e) {
                Logger.error(TAG, "IOException!");
            }
        } else {
            Logger.debug(TAG, "The file does NOT EXIST!");
        }
        return sizes;
    }


    /**
     * Format the file unit
     */
    private static double formatFileSize(long fileSCource) {
        double fileSizeLong;
        // Locale.ROOT fixes '.' as the decimal separator, so Double.valueOf can parse the text
        // back; with a comma separator the parse would fail and the method would return 0.0.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Example: 1574400 bytes / 1024 = 1537.5, formatted as "1537.50" and parsed to 1537.5; 0
        // bytes formats as ".00", which parses to 0.0.
        double fileS = (double) fileSCource / 1024;
        String fileSizeString = df.format(fileS);
        try {
            fileSizeLong = Double.valueOf(fileSizeString);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "formatFileSize() catch an Exception");
            fileSizeLong = 0.0;
        }
        return fileSizeLong;
    }

    /**
     * The same handwriting folder name is used under the cache dir here and under the files dir
     * below, both without a trailing separator.
     */
    private static String getHandwritingCacheDirPath(@NonNull Context context) {
        return context.getCacheDir().getPath() + File.separator + "handwriting";
    }

    private static String getHandwritingFileDirPath(@NonNull Context context) {
        return context.getFilesDir().getPath() + File.separator + "handwriting";
    }

    /**
     * getHandwritingCacheFilePath
     *
     * @param context     context
     * @param newFileName newFileName
     * @return HandwritingCacheFilePath
     */
    public static String getHandwritingCacheFilePath(@NonNull Context context, String newFileName) {
        // Only builds the path; the folder may not exist yet, and
        // createHandwritingCacheDirIfNotExist is what creates it.
        return getHandwritingCacheDirPath(context) + File.separator + newFileName;
    }

    /**
     * getHandwritingFilePath
     *
     * @param context     context
     * @param newFileName newFileName
     * @return HandwritingFilePath
     */
    public static String getHandwritingFilePath(@NonNull Context context, String newFileName) {
        return getHandwritingFileDirPath(context) + File.separator + newFileName;
    }

    /**
     * createHandwritingCacheDirIfNotExist
     *
     * @param context
     */
    public static void createHandwritingCacheDirIfNotExist(Context context) {
        if (context == null) {
            Logger.warn(TAG, "createHandwritingCacheDirIfNotExist::context is null.");
            return;
        }
        String handwritingCacheDirPath = getHandwritingCacheDirPath(context);
        File handwritingCacheDir = new File(handwritingCacheDirPath);
        if (!handwritingCacheDir.exists()) {
            // mkdirs also creates missing parents; its result is only logged, so callers cannot
            // tell whether the folder now exists.
            boolean mkdirResult = handwritingCacheDir.mkdirs();
            Logger.info(TAG, "createCacheDirIfNotExist::mkdirs return {0}", mkdirResult);
        }
    }

    /**
     * clearHandwritingCacheDir
     *
     * @param context
     */
    public static void clearHandwritingCacheDir(Context context) {
        if (context == null) {
            Logger.warn(TAG, "clearHandwritingCacheDir::context is null.");
            return;
        }
        String handwritingCacheDirPath = getHandwritingCacheDirPath(context);
        File handwritingCacheDir = new File(handwritingCacheDirPath);
        // Skipped when the folder is absent, so a repeated clear does nothing and logs nothing.
        if (handwritingCacheDir.exists()) {
            boolean result = FileCleaner.deleteDirectory(handwritingCacheDir);
            Logger.info(TAG, "clearHandwritingCacheDir::clearFolder return {0}", result);
        }
    }

    /**
     * clearHandwritingFileDir
     *
     * @param context
     */
    public static void clearHandwritingFileDir(Context context) {
        if (context == null) {
            Logger.warn(TAG, "clearHandwritingFileDir::context is null.");
            return;
        }
        String handwritingFileDirPath = getHandwritingFileDirPath(context);
        File handwritingFileDir = new File(handwritingFileDirPath);
        if (handwritingFileDir.exists()) {
            boolean result = FileCleaner.deleteDirectory(handwritingFileDir);
            Logger.info(TAG, "clearHandwritingFileDir::clearFolder return {0}", result);
        }
    }

    /**
     * get File name
     *
     * @param path
     */
    public static String getFileName(String path) {
        if (StringUtils.isBlankString(path)) {
            return "";
        }
        int lastIndexOf = path.lastIndexOf(File.separator);
        // Example with '/' as separator: "/a/b.png" gives "b.png"; "/b.png" has its separator at
        // index 0 and is returned whole; "dir/" has nothing after the separator and is also
        // returned whole, as is a path with no separator.
        return lastIndexOf > 0 && path.length() > lastIndexOf + 1 ? path.substring(lastIndexOf + 1) : path;
    }
}
