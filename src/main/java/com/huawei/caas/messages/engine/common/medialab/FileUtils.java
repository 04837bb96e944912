/*
 * Static helpers for app-private file handling: building and splitting path strings, picking
 * unique or cleaned-up names, guessing an image suffix from leading bytes, copying data from URIs,
 * paths, streams or byte arrays, deleting files and trees, and tagging files with a security label
 * through reflection. Writes, creates and deletes go through isValidPath, which accepts a File
 * only when its canonical and absolute paths are equal, so safetyFileOutputStream, safetyDelete
 * and safetyCreateNewFile refuse paths that resolve elsewhere. Per-account directories all derive
 * from getRootDirWithUserId, which appends the stored account id to the app's external files
 * directory. The URI and path copies delegate to the stream copy, which stops as soon as
 * AppStateManager.isAgreePrivacy returns false. The class holds no state besides the name-filter
 * regex and pattern declared at the end.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.security.SecureRandomFactory;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.mts.HwMtsManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * cep获取文件类
 */
public class FileUtils {
    /**
     * 执行成功错误码
     */
    public static final int SUCCESS = 0;

    /**
     * 无效错误码
     */
    public static final int INVALID_VALUE = -1;

    /**
     * 点符号
     */
    public static final String DOT = ".";

    /**
     * Suffixes returned by detectSuffix; each already carries its leading dot.
     */
    private static final String JPG_SUFFIX = ".jpg";

    private static final String WEBP_SUFFIX = ".webp";

    private static final String PNG_SUFFIX = ".png";

    /**
     * Upper-case hex prefixes compared against the first HEAD_LEN bytes in detectSuffix; the
     * longest is 16 hex digits, which is exactly HEAD_LEN bytes.
     */
    private static final String JPG_HEAD = "FFD8FF";

    private static final String WEBP_HEAD = "52494646";

    private static final String PNG_HEAD = "89504E470D0A1A0A";

    /**
     * URI scheme handled as a plain local path by containInvalidPath and getFileSize(Context,
     * Uri).
     */
    private static final String FILE_STR = "file";

    /**
     * The constant HEAD_LEN.
     */
    private static final int HEAD_LEN = 8;

    /**
     * Keeps only the low 8 bits when a signed byte is widened to int, so byte -1 becomes 255 and
     * prints as ff rather than ffffffff.
     */
    private static final int MASK = 0xFF;
    /**
     * 1 MiB read buffer for the stream copy, allocated anew on every call.
     */
    private static final int FAST_COPY_BUFF_SIZE = 1024 * 1024;

    /**
     * Chunk size for the write loop in createFile.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * The lastIndexOf result for "not found"; getSuffix requires the dot index to be greater than
     * this.
     */
    private static final int DEFAULT_DOT_INDEX = -1;

    /**
     * Length of the random folder name used when createDownloadRootDirWithSubDir gets no subRoot;
     * 2 characters from a 36-character alphabet give 1296 possible names.
     */
    private static final int SUB_FILE_DIR_LENGTH = 2;

    /**
     * Alphabet for getRandomSubFile: 26 upper-case letters and 10 digits.
     */
    private static final String CHARACTER_SOURCE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Joins an index prefix to a name in findTheRightIndexFile and replaces each illegal character
     * in getRightFileName.
     */
    private static final String CONCAT_CHAR = "_";

    private static final String EMPTY_STRING = "";

    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Initial result of getContentTypeByPath, kept only when no FileNameMap is available or the
     * lookup throws.
     */
    private static final String UNKNOWN_FILE_TYPE = "unknownFileType";
    /**
     * Fragments containInvalidPath rejects in file URIs: a parent-directory step and a
     * home-directory prefix, each followed by the platform separator.
     */
    private static final String UPPER_DIR_PATH = ".." + File.separator;
    private static final String ROOT_DIR_PATH = "~" + File.separator;
    /**
     * Return codes of the reflected setLabel call; setSecurityLabel only logs them, and any other
     * value is logged as a failure.
     */
    private static final int ERROR_CODE_OK = 0;
    private static final int ERROR_CODE_LABEL_HAS_BEEN_SET = 2;

    /**
     * The constant LABEL_FLAG_PROTECTION_COMPLETE.
     */
    public static final int LABEL_FLAG_PROTECTION_COMPLETE = 0;

    /**
     * The constant LABEL_FLAG_PROTECTION_COMPLETE_UNLESS_OPEN.
     */
    public static final int LABEL_FLAG_PROTECTION_COMPLETE_UNLESS_OPEN = 0x1;

    /**
     * Label name passed to setLabel; the label value is the caller's labelName, such as
     * LABEL_VALUE_S2 or LABEL_VALUE_S3.
     */
    private static final String LABEL_NAME_SECURITY_LEVEL = "SecurityLevel";

    /**
     * 安全等级标签值S2
     */
    public static final String LABEL_VALUE_S2 = "S2";

    /**
     * 安全等级标签值S3
     */
    public static final String LABEL_VALUE_S3 = "S3";

    /**
     * Not instantiable; every member is static.
     */
    private FileUtils() {
    }

