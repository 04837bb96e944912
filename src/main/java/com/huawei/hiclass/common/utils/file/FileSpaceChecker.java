/*
 * Reports the free bytes on the filesystem that holds a path, using android.os.StatFs, and returns
 * -1 when the input is null, empty or cannot be resolved. The File overload turns the file into
 * its canonical path, and both public overloads lead to the private StatFs overload;
 * hasEnoughSpace compares the result against a fixed threshold.
 */
package com.huawei.hiclass.common.utils.file;

import android.os.StatFs;
import android.text.TextUtils;

import com.huawei.hiclass.common.utils.Logger;

import java.io.File;
import java.io.IOException;

public class FileSpaceChecker {
    /**
     * 获取文件所在位置的空余存储空间
     *
     * @param file file
     * @return 空余存储空间，出错时返回-1
     */
    public static long availableSpace(File file) {
        if (file == null) {
            return -1L;
        }
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.error("FileSpaceCalculator", "getDiskSpace : error");
            return -1L;
        }
        return availableSpace(canonicalPath);
    }

    /**
     * 判断存储空间是否充足
     *
     * @param path 文件路径
     * @return true-空间充足,false-空间不足
     */
    public static boolean hasEnoughSpace(String path) {
        // The threshold is 20971520 bytes (20 MiB), and the error value -1 is below it, so any
        // error reads as not enough space.
        return availableSpace(path) > 20971520L;
    }

    /**
     * 判断存储空间是否充足
     *
     * @param file file
     * @return true-空间充足,false-空间不足
     */
    public static boolean hasEnoughSpace(File file) {
        return availableSpace(file) > 20971520L;
    }

    /**
     * 获取存储空间
     *
     * @param path 文件路径
     * @return 空余存储空间
     */
    public static long availableSpace(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.warn("FileSpaceCalculator", "file path error.");
            return -1L;
        }

        StatFs fs;
        try {
            // StatFs throws IllegalArgumentException when the path cannot be queried, for example
            // when it does not exist.
            fs = new StatFs(path);
        } catch (IllegalArgumentException e) {
            Logger.error("FileSpaceCalculator", "getDiskSpace: error");
            return -1L;
        }
        return availableSpace(fs);
    }

    private static long availableSpace(StatFs statFs) {
        if (statFs == null) {
            return -1L;
        }

        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        // Both factors are long before they are multiplied, so large volumes cannot overflow int:
        // 1000 available blocks of 4096 bytes give 4096000.
        long diskSpaceAvailable = availableBlocks * blockSize;
        Logger.debug("FileSpaceCalculator",
            "diskSpaceAvailable : fs.getAvailableBlocks() = {0}, fs.getBlockSize() = {1},"
                + "nSDFreeSize = {2}", availableBlocks, blockSize, diskSpaceAvailable);
        return diskSpaceAvailable;
    }
}
