/*
 * Splits a source file into numbered segment files under the app's external files directory and
 * describes each one as a FileSegment. splitFile checks the path, maps the message type to a
 * service type, derives the segment count from the file length and the per-type segment size, then
 * creates the target directory. doSplitFile writes the segments through getWrite, whose returned
 * read position becomes the next segment's start, so segments must be produced in index order.
 * Every failure yields an empty list rather than null.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsmts.HwRcsMtsUtils;
import com.huawei.usp.UspLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * split source file
 *
 */
@SuppressWarnings({"FinalClass", "HideUtilityClassConstructor"})
public class ResoureceSplit {
    private static final String LOG_TAG = ResoureceSplit.class.getSimpleName();
    // -1 is both the end-of-stream value from read and the error result of getWrite.
    private static final int FILE_POINTER = -1;
    private static final int FILE_COPY_UNIT = 1024;

    // Only static helpers exist here, so the constructor is private.
    private ResoureceSplit() {
    }

    /**
     * get split number
     *
     * @param filePath file to be split
     * @param msrpServiceType message type
     * @param context context
     * @return split number
     */
    private static int getFileSplitNumber(String filePath, int msrpServiceType, Context context) {
        long totalFileLength = FileUtils.getFileSize(filePath);
        long segmentFileLength = HwRcsMtsUtils.getFileSegmentSize(context, msrpServiceType);
        // The count is the ceiling of file length over segment size. For example, 2500 bytes with
        // 1024-byte segments gives 2.44, which rounds up to 3. An empty file gives 0 segments.
        double tempLength = (double) totalFileLength / segmentFileLength;
        int fileNum = 0;
        try {
            double tempFormat = Math.ceil(tempLength);
            fileNum = (int) tempFormat;
            UspLog.d(LOG_TAG,
                String.format(Locale.ROOT, "getFileSplitNumber segmentFileLength is: %d, fileNum: %d", segmentFileLength, fileNum));
        } catch (ClassCastException e) {
            UspLog.e(LOG_TAG, "getFileSplitNumber wrong type");
            return 0;
        }
        return fileNum;
    }

    /**
     * write file
     *
     * @param srcFilePath file to be read
     * @param destFilePath file to be writen
     * @param splitCount split number
     * @param beginPos begin position
     * @param endPos end position
     * @return finished read postion
     */
    private static long getWrite(String srcFilePath, String destFilePath, int splitCount, long beginPos, long endPos) {
        RandomAccessFile rFile = null;
        RandomAccessFile wFile = null;
        byte[] tmp = new byte[FILE_COPY_UNIT];
        long readPos;
        try {
            rFile = new RandomAccessFile(new File(srcFilePath), "r");
            // Mode "rw" creates the destination file when it does not exist.
            wFile = new RandomAccessFile(new File(destFilePath), "rw");
            // The end check runs only between chunks of up to 1024 bytes, and the pointer after
            // the last copied byte is returned. For example, with begin 0 and end 2048 there are
            // two reads and 2048 is returned. If the source ends sooner, read gives -1, the loop
            // breaks and the file length is returned.
            rFile.seek(beginPos);
            while (rFile.getFilePointer() < endPos) {
                int len = rFile.read(tmp);
                if (len == FILE_POINTER) {
                    break;
                }
                wFile.write(tmp, 0, len);
            }
            readPos = rFile.getFilePointer();
        } catch (IOException e) {
            UspLog.e(LOG_TAG, "getWrite method IOException");
            // The caller treats any negative position as failure.
            return FILE_POINTER;
        } finally {
            FileUtils.safeClose(rFile);
            FileUtils.safeClose(wFile);
        }
        return readPos;
    }

