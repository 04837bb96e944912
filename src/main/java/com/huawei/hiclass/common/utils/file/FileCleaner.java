/*
 * Deletes files and folders by regex match or by clearing a whole tree, and copies single files
 * through file channels. deleteFileOrDir and deleteDirectory call each other to walk a tree, while
 * deleteMatching recurses on its own and uses matchesPattern to decide what to descend into or
 * delete. Failures are logged instead of thrown, and are reported through a boolean result or not
 * at all.
 */
package com.huawei.hiclass.common.utils.file;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

public class FileCleaner {
    /**
     * 清除匹配的文件或者文件夹
     *
     * @param rootFile rootFile
     * @param mPattern mPattern
     */
    public static void deleteMatching(File rootFile, String mPattern) {
        if (rootFile == null || !rootFile.exists() || mPattern == null) {
            Logger.warn("FileOperationUtils", "deleteMatchFile --> rootfile is null or not exists");
            return;
        }

        File[] files = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            Logger.warn("FileOperationUtils", "deleteMatchFile --> rootfile is empty file");
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // The pattern must match the whole canonical path, and a directory is entered only if
            // its own path matches: with ".*\.tmp", /d/a.tmp is deleted, but nothing inside
            // /d/cache is visited because /d/cache does not match.
            if (matchesPattern(file, mPattern)) {
                // A matching directory has its matching entries removed, but the directory itself
                // is never deleted here.
                if (file.isDirectory()) {
                    deleteMatching(file, mPattern);
                } else {
                    deleteSingleFile(file);
                }
            }
        }
    }
    private static boolean matchesPattern(File file, String mPattern) {
        if (file == null || mPattern == null) {
            Logger.error("FileOperationUtils", "deleteMatchFile --> params is null");
            return false;
        }

        String canonicalPath = null;
        try {
            // The canonical path resolves symbolic links and "." or ".." segments, so the pattern
            // is tested against the real location rather than the path as given.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.error("FileOperationUtils", "deleteMatchFile io exception");
        }
        // An IOException leaves canonicalPath null, so a path that cannot be resolved counts as
        // not matching and is kept.
        if (canonicalPath == null) {
            Logger.info("FileOperationUtils", "deleteMatchFile --> file path is null");
            return false;
        }
        return Pattern.matches(mPattern, canonicalPath);
    }

    private static void deleteSingleFile(@NonNull File file) {
        boolean delete = file.delete();
        if (!delete) {
            Logger.warn("FileOperationUtils", "delete file is failed");
        }
    }

    /**
     * 删除文件，或清空目录下的内容
     *
     * @param fileOrDir 文件文件夹
     */
    public static void deleteFileOrDir(File fileOrDir) {
        if (fileOrDir == null || !fileOrDir.exists()) {
            Logger.debug("FileOperationUtils", "folder is null or not exists");
            return;
        }

        try {
            if (fileOrDir.isDirectory()) {
                deleteDirectory(fileOrDir);
            } else {
                deleteSingleFile(fileOrDir);
            }
        } catch (SecurityException e) {
            Logger.error("FileOperationUtils", "delete is fail exception");
        }
    }

    /**
     * 删除目录下的文件和子目录内容
     *
     * @param directory directory
     * @return 始终返回true
     */
    public static boolean deleteDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return true;
        }
        if (!directory.isDirectory()) {
            return true;
        }
        File[] files = directory.listFiles();
        if (files == null || files.length <= 0) {
            return true;
        }
        for (File file : files) {
            // Subdirectories are cleared through deleteFileOrDir, which empties them but leaves
            // each directory entry in place, so the tree ends up as empty folders.
            if (file.isDirectory()) {
                deleteFileOrDir(file);
            } else {
                deleteSingleFile(file);
            }
        }
        return true;
    }

    /**
     * 复制文件
     *
     * @param srcFilePath 源文件路径
     * @param dstFilePath 目标文件路径
     * @return true-复制成功,false-复制失败
     */
    public static boolean copyFile(String srcFilePath, String dstFilePath) {
        if (StringUtils.isEmptyString(srcFilePath) || StringUtils.isEmptyString(dstFilePath)) {
            return false;
        }
        // Paths are compared as strings before any file is touched, because copying a file onto
        // itself would delete the source below.
        if (StringUtils.isEqual(srcFilePath, dstFilePath)) {
            Logger.warn("FileOperationUtils", "copyFile::srcFile and dstFile is same.");
            return false;
        }

        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            Logger.warn("FileOperationUtils", "copyFile::srcFile not exist.");
            return false;
        }
        File dstFile = new File(dstFilePath);
        // An existing destination is removed first, and a failed delete is only logged; the
        // FileOutputStream below truncates the file in any case.
        if (dstFile.exists()) {
            boolean isDeleteSuccess = dstFile.delete();
            Logger.debug("FileOperationUtils", "copyFile::delete return {0}.", isDeleteSuccess);
        }

        File parentDir = dstFile.getParentFile();
        // getParentFile is null for a bare name with no directory part, such as "out.bin", and the
        // copy is refused in that case.
        if (parentDir == null) {
            Logger.warn("FileOperationUtils", "copyFile::parentDir is null");
            return false;
        }
        if (!parentDir.exists() && !parentDir.mkdirs()) {
            Logger.warn("FileOperationUtils", "copyFile::mkdirs return false");
            return false;
        }

        try (FileChannel inputChannel = new FileInputStream(srcFile).getChannel();
             FileChannel outputChannel = new FileOutputStream(dstFile).getChannel()) {
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException ex) {
            Logger.error("FileOperationUtils", "copyFile::exception,{0}", ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 删除文件
     *
     * @param filePath 文本路径
     * @return true-删除成功；false-删除失败
     */
    public static boolean deleteFilePath(String filePath) {
        // Unlike deleteFileOrDir, this makes a single File.delete call, so a non-empty directory
        // returns false.
        if (StringUtils.isEmptyString(filePath)) {
            Logger.info("FileOperationUtils", "deleteFile::filePath empty.");
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Logger.warn("FileOperationUtils", "deleteFile::file not exist.");
            return false;
        }
        boolean deleteStatus = file.delete();
        if (!deleteStatus) {
            Logger.warn("FileOperationUtils", "deleteFile::delete return false.");
        }

        return deleteStatus;
    }
}
