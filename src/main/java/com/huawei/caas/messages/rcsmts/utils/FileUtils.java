/*
 * Handles the files behind outgoing messages. Destination, thumbnail and encrypted-copy paths are
 * built under a "SentFiles" folder in the app's external files directory. The folder is always
 * made valid first through recreateValidDestDirectory or validateFileDir, which clear plain files
 * blocking the path and then create the directories. Free names come from findTheRightIndexFile or
 * findTheRightIndexSendFile. Attachment and thumbnail paths collected from message parameters,
 * including nested forwarded messages, are deleted file by file. The remaining static helpers
 * split paths, check names and parse a server status code; there is no mutable shared state.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi;
import com.huawei.caas.messages.rcsmts.HwRcsMtsUtils;
import com.huawei.usp.UspLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Together with THUMB_SUFFIX_NAME this turns "photo.png" into "photo_thumb.jpg".
     */
    private static final String THUMB_PICTURE_NAME = "thumb";
    private static final String THUMB_SUFFIX_NAME = ".jpg";
    /**
     * -1 is what lastIndexOf returns when the name has no dot.
     */
    private static final int LAST_INDEX = -1;
    private static final int DEFAULT_DOT_INDEX = -1;
    private static final String NAME_SEPARATOR = "_";

    private FileUtils() {}

    /**
     * createCryptFilePath
     *
     * @param context context
     * @return file path
     */
    public static String createCryptFilePath(Context context) {
        if (context == null) {
            UspLog.e(TAG, "context is null");
            return null;
        }
        String destFilePath;
        try {
            // Null when external storage is not available, which ends the method with null.
            File externalFilesDir = context.getExternalFilesDir((String) null);
            if (externalFilesDir == null) {
                UspLog.e(TAG, "createCryptFilePath: external files dir is null");
                return null;
            }
            // The canonical form resolves ".." and links, so the returned path is absolute and
            // normalised.
            destFilePath =
                    externalFilesDir.getCanonicalPath()
                            + "/SentFiles";
            File destDirectory = new File(destFilePath);
            // Creates SentFiles when missing, or repairs it when a plain file occupies the path.
            if (!validateFileDir(destDirectory, destFilePath)) {
                UspLog.e(TAG, "createCryptFilePath: Directory is invalid.");
                return null;
            }
            Random rand = (SecureRandomFactory.getSecureRandom());
            // Yields a value from 0 to 2147483646 that is appended straight after the millisecond
            // time, e.g. time 123 and code 45 give ".../SentFiles/12345". The file itself is not
            // created here.
            int fileCode = rand.nextInt(2147483647);
            long time = System.currentTimeMillis();
            destFilePath =
                    new StringBuilder(destFilePath)
                            .append(File.separator)
                            .append(time)
                            .append(fileCode)
                            .toString();
            return destFilePath;
        } catch (IOException e) {
            UspLog.e(TAG, "create crypt file path with exception.");
            return null;
        }
    }

    /**
     * Returns true for an existing directory, otherwise the result of mkdirs, which is false when
     * a plain file blocks some component.
     */
    private static boolean createRootDir(String fileDirPath) {
        File fileDir = new File(fileDirPath);
        if (fileDir.exists() && fileDir.isDirectory()) {
            return true;
        }
        if (fileDir.mkdirs()) {
            return true;
        }
        UspLog.e(TAG, "createRootDir: failed to create parent directory");
        return false;
    }

    /**
     * 删除文件
     *
     * @param path file path
     * @return ret flag
     */
    public static boolean delete(String path) {
        // Returns false for an empty path or a missing file, otherwise the result of File.delete,
        // which is false for a non-empty directory.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Walks from the given path up to the root, deleting any component that exists as a regular
     * file so that mkdirs can later build the chain. For "/a/b/c" where "/a/b" is a file: c is
     * missing, b is deleted, then "/a" and "/" are checked, and the null parent of "/" returns
     * true. Stops with false at the first file that cannot be deleted.
     */
    private static boolean deleteErrorRootDir(String fileDirPath) {
        if (TextUtils.isEmpty(fileDirPath)) {
            UspLog.e(TAG, "deleteErrorRootDir: fileDirPath is empty");
            return false;
        }
        File fileDir = new File(fileDirPath);
        if (fileDir.exists() && !fileDir.isDirectory()) {
            if (!fileDir.delete()) {
                UspLog.e(TAG, "deleteErrorRootDir: file cannot be deleted");
                return false;
            }
        }
        String parentDirPath = fileDir.getParent();
        if (parentDirPath == null) {
            UspLog.i(TAG, "deleteErrorRootDir: parent name has reached base directory");
            return true;
        }
        return deleteErrorRootDir(parentDirPath);
    }

    private static void deleteFileByPath(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File fileDir = new File(filePath);
                // A single delete whose result is only logged; a directory goes away only if it is
                // empty.
                boolean result = fileDir.delete();
                UspLog.e(TAG, "deleteFileByPath, delete file ret: " + result);
            }
        } catch (SecurityException e) {
            UspLog.e(TAG, "deleteFileByPath, delete file error, SecurityException");
        }
    }

    /**
     * deleteFilesByMsgParams
     *
     * @param msgParams msg params
     */
    public static void deleteFilesByMsgParams(HwRcsMtsApi.MtsMessageParams msgParams) {
        if (msgParams == null) {
            UspLog.w(TAG, "deleteFilesByMsgParams msgParams is null");
            return;
        }
        // A non-null forward list selects the forward branch alone, so the message's own file
        // content is not collected in that case.
        boolean isForwardMsg = (msgParams.getForwardMessageInfoList() != null);
        List<String> filePathList = new ArrayList<>();
        if (isForwardMsg) {
            getFwdMsgFilePaths(msgParams.getForwardMessageInfoList(), filePathList);
        } else {
            getNormalMsgFilePaths(msgParams, filePathList);
        }
        // Each path is deleted on its own, and a failure does not stop the loop.
        for (String path : filePathList) {
            UspLog.d(TAG, String.format(Locale.ROOT, "deleteFilesByMsgParams path: %s",
                    MoreStrings.toSafeString(path)));
            deleteFileByPath(path);
        }
    }

    /**
     * deleteRecursive
     *
     * @param context context
     * @param fileOrDirectory file dir
     */
    public static void deleteRecursive(Context context, File fileOrDirectory) {
        if (context == null || fileOrDirectory == null) {
            UspLog.e(TAG, "deleteRecursive param is null");
            return;
        }
        // The guard against removing the external files root runs only while that directory is
        // available.
        if (context.getExternalFilesDir(null) != null) {
            String externalDir;
            try {
                UspLog.d(TAG, "deleteRecursive fileOrDirectory: " + MoreStrings.toSafeString(fileOrDirectory
                    .getCanonicalPath()));
                externalDir = context.getExternalFilesDir((String) null).getCanonicalPath();
            } catch (IOException e) {
                UspLog.e(TAG, "IOException error");
                return;
            }
            String fileDir = fileOrDirectory.getPath();
            UspLog.d(TAG, String.format(Locale.ROOT, "deleteRecursive fileOrDir: %s",
                    MoreStrings.toSafeString(fileDir)));
            // Compares the argument's path as given with the canonical root path, and the check
            // repeats for every child during recursion.
            if (fileDir.equals(externalDir)) {
                UspLog.d(TAG, "deleteRecursive error!");
                return;
            }
        }
        // Children go first because File.delete fails on a non-empty directory; listFiles returns
        // null on an I/O error, and then only the delete below is tried.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(context, child);
                }
            }
        }

        if (!fileOrDirectory.delete()) {
            UspLog.e(TAG, "deleteRecursive file delete has failed.");
        }
    }

    /**
     * 为了防止文件重名需要在文件结尾增加后缀
     *
     * @param fileName 文件名称
     * @param fileDir 文件所在文件夹
     * @return 文件对象
     */
    public static File findTheRightIndexFile(String fileName, File fileDir) {
        // Returns the first candidate that does not exist: the name itself, then index 0, 1 and so
        // on inserted before the last dot. For example, with "img.jpg" and "img_0.jpg" present the
        // result is "img_1.jpg". Each candidate is built from the original name, the loop has no
        // upper bound, and the file is not created.
        if (fileName == null || fileDir == null) {
            UspLog.e(TAG, "findTheRightIndexFile, original fileName or fileDir is empty.");
            return null;
        }
        File file = new File(fileDir, fileName);
        File resultFile;
        String tempFileName;
        int index = 0;
        while (true) {
            if (!file.exists()) {
                break;
            }
            // Without a dot the index goes at the end, e.g. "readme" becomes "readme_0".
            if (fileName.lastIndexOf(".") == LAST_INDEX) {
                tempFileName = new StringBuilder(fileName).append(NAME_SEPARATOR).append(index)
                        .toString();
            } else {
                int lastDotIndex = fileName.lastIndexOf(".");
                // 需要保证文件名后缀不被修改
                tempFileName = new StringBuilder(fileName.substring(0, lastDotIndex))
                        .append(NAME_SEPARATOR)
                        .append(index)
                        .append(fileName.substring(lastDotIndex))
                        .toString();
            }
            index++;
            resultFile = new File(fileDir, tempFileName);
            file = resultFile;
        }
        resultFile = file;
        return resultFile;
    }

    /**
     * findTheRightIndexSendFile
     *
     * @param fileName org file name
     * @param fileDir file dir
     * @return file
     */
    public static File findTheRightIndexSendFile(String fileName, File fileDir) {
        // Keeps the original name but moves it into a sibling folder named after the base name
        // plus an index. If "doc.pdf" exists, folder "doc_0" is made and "doc_0/doc.pdf" is tried;
        // if that exists too, "doc_1" follows.
        if (fileName == null || fileDir == null) {
            UspLog.e(TAG, "findTheRightIndexSendFile, original fileName or fileDir is empty.");
            return null;
        }
        File file = new File(fileDir, fileName);
        File resultFile;
        String tempFileName;
        int index = 0;
        while (file.exists()) {
            if (fileName.lastIndexOf(".") == LAST_INDEX) {
                tempFileName = new StringBuilder(fileName).append(NAME_SEPARATOR).append(index)
                        .toString();
            } else {
                int lastDotIndex = fileName.lastIndexOf(".");
                tempFileName = new StringBuilder(fileName.substring(0, lastDotIndex))
                        .append(NAME_SEPARATOR)
                        .append(index)
                        .toString();
            }
            index++;
            File tempFile = new File(fileDir, tempFileName);
            // An existing folder with the candidate name is reused as is, and only its contained
            // file is checked on the next pass.
            if (!tempFile.exists()) {
                UspLog.d(TAG, "findTheRightIndexSendFile, Folder does not exist. Creating "
                        + "Folder for file copy.");
                boolean fileCreationSuccess = tempFile.mkdir();
                UspLog.d(TAG,
                        String.format(Locale.ROOT, "findTheRightIndexSendFile, folder "
                                + "creation success : %b", fileCreationSuccess));
                if (!fileCreationSuccess) {
                    // Null is returned when the folder cannot be created, e.g. when its parent is
                    // not writable.
                    return null;
                }
            }
            file = new File(tempFile, fileName);
        }
        resultFile = file;
        return resultFile;
    }

    /**
     * getFileDirectory
     *
     * @param filePath file path
     * @return file path
     */
    public static final String getFileDirectory(String filePath) {
        // "/x/a.txt" gives "/x". Null, a path without a separator, and a separator at index 0 (as
        // in "/a.txt") all give "".
        if (filePath == null) {
            return "";
        }
        int position = filePath.lastIndexOf(File.separator);
        if (position <= 0) {
            return "";
        }
        return filePath.substring(0, position);
    }

    /**
     * getFileName
     *
     * @param filePath file path
     * @return file name
     */
    public static final String getFileName(String filePath) {
        // "/x/a.txt" gives "a.txt". A trailing separator leaves an empty name, which isValidName
        // rejects, so "" is returned.
        if (filePath == null) {
            return "";
        }
        int position = filePath.lastIndexOf(File.separator);
        String fileName = filePath;
        if (position >= 0) {
            fileName = filePath.substring(position + 1);
        }
        if (!isValidName(fileName)) {
            return "";
        }
        return fileName;
    }

    /**
     * getFileSize
     *
     * @param path file path
     * @return size
     */
    public static long getFileSize(String path) {
        // Returns 0 both for an empty path and for a missing file, so 0 does not distinguish an
        // empty file from a missing one.
        if (TextUtils.isEmpty(path)) {
            UspLog.e(TAG, "getFileSize filePath is null or empty");
            return 0;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Appends into filePathList and recurses into nested forward lists. The media and forward
     * checks are independent, so one entry can contribute both its files and its nested files.
     */
    private static void getFwdMsgFilePaths(List<ForwardMessageInfo> forwardMessageInfos,
                                           List<String> filePathList) {
        UspLog.d(TAG, "getFwdMsgFilePaths- begin");
        for (ForwardMessageInfo messageInfo : forwardMessageInfos) {
            int contentType = messageInfo.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(contentType)) {
                // Media entries are expected to carry a non-null file content list.
                int size = messageInfo.getFileContentList().size();
                UspLog.d(TAG,
                        String.format(Locale.ROOT, "getFwdMsgFilePaths- getForwardDownloadMediaIdList size: %d ",
                                size));
                for (int j = 0; j < size; j++) {
                    addFileAndThumbPath(messageInfo.getFileContentList().get(j), filePathList);
                    UspLog.d(TAG, "getFwdMsgFilePaths- mtsMessageFileContent");
                }
            }
            if (HwRcsMtsUtils.isForwardContent(contentType)) {
                UspLog.d(TAG, "getFwdMsgFilePaths- list of list");
                getFwdMsgFilePaths(messageInfo.getForwardMessageInfoList(), filePathList);
            }
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "getFwdMsgFilePaths size: %d", filePathList.size()));
    }

    /**
     * Adds the file path and then the thumbnail path, skipping either when it is empty.
     */
    private static void addFileAndThumbPath(MessageFileContent content, List<String> filePathList) {
        UspLog.d(TAG, "add File And Thumb Path");
        String filePath = content.getFilePath();
        String thumbnailPath = content.getThumbPath();
        if (!TextUtils.isEmpty(filePath)) {
            filePathList.add(filePath);
        }
        if (!TextUtils.isEmpty(thumbnailPath)) {
            filePathList.add(thumbnailPath);
        }
    }

    /**
     * getMimeType
     *
     * @param path file name
     * @return mime type
     */
    public static String getMimeType(String path) {
        // Falls back to "image/jpeg" when the decoder sets no outMimeType, e.g. for a path that is
        // missing or not an image.
        String mineType = "image/jpeg";
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(path, bfo);
        if (!TextUtils.isEmpty(bfo.outMimeType)) {
            mineType = bfo.outMimeType;
        }
        return mineType;
    }

    /**
     * getSuffix
     *
     * @param fileName file name
     * @return file suffix
     */
    public static String getSuffix(String fileName) {
        // Returns the extension including its dot, e.g. "a.tar.gz" gives ".gz". Null or empty
        // input comes back as given, and a name with no dot or a trailing dot ("readme", "a.")
        // comes back whole.
        if (fileName == null || fileName.length() <= 0) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        if ((dot > DEFAULT_DOT_INDEX) && (dot < (fileName.length() - 1))) {
            return fileName.substring(dot);
        }
        return fileName;
    }

    private static void getNormalMsgFilePaths(HwRcsMtsApi.MtsMessageParams msgParams,
                                              List<String> filePathList) {
        UspLog.d(TAG, "getSmallMsgFilePaths");
        MessageFileContent messageFileContent = msgParams.getFileContent();
        // A message without file content adds nothing.
        if (messageFileContent == null) {
            UspLog.d(TAG, "getSmallMsgFilePaths fileContent is null");
            return;
        }
        addFileAndThumbPath(messageFileContent, filePathList);
        UspLog.d(TAG, "getSmallMsgFilePaths size" + filePathList.size());
    }

    /**
     * 检测文件所在文件夹是否存在，不存在创建相应的文件夹目录
     *
     * @param fileDir file dir
     * @param rootPath root path
     * @return is dir valid
     */
    public static boolean validateFileDir(File fileDir, String rootPath) {
        // 文件夹不存在时根据需要 创建文件夹
        if (fileDir.exists()) {
            // An existing path is checked through rootPath, not fileDir, so callers pass the same
            // location for both. An existing directory passes, and a plain file there is deleted
            // and replaced by a directory.
            if (!recreateValidDestDirectory(rootPath)) {
                UspLog.e(TAG, "validateFileDir: Directory is invalid.");
                return false;
            }
        } else {
            // mkdirs fails, for example, when a parent component is a plain file.
            if (!fileDir.mkdirs()) {
                UspLog.e(TAG, "validateFileDir: failed to make directory.");
                return false;
            }
        }
        return true;
    }

    /**
     * recreateValidDestDirectory
     *
     * @param outDirectoryPath directory path
     * @return is directory valid
     */
    public static boolean recreateValidDestDirectory(String outDirectoryPath) {
        // Empty input gives false; an existing directory is accepted at once.
        if (TextUtils.isEmpty(outDirectoryPath)) {
            UspLog.e(TAG, "recreateValidDestDirectory: dest path is empty");
            return false;
        }
        File directory = new File(outDirectoryPath);
        if (directory.exists() && directory.isDirectory()) {
            return true;
        }
        // Clears plain files blocking the path before creating the directories.
        if (deleteErrorRootDir(outDirectoryPath)) {
            return createRootDir(outDirectoryPath);
        }
        UspLog.e(TAG, "recreateValidDestDirectory: recreate directory failed");
        return false;
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     * @return 存在为true 否则为false
     */
    public static boolean isFileExists(String path) {
        // Directories count as absent; only a regular file gives true.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        /*
         * check whether the path is a exist file.
         */
        return file.exists() && file.isFile();
    }

    /**
     * 判断文件名是否有效
     *
     * @param name 文件名称
     * @return 有效文件为true 其它为false
     */
    public static boolean isValidName(String name) {
        UspLog.d(TAG, "check fileName is validName.");
        if (TextUtils.isEmpty(name)) {
            UspLog.e(TAG, "check fileName is Empty.");
            return false;
        }
        // Requires one or more characters, none of which is \ / : * ? " < > | CR or LF; matches()
        // tests the whole name, so "a:b.txt" fails.
        final String pattern = "([^\\\\/:*?\"<>|\r\n]+$)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(name);
        return m.matches();
    }

    /**
     * 获取目的地文件的路径，在这个函数内判断是否需要拷贝文件。
     *
     * @param context context
     * @param fileName file name
     * @param resPath resource path
     * @return dest path
     */
    public static final String makeDestPathOfFile(Context context, String fileName,
                                                  String resPath) {
        // Null when any input is missing or external storage is unavailable.
        if ((context == null) || (context.getExternalFilesDir(null) == null) || TextUtils.isEmpty(
                fileName) || TextUtils.isEmpty(resPath)) {
            return null;
        }
        try {
            String sentFileDirectoryPath;
            // 准备存放目的文件的文件夹
            sentFileDirectoryPath =
                    context.getExternalFilesDir((String) null).getCanonicalPath()
                            + "/SentFiles";
            File sentFileDirectory = new File(sentFileDirectoryPath);
            if (recreateValidDestDirectory(sentFileDirectoryPath)) {
                UspLog.d(TAG, "SentFiles folder created/exists. Creating File "
                        + "Path...");
            } else {
                UspLog.e(TAG, "makeDestPathOfFile: Destination path is not a "
                        + "valid directory.");
                return null;
            }
            File destinationFile = new File(resPath);
            UspLog.d(TAG, String.format(Locale.ROOT, "makeDestPathOfFile(). resPath: %s",
                    MoreStrings.toSafeString(resPath)));
            // A source already inside SentFiles keeps its own path. Any other source gets a free
            // slot from findTheRightIndexSendFile, e.g. ".../SentFiles/a.jpg", or
            // ".../SentFiles/a_0/a.jpg" when that name is taken. The second call may create a
            // folder as a side effect.
            if (!resPath.contains(sentFileDirectoryPath)) {
                destinationFile = findTheRightIndexSendFile(fileName, sentFileDirectory);
            }
            if (destinationFile == null) {
                UspLog.d(TAG, "makeDestPathOfFile(). destFile is null");
                return null;
            }
            String destPath = destinationFile.getCanonicalPath();
            UspLog.d(TAG, String.format(Locale.ROOT, "makeDestPathOfFile(). resPath: %s",
                    MoreStrings.toSafeString(resPath)));
            return destPath;
        } catch (IOException e) {
            UspLog.e(TAG, "IOException error");
            return null;
        }
    }

    /**
     * 获取原始图片后会缩略图片的路径
     *
     * @param context context
     * @param fileName file name
     * @param resPath resource path
     * @return thumbnail path
     */
    public static final String makeThumbFilePath(Context context, String fileName,
                                                 String resPath) {
        if (context == null || context.getExternalFilesDir(null) == null || TextUtils.isEmpty(
                fileName)) {
            return null;
        }
        try {
            String thumbFileName = "";
            // "photo" gives "photo_thumb.jpg", and "photo.png" gives the same name through
            // rewriteThumbFileName.
            if (fileName.lastIndexOf(".") == DEFAULT_DOT_INDEX) {
                thumbFileName =
                        new StringBuilder(fileName)
                                .append(NAME_SEPARATOR)
                                .append(THUMB_PICTURE_NAME)
                                .append(THUMB_SUFFIX_NAME)
                                .toString();
            } else {
                thumbFileName = rewriteThumbFileName(fileName);
            }
            String sentFilesDirectoryPath =
                    context.getExternalFilesDir((String) null).getCanonicalPath()
                            + "/SentFiles";
            File resFile = new File(resPath);
            // resPath is used only for its parent folder, to tell whether the source already lies
            // in SentFiles.
            String fileDir = resFile.getParent();
            if (recreateValidDestDirectory(sentFilesDirectoryPath)) {
                UspLog.d(TAG, "SentFiles folder created/exists. Creating File "
                        + "Path...");
                File file = new File(sentFilesDirectoryPath, thumbFileName);
                File pathFile = new File(fileDir, thumbFileName);
                String resPicturePath = pathFile.getCanonicalPath();
                String destPicturePath = file.getCanonicalPath();
                File sendFileDirectory = new File(sentFilesDirectoryPath);
                UspLog.d(TAG, String
                        .format(Locale.ROOT, "makeThumbFilePath(). resPath: %s",
                                MoreStrings.toSafeString(resPicturePath)));
                UspLog.d(TAG, String
                        .format(Locale.ROOT, "makeThumbFilePath(). destPath: %s",
                                MoreStrings.toSafeString(destPicturePath)));
                // Equal paths mean the source sits in SentFiles, and then the fixed thumbnail name
                // is returned even if such a file exists. Otherwise the first free indexed name is
                // used, e.g. "photo_thumb_0.jpg".
                if (!TextUtils.equals(resPicturePath, destPicturePath)) {
                    file = findTheRightIndexFile(thumbFileName, sendFileDirectory);
                }
                UspLog.d(TAG,
                        String.format(Locale.ROOT, "path for thumb picture is: %s",
                                MoreStrings.toSafeString(file.getCanonicalPath())));
                return file.getCanonicalPath();
            } else {
                UspLog.e(TAG, "makeDestPathOfFile: Destination path is not a "
                        + "valid directory.");
                return null;
            }
        } catch (IOException e) {
            UspLog.e(TAG, "IOException error");
            return null;
        }
    }

    /**
     * Expects a name that contains a dot; makeThumbFilePath calls it only in that case.
     */
    private static String rewriteThumbFileName(String fileName) {
        int lastDotIndex = fileName.lastIndexOf(".");
        // 去掉原后缀，改为缩略图名称和.jpg后缀
        return new StringBuilder(fileName.substring(0, lastDotIndex))
                .append(NAME_SEPARATOR).append(THUMB_PICTURE_NAME).append(THUMB_SUFFIX_NAME)
                .toString();
    }

    /**
     * safeClose
     *
     * @param target closeable target
     */
    public static void safeClose(Closeable target) {
        // A null target is ignored, and close errors are logged rather than thrown.
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                UspLog.e(TAG, "File method IOException when close.");
            }
        }
    }

    /**
     * getServerRspStatusCode
     *
     * @param response server response
     * @return status code
     */
    public static int getServerRspStatusCode(String response) {
        // Returns the parsed status code, e.g. "200" gives 200, or -1 when the response is null,
        // cannot be parsed, or has a missing or non-numeric code (parseInt throws
        // NumberFormatException on null).
        int statusCode = -1;
        if (response != null) {
            ParsedResponse responseResult = GsonUtils.parseObject(response,
                    ParsedResponse.class);
            if (responseResult != null) {
                String businessCode = responseResult.getStatusCode();
                try {
                    statusCode = Integer.parseInt(businessCode);
                    UspLog.d(TAG, String.format(Locale.ROOT, "getStatusCode: statusCode : %d", statusCode));
                } catch (NumberFormatException e) {
                    UspLog.e(TAG, "onRequestFailure: businessCode is not number format "
                            + businessCode);
                }
            }
        }
        return statusCode;
    }

    /**
     * getParentDirectory
     *
     * @param path file path
     * @return parent path
     */
    public static String getParentDirectory(String path) {
        // "/x/a.txt" gives "/x". An empty path gives null, a path without a separator comes back
        // whole, and "/a" gives "".
        String parentPath = path;
        if (TextUtils.isEmpty(path)) {
            UspLog.e(TAG, "getParentDirectory: file path is empty");
            return null;
        }
        int index = path.lastIndexOf(File.separator);
        if (index >= 0) {
            parentPath = path.substring(0, index);
        }
        return parentPath;
    }
}
