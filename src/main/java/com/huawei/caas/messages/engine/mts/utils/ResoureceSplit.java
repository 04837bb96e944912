/*
 * Splits a local file into numbered segment files and returns a FileSegment record for each piece,
 * holding its canonical path, size, name and index. The segment files go into a per-user directory
 * named after the source file. splitFile cuts pieces of HwMtsUtils.getFileSegmentSize bytes.
 * splitFwdBigFile cuts pieces whose sizes come from a supplied list of MessageFileContent entries.
 * splitIntercomFile reads a file of length-prefixed records and writes each record out as a
 * segment. All three create the directory with makeSendSplitFilesDir, name the files with
 * makeDestFilePath and build the records with makeMediaData. On a failure, the first two return an
 * empty list, while splitIntercomFile returns the segments made so far.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Split file into segments
 *
 */
public class ResoureceSplit {
    private static final String TAG = ResoureceSplit.class.getSimpleName();
    /**
     * Serializes the check that the source exists and the creation of the output directory across
     * threads.
     */
    private static final Object LOCK = new Object();
    /**
     * The end-of-file value returned by RandomAccessFile.read, which is checked in getWrite.
     */
    private static final int FILE_POINTER = -1;
    /**
     * Copy buffer of 131072 bytes.
     */
    private static final int FILE_COPY_UNIT = 1024 * 128;

    private ResoureceSplit() {
    }

    /**
     * Reads four bytes as a little-endian int, with b[0] as the lowest byte; for example, {0x10,
     * 0, 0, 0} gives 16. Callers must pass at least four bytes.
     */
    private static int byteToInt(byte[] b) {
        return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
    }

    /**
     * Copies consecutive byte ranges of the source into fileNum segment files, with readPoint
     * carrying each piece's end position into the next piece's start. Without fwdFileSegments,
     * piece i ends at segmentSize * (i + 1). For example, a 1000-byte file with a segment size of
     * 400 gives the ranges 0-400, 400-800 and 800-1000, because getWrite stops at end of file.
     * With fwdFileSegments, piece i spans the getFileSize of entry i, which needs at least fileNum
     * entries. Any failed copy or record discards the collected list.
     */
    private static List<FileSegment> doSplitFile(String destFilePath, int fileNum,
            String srcFilePath, Context context, List<MessageFileContent> fwdFileSegments) {
        List<FileSegment> fileSegmentList = new ArrayList<>();
        // calculate segment file size
        long segmentFileLength = HwMtsUtils.getFileSegmentSize(context);
        long readPoint = 0;
        long endPoint = 0;
        for (int i = 0; i < fileNum; i++) {
            if (fwdFileSegments == null) {
                endPoint = segmentFileLength * (i + 1);
            } else {
                endPoint = fwdFileSegments.get(i).getFileSize() + readPoint;
            }
            String destFile = makeDestFilePath(srcFilePath, destFilePath, i);
            readPoint = getWrite(srcFilePath, destFile, readPoint, endPoint);
            if (readPoint < 0) {
                return new ArrayList<>();
            }
            FileSegment fileSegment = makeMediaData(new File(destFile), i);
            if (fileSegment == null) {
                return new ArrayList<>();
            }
            fileSegmentList.add(fileSegment);
        }
        return fileSegmentList;
    }