    /**
     * 返回拼接后的完整路径
     *
     * @param filePath     [IN] 目录路径
     * @param fileNameOrExtension [IN] 文件名或者后缀名
     * @return appendPath [OUT] 拼接后的路径或是null
     */
    public static final String appendPath(String filePath, String fileNameOrExtension) {
        // An empty directory returns the second argument as is, even when it is null or empty.
        if (TextUtils.isEmpty(filePath)) {
            return fileNameOrExtension;
        } else if (!TextUtils.isEmpty(fileNameOrExtension)) {
            // A lone separator is ignored and filePath returned unchanged, so no bare trailing
            // separator is added.
            if (!File.separator.equals(fileNameOrExtension)) {
                // Adds a separator only when neither side has one: "a" + "b" gives "a/b", "a/" +
                // "b" gives "a/b", but "a/" + "/b" keeps both and gives "a//b".
                return filePath + ((filePath.endsWith(File.separator) || fileNameOrExtension.startsWith(File.separator))
                    ? "" : File.separator) + fileNameOrExtension;
            }
        }
        // Reached when the second argument is null, empty or a lone separator.
        return filePath;
    }

    /**
     * Append suffix to file name
     *
     * @param fileName original file Name
     * @param suffix   suffix
     * @return added suffix fileName
     */
    public static String appendSuffix(String fileName, String suffix) {
        // A null or empty name is returned unchanged, so a bare suffix is never produced.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        } else if (!DOT.equals(suffix)) {
            // A null or empty suffix, or a lone dot, leaves the name as is.
            if (!TextUtils.isEmpty(suffix)) {
                // One dot is inserted only when neither side has it: ("a", "jpg") and ("a",
                // ".jpg") both give "a.jpg", while ("a.", ".jpg") gives "a..jpg".
                return fileName + ((fileName.endsWith(DOT) || suffix.startsWith(DOT)) ? "" : DOT) + suffix;
            }
        }
        return fileName;
    }

    /**
     * Lower-case hex, two characters per byte; detectSuffix upper-cases the result before
     * comparing.
     */
    private static String bytesToHexString(byte[] dataBytes) {
        // Capacity is twice the byte count because every byte yields two characters.
        StringBuilder stringBuilder = new StringBuilder(dataBytes.length << 1);
        for (int i = 0; i < dataBytes.length; i++) {
            String hex = Integer.toHexString(MASK & dataBytes[i]);
            // Pads single-digit values, so 0x0A becomes "0a"; this keeps every byte at two
            // characters so prefix matching stays aligned.
            if (hex.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Closes a closable without throwing an exception.
     *
     * @param closeable 可关闭的对象
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and a failing close is logged and swallowed, so this can sit in finally
        // blocks without replacing the result already chosen.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                Log.i(TAG, "closeQuietly failed.");
            }
        }
    }

    /**
     * containInvalidPath
     *
     * @param uri uri
     * @return ret
     */
    public static boolean containInvalidPath(Uri uri) {
        boolean result = false;
        // A null URI counts as invalid so that callers stop.
        if (uri == null) {
            Log.e(TAG, "containInvalidPath input uri is null");
            return true;
        }
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // Only file-scheme URIs are checked; other schemes and a null path pass. The test is a
        // substring search on the decoded path, not a canonical resolution.
        if (FILE_STR.equals(scheme) && path != null
            && (path.contains(UPPER_DIR_PATH) || path.contains(ROOT_DIR_PATH))) {
            result = true;
        }
        Log.i(TAG, "containInvalidPath result = " + result);
        return result;
    }

    /**
     * 从源URI复制到目的文件
     *
     * @param context     context
     * @param sourceUri   [IN] 源URI
     * @param destination [IN] 目的路径
     * @return boolean [OUT] 是否成功
     */
    public static final boolean copyFile(Context context,
                                         Uri sourceUri,
                                         String destination) {
        // Missing arguments are rejected before the content resolver is touched.
        if (null == context
            || null == sourceUri
            || TextUtils.isEmpty(destination)) {
            return false;
        }
        // File URIs with parent or home fragments are refused before anything is opened.
        if (containInvalidPath(sourceUri)) {
            return false;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Opens the source read-only through the content resolver; if it cannot be opened a
            // FileNotFoundException is thrown and caught below as an IOException.
            ParcelFileDescriptor parcelFile = context.getContentResolver().openFileDescriptor(sourceUri, "r");
            if (parcelFile == null) {
                return false;
            }
            // The auto-close stream owns parcelFile, so closing inputStream in finally also closes
            // the descriptor.
            inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFile);
            // Null when destination fails isValidPath; the stream copy then returns false on the
            // null output.
            fileOutputStream = safetyFileOutputStream(destination);
            // Both streams are closed in finally after the copy returns, whichever way it exits.
            return copyFile(inputStream, fileOutputStream);
        } catch (IOException ioException) {
            Log.e(TAG, "copyFile openstream fail IOException.");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * 创建加密后的文件路径
     *
     * @param context Context Cxt
     * @return String Crypt File Path
     */
    public static String createCryptFilePath(Context context) {
        if (context == null) {
            Log.e(TAG, "createCryptFilePath context is null");
            return null;
        }
        // Null when external storage is unavailable; the crypt folder sits under the per-account
        // root.
        String cachePathNameBefore = getRootDirWithUserId(context);
        if (TextUtils.isEmpty(cachePathNameBefore)) {
            return null;
        }
        String destPathName = cachePathNameBefore + "/" + "crypt";
        boolean ret = CommonUtils.safeCreateFileDir(destPathName);
        if (!ret) {
            Log.e(TAG, "Make dest file path error.");
            return null;
        }

        // The returned path names a file that is not created: the current milliseconds followed
        // directly by a non-negative random int, e.g. time 1000 and random 42 give
        // ".../crypt/100042".
        SecureRandom seuRandom = SecureRandomFactory.getSecureRandom();
        int random = seuRandom.nextInt(Integer.MAX_VALUE);
        long timeValue = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder(destPathName);
        builder.append(File.separator).append(timeValue).append(random);
        return builder.toString();
    }

    /**
     * create a directory for downloading but not open to user
     *
     * @param context Context CXT
     * @param subRoot sub root path which not open to user
     * @return String Download Root Dir
     */
    public static String createDownloadRootDirWithSubDir(Context context, String subRoot) {
        // Per-account root; null when the external files directory is missing.
        String filePathDir = FileUtils.getRootDirWithUserId(context);
        if (!TextUtils.isEmpty(filePathDir)) {
            String subRootPath;
            // Without a subRoot a random two-character name is used, e.g. "<root>/K7".
            if (TextUtils.isEmpty(subRoot)) {
                subRootPath = filePathDir + File.separator + getRandomSubFile(SUB_FILE_DIR_LENGTH);
            } else {
                subRootPath = filePathDir + File.separator + subRoot;
            }
            // Returns null rather than a path when the directory cannot be made, so callers must
            // null-check.
            if (!CommonUtils.safeCreateFileDir(subRootPath)) {
                Log.e(TAG, "createRootDir mkdir subRoot failed.");
                return null;
            }
            return subRootPath;
        }
        Log.e(TAG, "createRootDir fileDirPath is empty.");
        return null;
    }

    /**
     * 创建目的文件，填充数据
     *
     * @param bytes      [IN] 源字节数组
     * @param outputFile [IN] 目的文件
     * @return boolean [OUT] 是否成功
     */
    public static boolean createFile(byte[] bytes, String outputFile) {
        // Empty data is refused, so this never creates an empty file.
        if (null == bytes || bytes.length == 0) {
            Log.e(TAG, "createFile : source data is empty.");
            return false;
        } else if (TextUtils.isEmpty(outputFile)) {
            Log.e(TAG, "createFile : destination path is empty.");
            return false;
        }

        OutputStream outputStream = null;
        Log.i(TAG, "createFile dataLen = " + bytes.length);
        try {
            // Null when outputFile fails isValidPath.
            outputStream = safetyFileOutputStream(outputFile);
            if (outputStream == null) {
                return false;
            }
            // write the data in chunks of BUFFER_SIZE
            int writeByteCount = Math.min(bytes.length, BUFFER_SIZE);
            int writeByteOffSet = 0;
            // Example: 2500 bytes are written as 1024, 1024 and 452; the loop ends when the
            // remaining count reaches 0.
            while (writeByteCount > 0) {
                outputStream.write(bytes, writeByteOffSet, writeByteCount);
                writeByteOffSet += writeByteCount;
                writeByteCount = Math.min(bytes.length - writeByteOffSet, BUFFER_SIZE);
            }
        } catch (IOException ioException) {
            Log.e(TAG, "createFile IOException.");
            return false;
        } finally {
            closeQuietly(outputStream);
        }

        return true;
    }

    /**
     * 安全创建文件夹
     *
     * @param context    上下文
     * @param moduleName 模块名
     * @return 创建后文件路径
     */
    public static String createModuleDirSafety(Context context, String moduleName) {
        // Every failure returns an empty string rather than null, unlike
        // createDownloadRootDirWithSubDir.
        if (context == null
            || TextUtils.isEmpty(moduleName)) {
            Log.e(TAG, "createModuleDirSafety error input invalid");
            return "";
        }
        final String rootDir = getRootDirWithUserId(context);
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "rootDir is empty, user default path without userId");
            return "";
        }
        // The path ends with a separator, so a file name can be appended directly, e.g. moduleName
        // "images" gives "<root>/images/".
        final String moduleDir = new StringBuilder(rootDir)
            .append(File.separator)
            .append(moduleName)
            .append(File.separator).toString();
        if (!CommonUtils.safeCreateFileDir(moduleDir)) {
            Log.e(TAG, "safeCreateFileDir fail");
            return "";
        }
        return moduleDir;
    }

    /**
     * delete
     *
     * @param fileName fileName
     * @return ret
     */
    public static boolean delete(String fileName) {
        // False covers both a missing file and a failed delete, so the result does not say which.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        if (file.exists()) {
            // Goes through safetyDelete, so a path whose canonical form differs from its absolute
            // form is not deleted.
            return safetyDelete(file);
        }
        return false;
    }

    /**
     * 删除文件，包括文件和文件夹，大文件夹/小文件，区分开删除
     *
     * @param file       file, 源文件
     * @param isBigFile  isBigFile
     * @param context    context
     */
    public static void deleteErrorFiles(File file, boolean isBigFile, Context context) {
        // A large file is removed together with its whole parent directory; a small one is deleted
        // on its own.
        if (file != null) {
            String fileName = null;
            File direct = file.getParentFile();
            // With no parent directory even a large file falls through to a single-file delete.
            if (isBigFile && direct != null) {
                deleteRecursive(context, direct);
                Log.i(TAG, "deleteErrorFiles is big file delete " + MoreStrings.toSafeString(direct.toString()));
            } else {
                try {
                    // If canonical resolution fails, fileName stays null and delete returns false
                    // without deleting.
                    fileName = file.getCanonicalPath();
                } catch (IOException e) {
                    Log.e(TAG, "deleteErrorFiles is small file delete IOException");
                }
                delete(fileName);
            }
        } else {
            Log.e(TAG, "deleteErrorFiles file is null");
        }
    }

    /**
     * delete all the sub path in directory recursively
     *
     * @param context Application Context
     * @param del File which used to delete
     */
    public static void deleteRecursive(Context context, File del) {
        // Both arguments are required; nothing is deleted when either is null.
        if (context == null || del == null) {
            Log.e(TAG, "deleteRecursive param is null ");
            return;
        }

        // The root guard runs only when external storage is available; otherwise the tree is
        // deleted without it.
        if (context.getExternalFilesDir(null) != null) {
            String filePathDir = getRootDirWithUserId(context);
            // An unresolvable root aborts the whole delete.
            if (TextUtils.isEmpty(filePathDir)) {
                Log.e(TAG, "deleteRecursive dirPath is null ");
                return;
            }

            final String fileOrDir = del.getPath();
            Log.d(TAG, "deleteRecursive fileOrDir " + MoreStrings.toSafeString(fileOrDir));
            // Refuses to delete the per-account root itself, by exact string comparison with
            // del.getPath(); the guard runs again at every level of recursion.
            if (fileOrDir.equals(filePathDir)) {
                Log.d(TAG, "deleteRecursive error!");
                return;
            }
        }
        // Children go first because a directory can only be removed once empty; listFiles returns
        // null on an I/O error, and that case is skipped.
        if (del.isDirectory()) {
            File[] files = del.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(context, file);
                }
            }
        }
        // A failed delete is only logged and recursion continues, so its parent directory will
        // then fail to delete as well.
        if (!safetyDelete(del)) {
            Log.e(TAG, "deleteRecursive file delete failed.");
        }
    }

    /**
     * 猜测后缀名
     *
     * @param fileData [IN] 字节数组
     * @return String [OUT] 后缀名
     */
    public static String detectSuffix(byte[] fileData) {
        String headString;
        // At least HEAD_LEN bytes are needed; shorter input returns null even if its first bytes
        // match a known prefix.
        if (null == fileData || fileData.length < HEAD_LEN) {
            Log.e(TAG, "detectSuffix fileData is too few");
            return null;
        }
        // Only the first 8 bytes are hex-encoded, giving 16 characters, enough for the longest
        // prefix.
        byte[] headBytes = Arrays.copyOf(fileData, HEAD_LEN);
        headString = bytesToHexString(headBytes).toUpperCase(Locale.ENGLISH);
        // Checked in the order JPG, WEBP, PNG; the three prefixes differ in their first byte, so
        // the order does not change the result.
        if (headString.startsWith(JPG_HEAD)) {
            return JPG_SUFFIX;
        }
        if (headString.startsWith(WEBP_HEAD)) {
            return WEBP_SUFFIX;
        }
        if (headString.startsWith(PNG_HEAD)) {
            return PNG_SUFFIX;
        }

        // Unrecognised data is passed whole to the callback registered with HwMtsManager; with no
        // callback the result is null.
        HwMtsManager.AppFileUtilCallBack appFileUtilCallBack = HwMtsManager.getAppFileUtilCallback();
        String fileSuffix = null;
        if (appFileUtilCallBack != null) {
            fileSuffix = appFileUtilCallBack.getFileSuffix(fileData);
        }
        // The callback's answer, even null or empty, is returned as is.
        if (TextUtils.isEmpty(fileSuffix)) {
            Log.e(TAG, "detectSuffix, unsupported file");
        }
        return fileSuffix;
    }

    /**
     * find the right index file
     *
     * @param originalFileName original fileName
     * @param fileDir          file fileDir
     * @return file
     */
    public static File findTheRightIndexFile(String originalFileName, File fileDir) {
        // Only null is refused; an empty name is allowed.
        if (originalFileName == null || fileDir == null) {
            Log.e(TAG, "findTheRightIndexFile, original fileName or fileDir is empty.");
            return null;
        }

        File newFile = new File(fileDir, originalFileName);
        int index = 0;
        // Tries the name, then "0_name", "1_name" and so on; e.g. with "a.txt" and "0_a.txt"
        // present the result is "1_a.txt". Nothing is created here.
        while (newFile.exists()) {
            String newName = index + CONCAT_CHAR + originalFileName;
            newFile = new File(fileDir, newName);
            index++;
        }
        return newFile;
    }

    /**
     * get Ce Path
     *
     * @param file file
     * @return path
     */
    private static String getCePath(File file) {
        String cePath;
        // Rewrites the /data/data/ prefix to /data/user/0/ for setLabel; String.replace changes
        // every occurrence, not only the prefix.
        if (file.getPath().startsWith("/data/data/")) {
            cePath = file.getPath().replace("/data/data/", "/data/user/0/");
        } else {
            cePath = file.getPath();
        }
        return cePath;
    }

    /**
     * Gets content type by path.
     * <p>
     * getContentTypeByPath
     *
     * @param path path
     * @return contentType
     */
    public static String getContentTypeByPath(String path) {
        String contentType = UNKNOWN_FILE_TYPE;
        // Empty input yields an empty string, while a failed lookup yields unknownFileType;
        // getContentTypeFor may also return null for an unknown extension, and that null is passed
        // through.
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "getContentTypeByPath: filePath is invalid!");
            return EMPTY_STRING;
        }
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        if (fileNameMap != null) {
            // Exceptions from the lookup are caught and the placeholder kept.
            try {
                contentType = fileNameMap.getContentTypeFor(path);
            } catch (StringIndexOutOfBoundsException index) {
                Log.e(TAG, "getContentTypeByPath occur index exception");
            } catch (Exception ex) {
                Log.e(TAG, "getContentTypeByPath occur serious exception");
            }
        }
        return contentType;
    }

    /**
     * get Credential Encrypted Context
     *
     * @param context context
     * @return context
     */
    private static Context getCredentialEncryptedContext(Context context) {
        // ContextEx is resolved by name at run time; any reflection failure returns null, which
        // makes setSecurityLabel stop.
        try {
            Class<?> contentClass = Class.forName("com.huawei.android.content.ContextEx");
            Method contextMethod = contentClass.getMethod("isCredentialProtectedStorage", Context.class);
            Method ctx = contentClass.getMethod("createCredentialProtectedStorageContext", Context.class);
            // The data directory is read here only for logging.
            String pathDe = context.getDataDir().getPath();
            Log.i(TAG, "DE path:" + MoreStrings.toSafeString(pathDe));
            // A context that already uses credential-protected storage is returned unchanged;
            // otherwise a credential-protected context is created through the reflected method.
            boolean invoke = (boolean) contextMethod.invoke(null, context);
            if (invoke) {
                return context;
            } else {
                context = (Context) ctx.invoke(null, context);
                String pathCe = context.getDataDir().getPath();
                Log.i(TAG, "CE path:" + MoreStrings.toSafeString(pathCe));
                return context;
            }
        } catch (ClassNotFoundException cfe) {
            Log.e(TAG, "ClassNotFoundException e: " + cfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            Log.e(TAG, "NoSuchMethodException e: " + nsme.getMessage());
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "IllegalAccessException e: " + iae.getMessage());
        } catch (InvocationTargetException ite) {
            Log.e(TAG, "InvocationTargetException e: " + ite.getMessage());
        }
        return null;
    }

    /**
     * 获取文件所在目录，如/var/log/messages，则返回/var/log
     *
     * @param filePath [IN] 文件全路径
     * @return String [OUT] 文件目录路径
     */
    public static final String getFileDirectory(String filePath) {
        // Null gives an empty string.
        if (null == filePath) {
            return EMPTY_STRING;
        }
        final int index = filePath.lastIndexOf(File.separator);
        // No separator, or one only at index 0, gives an empty string, so both "a" and "/a" return
        // ""; "/var/log/messages" gives "/var/log".
        if (index <= 0) {
            return EMPTY_STRING;
        }
        return filePath.substring(0, index);
    }

    /**
     * 从指定路径获取文件名，如"/var/sdcard/1.txt"，则返回"1.txt"
     *
     * @param filePath [IN] 文件全路径
     * @return String [OUT] null或者文件名
     */
    public static final String getFileName(String filePath) {
        if (null == filePath) {
            return EMPTY_STRING;
        }
        // "/var/sdcard/1.txt" gives "1.txt"; a path ending in a separator leaves an empty name.
        final int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            filePath = filePath.substring(index + 1);
        }
        // The remaining name must match sPattern, so an empty name or one containing characters
        // such as ':' or '*' returns "".
        if (!isValidName(filePath)) {
            return EMPTY_STRING;
        }
        return filePath;
    }

    /**
     * 从指定路径获取文件名，如"/var/sdcard/1.txt"，则返回"1"
     *
     * @param filePath [IN] 文件全路径
     * @return String [OUT] null或者文件名
     */
    public static String getFileNameNoSuffix(String filePath) {
        String fileName;
        if (null == filePath) {
            return EMPTY_STRING;
        }
        // index becomes the first character after the last separator, or 0 when there is none.
        int index = filePath.lastIndexOf(File.separator);
        if (index < 0) {
            index = 0;
        } else {
            index += 1;
        }
        fileName = filePath.substring(index);
        int suffixIndex = fileName.lastIndexOf(DOT);
        // No dot, or a dot only at position 0, keeps the whole name, so ".bashrc" and "a" stay as
        // they are, and a lone "." becomes ""; otherwise "dir/a.b.txt" gives "a.b".
        if (suffixIndex <= 0) {
            return DOT.equals(fileName) ? EMPTY_STRING : fileName;
        }
        return fileName.substring(0, suffixIndex);
    }

    /**
     * get canonical path
     *
     * @param file file
     * @return string string
     */
    public static String getFilePath(File file) {
        // Returns "" if canonical resolution fails; file must not be null.
        String path = EMPTY_STRING;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "getFilePath IOException error");
        }
        return path;
    }

    /**
     * 获取指定路径对应文件的大小
     *
     * @param filePath 文件路径
     * @return 文件大小
     */
    public static long getFileSize(String filePath) {
        // Returns 0 for an empty path, a missing file and an empty file alike.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "getFileSize filePath is null");
            return 0;
        }
        long fileSize = 0;
        File file = new File(filePath);
        if (file.exists()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    /**
     * 从指定文件地址获取文件后缀名，如"/var/sdcard/1.txt"，则返回"txt"
     *
     * @param filePath [IN] 文件全路径
     * @return String [OUT] null或者文件名
     */
    public static final String getFileSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return EMPTY_STRING;
        }
        // The dot must lie after the last separator and not at index 0: "a/b.c/d" gives "", ".rc"
        // gives "", "x.tar.gz" gives "gz" without the dot.
        int index = filePath.lastIndexOf(DOT);
        if (index <= filePath.lastIndexOf(File.separator) || index <= 0) {
            return EMPTY_STRING;
        }
        return filePath.substring(index + 1);
    }

    /**
     * Each character is drawn independently from CHARACTER_SOURCE with a secure random index;
     * length 0 gives "".
     */
    private static String getRandomSubFile(int length) {
        SecureRandom secureRandom = SecureRandomFactory.getSecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int index = secureRandom.nextInt(CHARACTER_SOURCE.length());
            builder.append(CHARACTER_SOURCE.charAt(index));
        }
        return builder.toString();
    }

    /**
     * 不符合命名规范的文件名，将非法字符替换为下划线
     *
     * @param fileName 文件名
     * @return 符合文件命名规范的文件名
     */
    public static String getRightFileName(String fileName) {
        // An empty name becomes the current time in milliseconds as text, so callers always get a
        // non-empty name.
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "getRightFileName fileName is null.");
            return String.valueOf(System.currentTimeMillis());
        }
        // fileName is valid
        if (isValidName(fileName)) {
            return fileName;
        }
        Log.e(TAG, "getRightFileName replace invalid characters.");
        // Each forbidden character becomes an underscore: "a:b?.txt" gives "a_b_.txt".
        return fileName.replaceAll(sFileNameRegexString, CONCAT_CHAR);
    }

    /**
     * 获取根目录名称
     *
     * @param context              [IN] 上下文
     * @return name [OUT] 目录
     */
    public static String getRootDirWithUserId(Context context) {
        // The account id is read on every call, so the root follows the current account.
        final String accountId = SharedPreferencesUtils.getAccountId();
        return getRootDirWithUserId(context, accountId);
    }

    /**
     * 获取带点的后缀名，如"1.txt"，则返回".txt"；无后缀时返回原字符串
     *
     * @param fileName 文件名
     * @return 后缀名或原字符串
     */
    public static String getSuffix(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf('.');
            // The dot must exist and not be the last character: "a.txt" and ".txt" both give
            // ".txt", while "a." and "abc" come back unchanged.
            if (dotIndex > DEFAULT_DOT_INDEX && dotIndex < fileName.length() - 1) {
                fileName = fileName.substring(dotIndex);
            }
        }
        return fileName;
    }

    /**
     * copy source file to destination file
     *
     * @param source      source file path
     * @param destination destination file path
     * @return true if success or false othre wise
     */
    public static boolean copyFile(String source, String destination) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(destination)) {
            Log.d(TAG, "MediaLab copy file invalid string param");
            return false;
        }

        File src = new File(source);
        // A missing source returns false before any output file is opened.
        if (!src.exists()) {
            return false;
        }

        // Identical strings count as success without copying; opening the source for output would
        // truncate it first.
        if (source.equals(destination)) {
            Log.w(TAG, "source equals target");
            return true;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = new FileInputStream(src);
            // A null output for an invalid destination makes the stream copy return false.
            fileOutputStream = safetyFileOutputStream(destination);
            Log.i(TAG, "copyFile, start to copyFile.");
            return copyFile(inputStream, fileOutputStream);
        } catch (IOException ioException) {
            Log.e(TAG, "copyFile openstream fail IOException.");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * 复制文件流
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @return 复制结果
     */
    public static boolean copyFile(InputStream inputStream, OutputStream outputStream) {
        // The streams are not closed here; callers own and close them.
        if (inputStream == null || outputStream == null) {
            Log.d(TAG, "MediaLab copy file invalid stream param");
            return false;
        }
        long startTime = System.currentTimeMillis();
        try {
            byte[] buffer = new byte[FAST_COPY_BUFF_SIZE];
            // Reads up to 1 MiB at a time until read returns -1, e.g. a 2.5 MiB source typically
            // takes three reads plus the final -1.
            int location = inputStream.read(buffer);
            while (-1 != location) {
                // Privacy consent is rechecked before every chunk, so a copy can stop midway and
                // leave the output partly written.
                if (!AppStateManager.isAgreePrivacy()) {
                    Log.e(TAG, "file copy has been blocked");
                    return false;
                }
                outputStream.write(buffer, 0, location);
                location = inputStream.read(buffer);
            }
            long costTime = System.currentTimeMillis() - startTime;
            Log.d(TAG, "MediaLab copy file cost time:" + costTime);
        } catch (IOException ioException) {
            Log.e(TAG, "copyFile fail IOException.");
            return false;
        }
        return true;
    }

    /**
     * 在指定文件所在目录下生成一个不重名的文件地址
     *
     * @param path [IN] 文件路径，取其所在目录
     * @param fileSuffix [IN] 后缀名
     * @return String [OUT] 不重名的文件地址
     */
    public static String getUnduplicateFile(String path, String fileSuffix) {
        // An empty path throws InvalidParameterException instead of returning.
        if (TextUtils.isEmpty(path)) {
            throw new InvalidParameterException("getUnduplicateFile");
        }
        // Uses the directory holding path, e.g. "/a/b.jpg" gives "/a".
        return getUnduplicateFile(new File(getFileDirectory(path)), fileSuffix);
    }

    /**
     * 在指定目录下生成一个不重名的文件地址
     *
     * @param path [IN] 目录
     * @param fileSuffix [IN] 后缀名
     * @return String [OUT] 不重名的文件地址
     */
    public static String getUnduplicateFile(File path, String fileSuffix) {
        if (null == path) {
            throw new InvalidParameterException("getUnduplicateFile");
        }
        File file;
        // 生成随机名称，直到不重名
        while (true) {
            // A 32-character hex UUID without dashes, plus the suffix through appendSuffix, so
            // "jpg" and ".jpg" both give "<32 hex>.jpg".
            final String fileName = UUID.randomUUID().toString().replace("-", "");
            final String destName = appendSuffix(fileName, fileSuffix);
            file = new File(path, destName);
            // The loop repeats only on a collision; the file itself is not created.
            if (!file.exists()) {
                break;
            }
        }
        try {
            // Failing canonical resolution returns "" rather than the unresolved path.
            return file.getCanonicalPath();
        } catch (IOException ioException) {
            Log.e(TAG, "getUnduplicateFile getCanonicalPath fail");
            return "";
        }
    }

    /**
     * 如果文件存在，返回true
     *
     * @param path [IN] 文件路径
     * @return boolean [OUT] 是否存在
     */
    public static boolean isFileExists(String path) {
        if (null == path) {
            return false;
        }
        File file = new File(path);
        // Directories return false.
        return file.exists() && file.isFile();
    }

    /**
     * 文件存在并且大于0,返回true
     *
     * @param path 文件路径
     * @return 判断结果
     */
    public static boolean isFileHasContent(String path) {
        if (null == path) {
            return false;
        }
        File file = new File(path);
        // Also false for zero-length files.
        return file.exists() && file.isFile() && file.length() > 0L;
    }

    /**
     * 判断文件名是否有效，防止路径跳转攻击
     * <p>
     * 不允许的特殊字符: \ / : * ? "  <  >  |
     *
     * @param name [IN] 文件名
     * @return true : 正常
     */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "fileName is null.");
            return false;
        }

        // The whole name must be one or more characters outside \ / : * ? < > " |, so "a.txt"
        // passes and "a/b" fails.
        Pattern p = sPattern;
        Matcher matcher = p.matcher(name);
        boolean result = matcher.matches();
        if (!result) {
            Log.e(TAG, "fileName is invalid.");
        }
        return result;
    }

    /**
     * isValidPath
     *
     * @param file file
     * @return result
     */
    public static boolean isValidPath(File file) {
        if (file == null) {
            Log.e(TAG, "isValidPath file is null.");
            return false;
        }
        try {
            // Canonical resolution removes "." and ".." steps and follows symbolic links, e.g.
            // "/d/x/../y" has that absolute form but canonical "/d/y", so it fails, as does a path
            // through a link.
            String canonicalPathTmp = file.getCanonicalPath();
            String absolutePathTmp = file.getAbsolutePath();
            // 校验空指针问题
            if (TextUtils.isEmpty(canonicalPathTmp) || TextUtils.isEmpty(absolutePathTmp)) {
                Log.e(TAG, "isValidPath canonicalPath or absolutePath is null.");
                return false;
            }
            // Only an exact string match counts as valid.
            if (TextUtils.equals(canonicalPathTmp, absolutePathTmp)) {
                return true;
            } else {
                Log.e(TAG, "isValidPath illegal canonicalPath:"
                    + MoreStrings.maskFilePath(file.getCanonicalPath()));
            }
        } catch (IOException e) {
            // An I/O error during resolution counts as invalid.
            Log.e(TAG, "isValidPath IOException msg:" + e.getMessage());
        }
        return false;
    }

    /**
     * 安全创建文件
     *
     * @param targetFile 目标文件
     * @return 创建结果
     */
    public static boolean safetyCreateNewFile(File targetFile) {
        try {
            // createNewFile returns false when the file already exists, and that is passed
            // through; a missing parent directory raises an IOException, logged and returned as
            // false.
            if (isValidPath(targetFile)) {
                return targetFile.createNewFile();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "safeCreateNewFile fail FileNotFoundException.");
        } catch (IOException ioException) {
            Log.e(TAG, "safeCreateNewFile error close file.");
        }
        return false;
    }

    /**
     * 校验路径后删除文件
     *
     * @param file 需要删除的文件
     * @return 删除结果
     */
    public static boolean safetyDelete(final File file) {
        try {
            // Any exception becomes false; a null file fails isValidPath.
            if (isValidPath(file)) {
                return file.delete();
            }
        } catch (SecurityException securityException) {
            Log.e(TAG, "safeDelete error securityException.");
        } catch (Exception e) {
            Log.e(TAG, "safeDelete error exception.");
        }
        return false;
    }

    /**
     * Safety File Output Stream in private method
     *
     * @param destination destination
     * @return FileOutputStream
     * @throws FileNotFoundException file Not Found Exception
     */
    public static FileOutputStream safetyFileOutputStream(String destination)
        throws FileNotFoundException {
        // Returns null instead of throwing for an empty or invalid path, so callers must
        // null-check; FileNotFoundException still propagates when the file cannot be opened.
        if (TextUtils.isEmpty(destination)) {
            Log.e(TAG, "safetyFileOutputStream filePath isEmpty.");
            return null;
        }
        File targetFile = new File(destination);
        if (isValidPath(targetFile)) {
            // Opens in truncate mode, replacing any existing contents.
            return new FileOutputStream(targetFile);
        }
        return null;
    }

    /**
     * 切换到用户态去反射设置文件密级标签（目录不能切换）
     *
     * @param context      CXT
     * @param file         file path
     * @param labelName    lable name or lable VALUE
     * @param protectFlage 保密等级标签的保护类型
     */
    public static void setSecurityLabel(Context context, File file, String labelName, int protectFlage) {
        String cePath = null;
        try {
            if ((context == null) || (file == null)) {
                Log.e(TAG, "context or file is null");
                return;
            }
            // The path is rewritten before any context switch, so the label targets the
            // /data/user/0 form of the file.
            cePath = getCePath(file);
            // A device-protected context is swapped for a credential-protected one before setLabel
            // is called; if the switch fails the method returns without labelling.
            if (context.isDeviceProtectedStorage()) {
                context = getCredentialEncryptedContext(context);
                if (context == null) {
                    return;
                }
                Log.i(TAG,
                    "CE context Path:" + MoreStrings.toSafeString(context.getDataDir() != null
                        ? context.getDataDir().getPath() : "dir is null"));
            }
            // The policy manager is loaded by name; if it is absent the ClassNotFoundException is
            // only logged.
            Class<?> sfpPolicyManagerClass = Class.forName("com.huawei.fileprotect.HwSfpPolicyManager");
            Method getInstanceMethod = sfpPolicyManagerClass.getMethod("getDefault");
            Object sfpPolicyManagerInstance = getInstanceMethod.invoke(sfpPolicyManagerClass);
            Method setLabelMethod = sfpPolicyManagerClass.getMethod("setLabel",
                new Class[]{Context.class, String.class, String.class, String.class, int.class});
            // The label name is fixed to SecurityLevel while labelName supplies the value, e.g. S3
            // with LABEL_FLAG_PROTECTION_COMPLETE.
            int ret = (int) setLabelMethod.invoke(sfpPolicyManagerInstance, new Object[]{context, cePath,
                LABEL_NAME_SECURITY_LEVEL, labelName, protectFlage});
            Log.i(TAG, "set label result:" + ret);
            // Results are only logged; the method returns nothing, so callers cannot tell success
            // from failure.
            if (ERROR_CODE_OK == ret) {
                Log.i(TAG, "set security level successfully, file_name=" + file.getName());
            } else if (ERROR_CODE_LABEL_HAS_BEEN_SET == ret) {
                Log.i(TAG, "security level has has already been set, file_name=" + file.getName());
            } else {
                Log.i(TAG, "set security level fail, file_name=" + file.getName());
            }
        } catch (ClassNotFoundException cfe) {
            Log.e(TAG, "ClassNotFoundException e: " + cfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            Log.e(TAG, "NoSuchMethodException e: " + nsme.getMessage());
        } catch (SecurityException se) {
            Log.e(TAG, "SecurityException e: " + se.getMessage());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException iie) {
            Log.e(TAG, "IllegalException or InvocationTargetException: " + iie.getMessage());
        } catch (Exception ex) {
            // Catch-all for anything else, e.g. a ClassCastException when unboxing the result, so
            // no exception leaves this method.
            Log.e(TAG, "Exception e: " + ex.getMessage());
        } finally {
            // Runs on every exit, including the early returns for null input or a failed context
            // switch.
            Log.i(TAG, "setDirectorySecurityLevel CE end!");
        }
    }

    /**
     * 获取文件根目录名称
     *
     * @param context   [IN] 上下文
     * @param accountId [IN] 获取账户Id
     * @return name [OUT] 目录
     */
    public static String getRootDirWithUserId(Context context, String accountId) {
        // Null when context is null or external storage is unavailable.
        if (context == null || context.getExternalFilesDir(null) == null) {
            Log.e(TAG, "getRootDirWithUserId context is empty.");
            return null;
        }
        String rootDirWithUserId = null;
        try {
            // Without an account id the external files directory itself is returned.
            if (TextUtils.isEmpty(accountId)) {
                Log.e(TAG, "getRootDirWithUserId accountId is empty.");
                rootDirWithUserId = context.getExternalFilesDir(null).getCanonicalPath();
            } else {
                // e.g. account id "u1" gives "<external files dir>/u1".
                rootDirWithUserId = new StringBuilder(context.getExternalFilesDir(null).getCanonicalPath())
                    .append(File.separator).append(accountId).toString();
            }
        } catch (IOException e) {
            // On a canonical resolution failure the result stays null.
            Log.e(TAG, "getRootDirWithUserId IOException error");
        }
        return rootDirWithUserId;
    }

    /**
     * 获取文件大小
     *
     * @param context 上下文
     * @param uri     文件uri
     * @return 成功为文件大小值，失败为0
     */
    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0L;
        }
        String scheme = uri.getScheme();
        // A missing or file scheme is measured by its path on disk; other schemes go through the
        // content resolver.
        if (scheme == null || FILE_STR.equals(scheme)) {
            return getFileSize(uri.getPath());
        }
        AssetFileDescriptor fd = null;
        try {
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            // getDeclaredLength can be UNKNOWN_LENGTH (-1) when the provider declares no size, and
            // that value is returned rather than 0.
            if (fd != null && fd.getFileDescriptor().valid()) {
                return fd.getDeclaredLength();
            }
        } catch (SecurityException ioException) {
            Log.e(TAG, "get size for URL fail");
        } catch (FileNotFoundException ioException) {
            Log.e(TAG, "get size for URL fail not found");
        } finally {
            // Closing the asset descriptor also closes its underlying file descriptor.
            closeQuietly(fd);
        }
        return 0L;
    }

    /**
     * 非法名称过滤模式
     */
    private static String sFileNameRegexString = "[\\\\/:*?<>\"|]";
    /**
     * Anchored negation of the same character class as sFileNameRegexString, compiled once;
     * because + needs at least one character, an empty name never matches.
     */
    private static Pattern sPattern = Pattern.compile("^[^\\\\/:*?<>\"|]+$");
}