    /**
     * make media info
     *
     * @param destFilePath target file
     * @param splitCount split count
     * @return FileSegment
     */
    private static FileSegment makeMediaData(File destFilePath, int splitCount) {
        // Fields are read back from the written file, so the size reflects the bytes actually on
        // disk, narrowed to int. An IOException from resolving the canonical path gives null,
        // which doSplitFile treats as failure.
        FileSegment splitFile = new FileSegment();
        try {
            splitFile.setFileSegmentPath(destFilePath.getCanonicalPath());
            splitFile.setFileSegmentSize((int) FileUtils.getFileSize(destFilePath.getCanonicalPath()));
            splitFile.setFileSegmentName(destFilePath.getName());
            splitFile.setFileSegmentIndex(splitCount);
        } catch (IOException e) {
            UspLog.e(LOG_TAG, "IOException error");
            return null;
        }
        return splitFile;
    }

    /**
     * make dest file path
     *
     * @param srcFilePath source dest file
     * @param destDir dest dir
     * @param splitCount split count
     * @return dest file path
     */
    private static String makeDestFilePath(String srcFilePath, String destDir, int splitCount) {
        String formatedName = FileUtils.getFileName(srcFilePath);
        String extensionSuffix = FileUtils.getSuffix(formatedName);
        File srcFile = new File(srcFilePath);
        String[] sourceStrArray = srcFile.getName().split("\\.");
        // The name is destDir, which ends in "/", then the source name up to its first dot, then
        // "_" and the index, then the suffix from FileUtils.getSuffix. For example, index 2 of
        // "clip.mp4" gives destDir + "clip_2" followed by that suffix.
        String destFilePath = destDir + sourceStrArray[0] + "_" + splitCount + extensionSuffix;
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "makeDestFilePath, dest file path: %s", MoreStrings.toSafeString(destFilePath)));
        return destFilePath;
    }

    /**
     * make split resource directory
     *
     * @param orgFilePath original resource path
     * @param context context
     * @return split resource directory
     */
    private static String makeSendSplitFilesDir(String orgFilePath, Context context) {
        String extDir = null;
        try {
            // The base is the canonical path of the app-specific external files directory, and an
            // IOException here ends with null.
            extDir = context.getExternalFilesDir(null).getCanonicalPath();
        } catch (IOException e) {
            UspLog.e(LOG_TAG, "IOException error");
            return null;
        }

        File orgFilePathFile = new File(orgFilePath);
        if (!orgFilePathFile.exists()) {
            UspLog.e(LOG_TAG, "Source file not exists.");
            return null;
        }

        // The folder is named after the file name up to its first dot, so "clip.v2.mp4" gives
        // "<extDir>/clip/". The trailing slash is needed because makeDestFilePath appends names
        // directly.
        String elementStrArray[] = orgFilePathFile.getName().split("\\.");
        String destDir = extDir + "/" + elementStrArray[0] + "/";
        if (!FileUtils.recreateValidDestDirectory(FileUtils.getParentDirectory(destDir))) {
            UspLog.e(LOG_TAG, "makeSendSplitFilesDir: Destination path is not a valid directory.");
            return null;
        }

        File file = new File(destDir);
        // The folder is created only if missing, and a failed mkdirs returns null.
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                UspLog.e(LOG_TAG, "Make dest file path error.");
                return null;
            }
        }
        return destDir;
    }

    /**
     * split file by splitCount
     *
     * @param destDir dest dir
     * @param splitCount split count
     * @param filePath file to be split
     * @param context context
     * @param msrpServiceType msrp type
     * @return FileSegment
     */
    private static List<FileSegment> doSplitFile(String destDir, int splitCount, String filePath, Context context, int msrpServiceType) {
        // begin carries the read position from one iteration to the next, starting at byte 0.
        long begin = 0;
        long end = 0;
        List<FileSegment> splitFileList = new ArrayList<FileSegment>();
        RandomAccessFile mFileRead = null;
        try {
            // Opening here surfaces a missing source as FileNotFoundException. The copying itself
            // goes through getWrite, which opens its own handles.
            mFileRead = new RandomAccessFile(new File(filePath), "r");
            mFileRead.length();

            long segmentFileLength = HwRcsMtsUtils.getFileSegmentSize(context, msrpServiceType);
            for (int i = 0; i < splitCount; i++) {
                // The product is computed in long arithmetic; for example, with 1024-byte
                // segments, i = 2 gives end 3072.
                end = (i + 1) * segmentFileLength;
                String destFilePath = makeDestFilePath(filePath, destDir, i);
                if (!FileUtils.recreateValidDestDirectory(FileUtils.getParentDirectory(destFilePath))) {
                    UspLog.e(LOG_TAG, "doSplitFile: Destination path is not a valid directory.");
                    return new ArrayList<FileSegment>();
                }
                // continue from where the previous segment stopped reading
                begin = getWrite(filePath, destFilePath, i, begin, end);
                // A failure returns an empty list and drops the segments already built, while the
                // files already written stay on disk.
                if (begin < 0) {
                    return new ArrayList<FileSegment>();
                }
                FileSegment splitFile = makeMediaData(new File(destFilePath), i);
                if (splitFile == null) {
                    return new ArrayList<FileSegment>();
                } else {
                    splitFileList.add(splitFile);
                }
            }
        } catch (FileNotFoundException e) {
            UspLog.e(LOG_TAG, "splitFile file not found, srcFilePath:" + MoreStrings.toSafeString(filePath));
            return new ArrayList<FileSegment>();
        } catch (IOException e) {
            UspLog.e(LOG_TAG, "splitFile IOException");
            return new ArrayList<FileSegment>();
        } finally {
            // This handle is closed on every path; a close error is only logged and does not
            // change the result.
            if (mFileRead != null) {
                try {
                    mFileRead.close();
                } catch (IOException e) {
                    UspLog.e(LOG_TAG, "splitFile IOException when close");
                }
            }
        }
        return splitFileList;
    }

    /**
     * split file
     *
     * @param filePath file path
     * @param messageType message type
     * @param context context
     * @return split result
     */
    public static List<FileSegment> splitFile(String filePath, int messageType, Context context) {
        int fileNum;
        String destDir = null;

        // Checks run before any count or directory work, so a missing source creates nothing.
        if (TextUtils.isEmpty(filePath)) {
            UspLog.e(LOG_TAG, " Source file path is null.");
            return new ArrayList<FileSegment>();
        }

        if (!(new File(filePath)).exists()) {
            UspLog.e(LOG_TAG, " Source file is not exists.");
            return new ArrayList<FileSegment>();
        }

        final int msrpServiceType = HwRcsMtsUtils.getMessageServiceType(messageType);
        // The count uses the same service type that doSplitFile later passes to
        // getFileSegmentSize, so the count and the segment boundaries agree.
        fileNum = ResoureceSplit.getFileSplitNumber(filePath, msrpServiceType, context);
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "splitSendFile: splitCount: %d", fileNum));
        destDir = makeSendSplitFilesDir(filePath, context);
        // A null directory means the external files path, the source file or the folder could not
        // be resolved.
        if (destDir == null) {
            return new ArrayList<FileSegment>();
        }

        return doSplitFile(destDir, fileNum, filePath, context, msrpServiceType);
    }

    /**
     * file segment
     *
     */
    public static class FileSegment {
        /**
         * These keep their null or 0 defaults until makeMediaData fills them. The index is
         * zero-based, matching the loop counter in doSplitFile.
         */
        private String mRcsFileSegmentPath = null;

        private int mRcsFileSegmentIndex = 0;

        private int mRcsFileSegmentSize = 0;

        private String mRcsFileSegmentName = null;

        public int getFileSegmentIndex() {
            return mRcsFileSegmentIndex;
        }

        public String getFileSegmentName() {
            return mRcsFileSegmentName;
        }

        public String getFileSegmentPath() {
            return mRcsFileSegmentPath;
        }

        public int getFileSegmentSize() {
            return mRcsFileSegmentSize;
        }

        public void setFileSegmentIndex(int index) {
            mRcsFileSegmentIndex = index;
        }

        public void setFileSegmentName(String name) {
            mRcsFileSegmentName = name;
        }

        public void setFileSegmentPath(String filePath) {
            mRcsFileSegmentPath = filePath;
        }

        public void setFileSegmentSize(int fileSegmentSize) {
            mRcsFileSegmentSize = fileSegmentSize;
        }
    }
}