    /**
     * Write errors are logged and give null.
     */
    private static FileSegment getFileSegmentList(String srcDstFilePath, String dstFilePath, int i,
                                                  byte[] data, int dataLen) {
        String dstFilePathName = makeDestFilePath(srcDstFilePath, dstFilePath, i);
        File file = new File(dstFilePathName);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.write(data, 0, dataLen);
            // setLength trims any longer content already at this path, so the segment holds
            // exactly dataLen bytes.
            raf.setLength(dataLen);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getFileSegmentList FileNotFoundException");
            return null;
        } catch (IOException e) {
            Log.e(TAG, "getFileSegmentList IOException");
            return null;
        } finally {
            FileUtils.closeQuietly(raf);
        }
        return makeMediaData(file, i);
    }

    /**
     * Uses ceiling division, so a partial last piece still counts: 1000 bytes with a segment size
     * of 400 gives (1000 + 399) / 400 = 3. An empty file gives 0 segments.
     */
    private static int getFileSplitNumber(String filePath, Context context) {
        long totalFileLength = FileUtils.getFileSize(filePath);
        // calculate segment file size
        long segmentFileLength = HwMtsUtils.getFileSegmentSize(context);
        long fileNumber = ((totalFileLength + segmentFileLength - 1) / segmentFileLength);
        int fileNumberInt = 0;
        try {
            fileNumberInt = (int) fileNumber;
        } catch (ClassCastException e) {
            Log.e(TAG, "getFileSplitNumber wrong type");
            return 0;
        }
        Log.d(TAG, "getFileSplitNumber segmentFileLength is " + segmentFileLength
                + " fileNum = " + fileNumberInt);
        return fileNumberInt;
    }

    /**
     * Returns the source position after copying, or -1 on an I/O error. Copying runs in blocks of
     * at most 128 KiB and stops at endPoint, or at end of file.
     */
    private static long getWrite(String sourcePath, String dstFilePathName, long readPoint, long endPoint) {
        long readPointTemp = 0;
        RandomAccessFile raf = null;
        RandomAccessFile fin = null;
        try {
            raf = new RandomAccessFile(new File(sourcePath), "r");
            // "rw" keeps any existing content, so it is cleared before writing.
            fin = new RandomAccessFile(new File(dstFilePathName), "rw");
            fin.setLength(0);
            byte[] byt = new byte[FILE_COPY_UNIT];
            int len;
            raf.seek(readPoint);
            // Each read is capped at the bytes left before endPoint, so the copy never passes it.
            // For example, a 300 KiB range is read as 128, 128 and 44 KiB.
            while (raf.getFilePointer() < endPoint) {
                len = raf.read(byt, 0, (int) Math.min(byt.length, endPoint - raf.getFilePointer()));
                // If the range runs past the end of the source, the copy ends early. The last
                // segment is then shorter, and the returned position is the file length.
                if (len == FILE_POINTER) {
                    break;
                }
                fin.write(byt, 0, len);
            }
            readPointTemp = raf.getFilePointer();
            return readPointTemp;
        } catch (IOException e) {
            Log.e(TAG, "getWrite method IOException");
            return -1;
        } finally {
            FileUtils.closeQuietly(raf);
            FileUtils.closeQuietly(fin);
        }
    }

    /**
     * Builds dstFilePath, then the source name up to its first dot, then "_" and the index, then
     * whatever FileUtils.getSuffix returns for the source name. dstFilePath must end with a
     * separator, as the result of makeSendSplitFilesDir does.
     */
    private static String makeDestFilePath(String srcFilePath, String dstFilePath, int fileIndex) {
        String tmpSrcFileName = FileUtils.getFileName(srcFilePath);
        String tmpSuffix = FileUtils.getSuffix(tmpSrcFileName);
        String fileName = new File(srcFilePath).getName();
        String pureName = fileName.split("\\.")[0];
        String destFile = dstFilePath + pureName + "_" + fileIndex + tmpSuffix;
        Log.d(TAG, "makeDestFilePath, dest file path = " + MoreStrings.toSafeString(destFile));
        return destFile;
    }

    /**
     * The size is read back from disk through the canonical path and narrowed to int. The method
     * returns null when the canonical path cannot be resolved.
     */
    private static FileSegment makeMediaData(File file, int fileIndex) {
        FileSegment fileSegment = new FileSegment();
        try {
            fileSegment.setFileSegmentPath(file.getCanonicalPath());
            fileSegment.setFileSegmentSize((int) FileUtils.getFileSize(file.getCanonicalPath()));
            fileSegment.setFileSegmentName(file.getName());
            fileSegment.setFileSegmentIndex(fileIndex);
            return fileSegment;
        } catch (IOException e) {
            Log.e(TAG, "IOException error");
            return null;
        }
    }

    /**
     * Returns the user root directory plus the part of the source name before its first dot,
     * ending with "/". Sources that share that prefix share one directory. The method returns null
     * when the root is empty, the source is absent or the directory cannot be created.
     */
    private static String makeSendSplitFilesDir(String sourcePath, Context context) {
        String destFilePath = FileUtils.getRootDirWithUserId(context);
        if (TextUtils.isEmpty(destFilePath)) {
            Log.e(TAG, "Source getRootDirWithUserId not exists.");
            return null;
        }
        synchronized (LOCK) {
            File file = new File(sourcePath);
            if (!file.exists()) {
                Log.e(TAG, "Source file not exists.");
                return null;
            }
            String fileName = file.getName();
            String pureName = fileName.split("\\.")[0];
            destFilePath = destFilePath + "/" + pureName + "/";
            if (!CommonUtils.safeCreateFileDir(destFilePath)) {
                Log.e(TAG, "Make dest file path error.");
                return null;
            }
            return destFilePath;
        }
    }

    /**
     * split the file on sender
     *
     * @param sourcePath the source file path
     * @param context a Context for creating cache directory
     * @return the fileSegment list of the russult of split files
     */
    public static List<FileSegment> splitFile(String sourcePath, Context context) {
        if (TextUtils.isEmpty(sourcePath)) {
            Log.e(TAG, " Source file path is null.");
            return new ArrayList<>();
        }
        File sourcefile = new File(sourcePath);
        if (!sourcefile.exists()) {
            Log.e(TAG, " Source file is not exists.");
            return new ArrayList<>();
        }
        // A zero count, as for an empty file, makes doSplitFile return an empty list after the
        // directory has been created.
        int fileNum = getFileSplitNumber(sourcePath, context);
        Log.d(TAG, "splitSendFile: splitCount = " + fileNum);
        String destFilePath = makeSendSplitFilesDir(sourcePath, context);
        if (destFilePath == null) {
            return new ArrayList<>();
        }
        return doSplitFile(destFilePath, fileNum, sourcePath, context, null);
    }

    /**
     * split the file depend on forwardFileList
     *
     * @param sourcePath the source of files forwarded
     * @param context a Context for creating cache directory
     * @param fwdFileSegments fileSegmens list from server query
     * @return the fileSegment list of the russult of split files
     */
    public static List<FileSegment> splitFwdBigFile(String sourcePath, Context context,
                                                    List<MessageFileContent> fwdFileSegments) {
        if (TextUtils.isEmpty(sourcePath) || context == null
            || fwdFileSegments == null || fwdFileSegments.isEmpty()) {
            Log.e(TAG, "splitFwdBigFile fail");
            return new ArrayList<>();
        }
        File sourcefile = new File(sourcePath);
        if (!sourcefile.exists()) {
            Log.e(TAG, "splitFwdBigFile Source file is not exists.");
            return new ArrayList<>();
        }
        String destFilePath = makeSendSplitFilesDir(sourcePath, context);
        if (destFilePath == null) {
            return new ArrayList<>();
        }
        List<MessageFileContent> fileSegments = new ArrayList<>();
        // skip the first entry of fwdFileSegments
        for (int i = 1; i < fwdFileSegments.size(); ++i) {
            fileSegments.add(fwdFileSegments.get(i));
        }
        // Copying starts at offset 0 of the source, so segment i of the copy takes the size of
        // entry i + 1 of the original list.
        return doSplitFile(destFilePath, fileSegments.size(), sourcePath, context, fileSegments);
    }

    /**
     * split the file on receiver
     *
     * @param sourcePath the source file path
     * @param context a Context for creating cache directory
     * @return the fileSegment list of the russult of split files
     */
    public static List<FileSegment> splitIntercomFile(String sourcePath, Context context) {
        // Expects repeated records, each a 4-byte little-endian length followed by that many
        // payload bytes. Reading stops at a zero length or when fewer than four header bytes
        // remain, and record n is written as segment n.
        List<FileSegment> fileSegmentList = new ArrayList<>();
        FileInputStream fis = null;
        try {
            File file = new File(sourcePath);
            fis = new FileInputStream(file);
            byte[] data = new byte[4];
            int readLen = fis.read(data);
            if (readLen != 4) {
                Log.e(TAG, "readLen is not 4");
                return fileSegmentList;
            }
            int bagLen = byteToInt(data);
            int i = 0;
            while (bagLen != 0) {
                // A length that is negative or larger than the bytes left in the file ends the
                // split, before a buffer of that size is allocated.
                if (bagLen < 0 || bagLen > fis.getChannel().size() - fis.getChannel().position()) {
                    Log.e(TAG, "bagLen is out of range");
                    return fileSegmentList;
                }
                byte[] dataSegment = new byte[bagLen];
                int dataLen = fis.read(dataSegment);
                if (dataLen != bagLen) {
                    Log.e(TAG, "dataLen != bagLen");
                    return fileSegmentList;
                }
                // The directory is resolved again for every record, which repeats the existence
                // check under LOCK.
                String dstFilePath = makeSendSplitFilesDir(sourcePath, context);
                if (dstFilePath == null) {
                    Log.e(TAG, "dstFilePath is null");
                    return fileSegmentList;
                }
                FileSegment fileSegment = getFileSegmentList(sourcePath, dstFilePath, i,
                        dataSegment, dataLen);
                if (fileSegment == null) {
                    Log.e(TAG, "fileSegment is null");
                    return fileSegmentList;
                }
                fileSegmentList.add(fileSegment);
                // A failed read of the next header is treated like end of data, so the segments
                // already written are returned normally.
                try {
                    readLen = fis.read(data);
                } catch (IOException e) {
                    Log.e(TAG, "splitIntercomFile IOException");
                    readLen = 0;
                }
                if (readLen == 4) {
                    bagLen = byteToInt(data);
                } else {
                    bagLen = 0;
                }
                ++i;
            }
            return fileSegmentList;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "splitIntercomFile FileNotFoundException");
            return fileSegmentList;
        } catch (IOException e) {
            Log.e(TAG, "splitIntercomFile IOException");
            return fileSegmentList;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "splitIntercomFile IOException");
                }
            }
        }
    }

    /**
     * File segment info
     *
     */
    public static class FileSegment {
        /**
         * Canonical path of the segment file on disk.
         */
        private String mFileSegmentPath;
        /**
         * Zero-based position of the piece in split order.
         */
        private int mFileSegmentIndex;
        /**
         * Byte length of the segment file, narrowed to int.
         */
        private int mFileSegmentSize;
        private String mFileSegmentName;

        public FileSegment() {
            mFileSegmentPath = null;
            mFileSegmentIndex = 0;
            mFileSegmentSize = 0;
            mFileSegmentName = null;
        }

        public int getFileSegmentIndex() {
            return mFileSegmentIndex;
        }

        public String getFileSegmentName() {
            return mFileSegmentName;
        }

        public String getFileSegmentPath() {
            return mFileSegmentPath;
        }

        public int getFileSegmentSize() {
            return mFileSegmentSize;
        }

        public void setFileSegmentIndex(int fileSegmentIndex) {
            mFileSegmentIndex = fileSegmentIndex;
        }

        public void setFileSegmentName(String fileSegmentName) {
            mFileSegmentName = fileSegmentName;
        }

        public void setFileSegmentPath(String fileSegmentPath) {
            mFileSegmentPath = fileSegmentPath;
        }

        public void setFileSegmentSize(int fileSegmentSize) {
            mFileSegmentSize = fileSegmentSize;
        }
    }
}
