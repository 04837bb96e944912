/*
 * Uploads the evidence files of a violation report and sends the report once every file has a
 * server media id. The constructor marks files that are missing on disk as done, so they are never
 * uploaded. startReport then either sends the report at once or asks the server for upload targets
 * for the proof list and for each message's files. It runs one HttpUploaderTask per file and
 * thumbnail on a shared pool. A first file over 30 MiB is split into part files that are merged on
 * the server after upload. Upload callbacks write the shared maps while holding this instance's
 * lock, and fileUploadCompleted sends or fails the report.
 */
package com.huawei.caas.messages.engine.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.HwUserResponse;
import com.huawei.caas.messages.aidl.user.model.ReportChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileContent;
import com.huawei.caas.messages.aidl.user.model.ReportFileMediaMergeEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileMediaMergeInfo;
import com.huawei.caas.messages.aidl.user.model.ReportFileResponseEntity;
import com.huawei.caas.messages.aidl.user.model.ReportGroupChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportMediaId;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.caas.messages.aidl.user.model.ReportUploadFileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 上报举证文件处理任务.
 */
public class ReportProcessorTask {
    private static final String TAG = "ReportProcessorTask";

    /**
     * Segment flag sent in ReportUploadFileEntity when the request carries the parts of one split
     * file.
     */
    private static final int SEGMENT_FLAG_TRUE = 1;

    private static final int SEGMENT_FLAG_FALSE = 0;

    /**
     * Media id recorded in fileMedias for a file that does not exist on disk. The completion
     * checks then count it as done, and this string is what goes into the report's media id lists
     * for it.
     */
    private static final String DEFAULT_MEDIAS = "default";

    /**
     * 30 MiB, or 31,457,280 bytes. A first file above this size is split into parts of roughly
     * equal size.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 30;

    /**
     * Buffer size for each read in getWrite. Copies move in whole chunks of this size.
     */
    private static final int FILE_COPY_UNIT = 1024;

    /**
     * Value RandomAccessFile.read returns at end of file.
     */
    private static final int FILE_POINTER = -1;

    /**
     * Upload status sent with a merge request.
     */
    private static final int MEDIA_UPLOADED = 1;

    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * An ETag must hold its two surrounding quotes plus at least one character, because
     * onProcessSuccess strips the first and last character.
     */
    private static final int ETAG_MIN_LENGTH = 3;

    /**
     * Serves both as the index of a list's first element and as the starting byte position when
     * splitting.
     */
    private static final int LIST_START_INDEX = 0;

    /**
     * Code passed to the caller when the upload-target response cannot be parsed or has no data.
     */
    private static final int ERROR_CODE = -200;

    /**
     * Code and text reported to the caller when a run ends with mIsInterrupted set.
     */
    private static final int SDK_INNER_ERROR_STATUS_CODE = 500;

    private static final String SDK_INNER_ERROR_STATUS_TEXT = "SDK Inner Error";

    /**
     * Static, so every ReportProcessorTask queues its uploads on the same five threads. Callbacks
     * therefore arrive on pool threads.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor =
            (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);

    /**
     * Paths already queued for upload or marked missing. A path found here is skipped, so a file
     * listed twice, or a second startReport, does not upload it again.
     */
    private List<String> uploadFiles = new ArrayList<>();

    /**
     * File path to media id. A non-empty value means the file counts as uploaded.
     */
    private HashMap<String, String> fileMedias = new HashMap<>();

    /**
     * Path of a split original file to the canonical paths of its parts, in split order.
     */
    private HashMap<String, List<String>> subFiles = new HashMap<>();

    /**
     * Canonical part path to its ETag, with the quotes removed.
     */
    private HashMap<String, String> subFileETags = new HashMap<>();

    /**
     * Canonical part path to the content index the server gave that part, used in the merge
     * request.
     */
    private HashMap<String, Integer> subFileContentTypes = new HashMap<>();

    private ReportEntry mReportEntry;

    private IRequestCallback<String> mCallback;

    private List<ReportMsgItem> mMsgList;

    private List<ReportFileContent> mReportProofList;

    /**
     * Set by any split, copy, metadata or name failure. fileUploadCompleted then reports an SDK
     * inner error in place of sending the report.
     */
    private boolean mIsInterrupted = false;

    /**
     * 构造函数.
     *
     * @param reportEntry 上报文件Entry
     * @param callback 异步回调
     */
    public ReportProcessorTask(ReportEntry reportEntry, IRequestCallback<String> callback) {
        // Both lists must be set before the existence checks run. The checks fill fileMedias and
        // uploadFiles for missing files, and startReport relies on that.
        mReportEntry = reportEntry;
        mCallback = callback;
        initReportMsgItemList(mReportEntry);
        initReportProofList(mReportEntry);
        checkReportFilesExists(mReportProofList);
        checkMsgItemListFileExists(mMsgList);
    }

    /**
     * 开始上报.
     */
    public void startReport() {
        // With no entry, nothing is uploaded and the callback is not called.
        if (mReportEntry == null) {
            return;
        }
        // When every file already has a media id, for example because all were missing on disk,
        // the report is sent without any upload.
        boolean isFilesMediaUploaded = isFilesUploadCompleted(mReportProofList);
        boolean isuploadCompleted = isFilesMediaUploaded && isUploadCompleted(mMsgList);
        Log.d(TAG,"startReport isUploadCompleted :" + isuploadCompleted);
        if (isuploadCompleted) {
            setProofMediaId();
            switchFileToMeidaId(mMsgList);
            HwUserMgrImpl.reportViolations(mReportEntry, mCallback);
            return;
        }
        // Each file list gets its own upload-target request. The proof list goes first, then every
        // message list, recursively. Whichever upload callback finishes last triggers the report
        // through fileUploadCompleted.
        uploadFileList(mReportProofList);
        uploadReportMsgItemList(mMsgList);
    }

    /**
     * Recurses through nested content lists by way of uploadReportMsgItem.
     */
    private void uploadReportMsgItemList(List<ReportMsgItem> msgLists) {
        if (msgLists == null) {
            Log.e(TAG, "uploadReportMsgItemList reportMsgItemList is null");
            return;
        }
        for (ReportMsgItem reportMsgItem : msgLists) {
            uploadReportMsgItem(reportMsgItem);
        }
    }

    private void uploadFileList(List<ReportFileContent> reportFileLists) {
        // A null or empty list, or one whose first element is null, sends no request for this
        // list.
        if (reportFileLists == null || reportFileLists.size() == 0 || reportFileLists.get(0) == null) {
            Log.d(TAG, "uploadFileList reportFileLists is null or size is 0");
            return;
        }
        int listSize = reportFileLists.size();
        Log.d(TAG, "uploadFileList fileSize : " + listSize);
        int indexOffset = 0;
        // Content indexes start at 0 only when the list holds a single file within MAX_FILE_SIZE;
        // otherwise they start at 1. In ReportUploadCallback, a file that is not a split part gets
        // its media id at once, and a split part has its ETag collected for a merge.
        if (listSize > 1 || reportFileLists.get(indexOffset).getFileLength() > MAX_FILE_SIZE) {
            indexOffset = 1;
        }
        List<ReportFileContent> uploadFileLists = new ArrayList<>();
        ReportUploadFileEntity reportFile = new ReportUploadFileEntity();
        // Only the first file's size on disk decides splitting. When it is over MAX_FILE_SIZE,
        // this call handles that file alone and does not add the list's other entries.
        long firstFileSize = FileUtils.getFileSize(reportFileLists.get(LIST_START_INDEX).getFilePath());
        Log.d(TAG, "uploadFileList firstFileSize : " + firstFileSize);
        if (firstFileSize > MAX_FILE_SIZE) {
            reportFile.setSegmentFlag(SEGMENT_FLAG_TRUE);
            ReportFileContent sourceReportFile = reportFileLists.get(LIST_START_INDEX);
            if (uploadFiles.contains(sourceReportFile.getFilePath())) {
                return;
            }
            uploadFiles.add(sourceReportFile.getFilePath());
            // Ceiling division gives the number of parts. A 73,400,320-byte file (70 MiB) gives
            // (73,400,320 + 31,457,279) / 31,457,280 = 3 parts.
            int eachFileSize = (int) ((sourceReportFile.getFileLength() + MAX_FILE_SIZE - 1) / MAX_FILE_SIZE);
            // Removing the file name from the path leaves its directory with a trailing separator,
            // so the parts are written next to the source.
            String destFilePath = sourceReportFile.getFilePath().replace(sourceReportFile.getFileName(), "");
            uploadFileLists = doSplitFile(destFilePath, eachFileSize, sourceReportFile);
            // An empty result means the split failed and mIsInterrupted is set, so
            // fileUploadCompleted reports the failure to the caller.
            if (uploadFileLists.isEmpty()) {
                fileUploadCompleted();
                return;
            }
        } else {
            reportFile.setSegmentFlag(SEGMENT_FLAG_FALSE);
            // Adds every non-null file whose path is not already queued or marked missing, and
            // records each one in uploadFiles before any request is made.
            for (ReportFileContent fileContent : reportFileLists) {
                if (fileContent == null) {
                    continue;
                }
                if (uploadFiles.contains(fileContent.getFilePath())) {
                    continue;
                }
                uploadFiles.add(fileContent.getFilePath());
                uploadFileLists.add(fileContent);
            }
        }
        // Every file was already queued, so no request is needed.
        if (uploadFileLists.size() <= 0) {
            return;
        }
        // Content indexes from getOriginData follow the positions in uploadFileLists. This is the
        // order addUploadTask later relies on when it pairs the response entries with the files.
        reportFile.setInputFileInfoList(getOriginData(uploadFileLists, indexOffset));
        final List<ReportFileContent> newFileLists = uploadFileLists;
        IRequestCallback requestCallback = new IRequestCallback<String>() {
            @Override
            public void onRequestFailure(int resultCode, String content) {
                // A failed target request also removes any part files written for this run.
                Log.e(TAG, "reportUploadImage onRequestFailure");
                mCallback.onRequestFailure(resultCode, content);
                deleteSegmentFile();
            }

            @Override
            public void onRequestSuccess(int resultCode, String content) {
                Log.d(TAG, "reportUploadImage onRequestSuccess");
                Gson gson = new Gson();
                Type type = new TypeToken<HwUserResponse<ReportFileResponseEntity>>() {
                }.getType();
                // The TypeToken keeps the generic response type, so Gson can fill
                // ReportFileResponseEntity.
                HwUserResponse<ReportFileResponseEntity> uploadFileResponse = gson.fromJson(content, type);
                if (uploadFileResponse == null || uploadFileResponse.getData() == null) {
                    Log.e(TAG, "Cloud side return response null");
                    mCallback.onRequestFailure(ERROR_CODE, content);
                    return;
                }
                addUploadTask(uploadFileResponse.getData(), newFileLists);
            }
        };
        HwUserMgrImpl.reportUploadImage(reportFile, requestCallback);
    }

    /**
     * Pairs the i-th output entry of the response with the i-th file sent. The server must answer
     * in request order, or a file would be uploaded under another entry's URL and media id.
     */
    private void addUploadTask(ReportFileResponseEntity fileResponse, List<ReportFileContent> uploadFileLists) {
        if (fileResponse == null || uploadFileLists == null) {
            Log.d(TAG, "addUploadTask fileEntitys or reportFileList is null");
            return;
        }
        // 1.实现UploaderCallBack回调接口
        UploadProcessCallBack uploaderCallBack;
        List<OutputFileInfoEntity> fileEntityLists = fileResponse.getOutputFileInfoList();
        int fileCount = fileEntityLists.size();
        Log.d(TAG, "addUploadTask listSize : " + fileCount);
        for (int fileContentPo = 0; fileContentPo < fileCount; fileContentPo++) {
            OutputFileInfoEntity fileEntity = fileEntityLists.get(fileContentPo);
            ReportFileContent fileContent = uploadFileLists.get(fileContentPo);
            if (fileEntity == null || fileContent == null) {
                continue;
            }
            // Each upload gets its own callback that holds the server entry, the local file and
            // the content index the server gave it.
            uploaderCallBack = new ReportUploadCallback(fileEntity, fileContent, fileEntity.getContentIndex());
            // 2.创建分段文件上传对象
            HttpUploaderTask uploaderTask = new HttpUploaderTask(fileEntity.getUrl(),
                    new File(fileContent.getFilePath()), fileEntity, uploaderCallBack);
            uploaderTask.setEncryptLength(FileUtils.getFileSize(fileContent.getFilePath()));
            // The upload runs on a pool thread. Its callback then touches the shared maps under
            // this instance's lock.
            sThreadPoolExecutor.execute(uploaderTask);
            // 将缩略图加入上传任务
            OutputFileInfoEntity thumbFileEntity = fileEntity.getThumbOutputFile();
            ReportFileContent thumbReportFile = fileContent.getThumbFile();
            if (thumbFileEntity == null || thumbReportFile == null) {
                continue;
            }
            uploaderCallBack =
                    new ReportUploadCallback(thumbFileEntity, thumbReportFile, thumbFileEntity.getContentIndex());
            // 2.创建分段文件上传对象
            uploaderTask = new HttpUploaderTask(thumbFileEntity.getUrl(),
                    new File(thumbReportFile.getFilePath()), thumbFileEntity, uploaderCallBack);
            uploaderTask.setEncryptLength(FileUtils.getFileSize(thumbReportFile.getFilePath()));
            sThreadPoolExecutor.execute(uploaderTask);
        }
    }

    /**
     * Opening the source here makes a missing file raise FileNotFoundException before any part is
     * written. The bytes are read by getWrite through its own handles. The parts of an interrupted
     * split that were already written are not recorded in subFiles.
     */
    private List<ReportFileContent> doSplitFile(String destFileDir, int eachFileSize, ReportFileContent sourceFile) {
        List<ReportFileContent> files = new ArrayList<>();
        RandomAccessFile inputFile = null;
        try {
            inputFile = new RandomAccessFile(new File(sourceFile.getFilePath()), "r");
            long nFileLength = sourceFile.getFileLength();
            // Each part is nSubLength bytes, and part i is copied up to the position (i + 1) *
            // nSubLength, the last part up to the end of the file.
            long nSubLength = nFileLength / eachFileSize;
            long nFilePos = LIST_START_INDEX;
            List<String> destFilePaths = new ArrayList<>();
            for (int i = 0; i < eachFileSize; i++) {
                String destFilePath = makeDestFilePath(sourceFile.getFilePath(), destFileDir, i);
                // The last part absorbs the remainder. With 73,400,320 bytes and 3 parts,
                // nSubLength is 24,466,773, and part 2 runs to 73,400,320.
                long endFilePos = (i == eachFileSize - 1) ? nFileLength : (i + 1) * nSubLength;
                // Each part starts where getWrite stopped on the previous one, so a chunk that
                // overshoots its boundary moves the next start rather than duplicating bytes.
                nFilePos = getWrite(sourceFile.getFilePath(), destFilePath, nFilePos, endFilePos);
                File destFile = new File(destFilePath);
                ReportFileContent destFileContent = makeReportFileContent(sourceFile, destFile);
                // Only part 0 keeps the original thumbnail, so the thumbnail is uploaded once for
                // the whole file.
                if (i == LIST_START_INDEX) {
                    destFileContent.setThumbFile(sourceFile.getThumbFile());
                }
                // The canonical path matches the path makeReportFileContent stored, so
                // getBigFilePath can find a part by the path its upload callback reports.
                String destFileCanonicalPath = destFile.getCanonicalPath();
                destFilePaths.add(destFileCanonicalPath);
                files.add(destFileContent);
            }
            // The part list is recorded only after every part was written. Both
            // isBigFileAllUploaded and deleteSegmentFile read this entry.
            subFiles.put(sourceFile.getFilePath(), destFilePaths);
        } catch (FileNotFoundException e) {
            setInterrupted(true);
            Log.e(TAG, "splitFile file not found, srcFilePath:" + MoreStrings.toSafeString(sourceFile.getFilePath()));
            return new ArrayList<>();
        } catch (IOException e) {
            setInterrupted(true);
            Log.e(TAG, "splitFile IOException");
            return new ArrayList<>();
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    Log.e(TAG, "splitFile IOException when close");
                }
            }
        }
        return files;
    }

    /**
     * A null or empty list counts as complete. Otherwise every item must be complete, and an item
     * is complete when its files and its nested content list are.
     */
    private boolean isUploadCompleted(List<ReportMsgItem> msgLists) {
        if (msgLists == null) {
            return true;
        }
        if (msgLists.size() < 1) {
            Log.d(TAG, "isUploadCompleted reportMsgItemList is null or size is 0");
            return true;
        }
        for (ReportMsgItem reportMsgItem : msgLists) {
            if (!isUploadCompleted(reportMsgItem)) {
                return false;
            }
        }
        return true;
    }

    private boolean isUploadCompleted(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            Log.d(TAG, "isUploadCompleted reportMsgItem is null");
            return true;
        }
        boolean isFileUploaded = isFilesUploadCompleted(reportMsgItem.getFileContentList());
        return isFileUploaded && isUploadCompleted(reportMsgItem.getContentList());
    }

    private void setInterrupted(boolean isInterrupted) {
        mIsInterrupted = isInterrupted;
    }

    private void uploadReportMsgItem(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            return;
        }
        uploadReportMsgItemList(reportMsgItem.getContentList());
        uploadFileList(reportMsgItem.getFileContentList());
    }

    /**
     * A group chat takes precedence. When both chats are null, there are no message files to
     * handle.
     */
    private void initReportMsgItemList(ReportEntry reportEntry) {
        if (reportEntry == null) {
            mMsgList = null;
            return;
        }
        ReportGroupChatModel reportGroupChat = reportEntry.getReportGroupChat();
        ReportChatModel reportChat = reportEntry.getReportChat();
        if (reportGroupChat != null) {
            mMsgList = reportGroupChat.getMsgIdList();
        } else if (reportChat != null) {
            mMsgList = reportChat.getMsgList();
        } else {
            mMsgList = null;
        }
    }

    /**
     * Walks every message and its nested content lists, marking missing files through
     * checkReportFilesExists.
     */
    private void checkMsgItemListFileExists(List<ReportMsgItem> msgLists) {
        if (msgLists == null || msgLists.size() <= 0) {
            Log.e(TAG, "checkMsgItemListFileExists msgLists is null");
            return;
        }
        for (ReportMsgItem reportMsgItem : msgLists) {
            checkMsgItemFileExists(reportMsgItem);
        }
    }

    private void checkMsgItemFileExists(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            return;
        }
        checkReportFilesExists(reportMsgItem.getFileContentList());
        checkMsgItemListFileExists(reportMsgItem.getContentList());
    }

    private void initReportProofList(ReportEntry reportEntry) {
        if (reportEntry == null) {
            mReportProofList = null;
            return;
        }
        mReportProofList = reportEntry.getProofList();
    }

    /**
     * Entries with an empty path are left unmarked. They are later queued, and getOriginData then
     * ends the run as interrupted.
     */
    private void checkReportFilesExists(List<ReportFileContent> reportFiles) {
        if (reportFiles == null || reportFiles.size() <= 0) {
            Log.e(TAG, "checkReportFilesExists reportFiles is null");
            return;
        }
        for (ReportFileContent reportFile : reportFiles) {
            if (reportFile == null) {
                continue;
            }
            String filePath = reportFile.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            File targetFile = new File(filePath);
            boolean fileExist = targetFile.exists();
            if (!fileExist) {
                // A missing file is given DEFAULT_MEDIAS and added to uploadFiles, so
                // uploadFileList skips it and isFilesUploadCompleted counts it done.
                fileMedias.put(reportFile.getFilePath(), DEFAULT_MEDIAS);
                uploadFiles.add(reportFile.getFilePath());
            }
            ReportFileContent thumbReportFile = reportFile.getThumbFile();
            if (thumbReportFile == null) {
                continue;
            }
            File thumbFile = new File(thumbReportFile.getFilePath());
            // A thumbnail is marked too when its main file is missing, so a thumbnail is never
            // uploaded without its file.
            boolean isNeedtoUpload = !(fileExist && thumbFile.exists());
            if (isNeedtoUpload) {
                fileMedias.put(thumbReportFile.getFilePath(), DEFAULT_MEDIAS);
                uploadFiles.add(thumbReportFile.getFilePath());
            }
        }
    }

    /**
     * Copies whole 1024-byte chunks until the read position reaches endFilePos, so a part can
     * exceed its boundary by up to 1023 bytes. For an end of 24,466,773, the loop stops after the
     * chunk ending at 24,467,456. That becomes the returned position where the next part starts.
     */
    private long getWrite(String srcFilePath, String destFilePath, long nFilePos, long endFilePos) {
        RandomAccessFile srcFile = null;
        RandomAccessFile destFile = null;
        try {
            srcFile = new RandomAccessFile(new File(srcFilePath), "r");
            File file = new File(destFilePath);
            destFile = new RandomAccessFile(file, "rw");
            byte[] tempbytes = new byte[FILE_COPY_UNIT];
            int byteread = 0;
            srcFile.seek(nFilePos);
            while (srcFile.getFilePointer() < endFilePos) {
                byteread = srcFile.read(tempbytes);
                if (byteread == FILE_POINTER) {
                    break;
                }
                destFile.write(tempbytes, 0, byteread);
            }
            nFilePos = srcFile.getFilePointer();
        } catch (IOException e) {
            setInterrupted(true);
            // Returns 0 on failure and sets mIsInterrupted, so the run ends with an SDK inner
            // error.
            nFilePos = 0;
            Log.e(TAG, "getWrite method IOException");
        } finally {
            FileUtils.closeQuietly(srcFile);
            FileUtils.closeQuietly(destFile);
        }
        return nFilePos;
    }

    /**
     * A file is complete when fileMedias holds a non-empty id for it and, if it has a thumbnail,
     * for that thumbnail too. Null entries are ignored.
     */
    private boolean isFilesUploadCompleted(List<ReportFileContent> reportFiles) {
        if (reportFiles == null || reportFiles.size() <= 0) {
            return true;
        }
        for (ReportFileContent reportFile : reportFiles) {
            if (reportFile == null) {
                continue;
            }
            if (TextUtils.isEmpty(fileMedias.get(reportFile.getFilePath()))) {
                return false;
            }
            ReportFileContent thumbReportFile = reportFile.getThumbFile();
            if (thumbReportFile == null) {
                continue;
            }
            if (TextUtils.isEmpty(fileMedias.get(thumbReportFile.getFilePath()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the original file that a part path belongs to, or an empty string when the path is
     * not a part. A whole-file upload is told apart from a part upload this way.
     */
    private String getBigFilePath(String contentItemContent) {
        if (TextUtils.isEmpty(contentItemContent)) {
            return "";
        }
        for (Map.Entry<String, List<String>> item : subFiles.entrySet()) {
            List<String> partFileList = item.getValue();
            boolean inParts = partFileList != null && partFileList.contains(contentItemContent);
            if (inParts) {
                return item.getKey();
            }
        }
        return "";
    }

    /**
     * Complete when every part has an ETag. A path with no recorded parts counts as complete.
     */
    private boolean isBigFileAllUploaded(String filePath) {
        List<String> files = subFiles.get(filePath);
        if (files == null || files.size() < 1) {
            Log.d(TAG, "isBigFileAllUploaded files is null or size is 0");
            return true;
        }
        for (String content : files) {
            if (TextUtils.isEmpty(subFileETags.get(content))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called after each whole-file upload, after each successful merge, and when splitting or
     * building request data fails. Being synchronized, it checks completion one callback at a
     * time, so only the callback that completes the last file sends the report.
     */
    private synchronized void fileUploadCompleted() {
        Log.d(TAG, "fileUploadCompleted mIsInterrupted :" + mIsInterrupted);
        if (mIsInterrupted) {
            mCallback.onRequestFailure(SDK_INNER_ERROR_STATUS_CODE, SDK_INNER_ERROR_STATUS_TEXT);
            deleteSegmentFile();
            clearData();
            return;
        }
        // Checks all files of the proof list and of every message list, across all requests.
        // Completing a single request is not enough.
        boolean isFileUploadCompleted = isFilesUploadCompleted(mReportProofList);
        if (isFileUploadCompleted) {
            isFileUploadCompleted = isUploadCompleted(mMsgList);
        }
        if (isFileUploadCompleted) {
            setProofMediaId();
            switchFileToMeidaId(mMsgList);
            HwUserMgrImpl.reportViolations(mReportEntry, mCallback);
            // Part files are also deleted when an upload or request fails. All maps are cleared
            // only after the report is sent or after an interrupted run ends.
            deleteSegmentFile();
            clearData();
        }
    }

    private void clearData() {
        fileMedias.clear();
        subFiles.clear();
        subFileETags.clear();
        subFileContentTypes.clear();
        uploadFiles.clear();
    }

    /**
     * Builds the proof media ids in proof list order, skipping null entries. It then sets the
     * proof list to null, so the report carries ids in place of file details.
     */
    private void setProofMediaId() {
        List<String> mediaIdLists = new ArrayList<>();
        if (mReportProofList != null && mReportProofList.size() > 0) {
            for (ReportFileContent reportFileContent : mReportProofList) {
                if (reportFileContent != null) {
                    String filePath = reportFileContent.getFilePath();
                    String mediaId = fileMedias.get(filePath);
                    mediaIdLists.add(mediaId);
                }
            }
            mReportEntry.setProofMediaIdList(mediaIdLists);
        }
        mReportEntry.setProofList(null);
    }

    /**
     * Converts the files of both chat kinds of mReportEntry. The parameter is only checked for
     * null.
     */
    private void switchFileToMeidaId(ReportEntry shcemaSegment) {
        if (shcemaSegment == null) {
            return;
        }
        if (mReportEntry.getReportGroupChat() != null) {
            switchFileToMeidaId(mReportEntry.getReportGroupChat().getMsgIdList());
        }
        if (mReportEntry.getReportChat() != null) {
            switchFileToMeidaId(mReportEntry.getReportChat().getMsgList());
        }
    }

    private void switchFileToMeidaId(List<ReportMsgItem> msgLists) {
        if (msgLists == null) {
            Log.e(TAG, "switchFileToMeidaId reportMsgItemList is null");
            return;
        }
        for (ReportMsgItem reportMsgItem : msgLists) {
            switchFileToMeidaId(reportMsgItem);
        }
    }

    /**
     * Replaces the item's file list with one ReportMediaId for each non-null file, holding its
     * media id and thumbnail id. It then sets the file list to null and recurses into the nested
     * content list.
     */
    private void switchFileToMeidaId(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            return;
        }
        List<ReportFileContent> reportItems = reportMsgItem.getFileContentList();
        List<ReportMediaId> mediaIdItems = new ArrayList<>();
        if (reportItems != null && reportItems.size() > 0) {
            ReportMediaId mediaIdItem;
            for (ReportFileContent fileContentItem : reportItems) {
                if (fileContentItem == null) {
                    Log.i(TAG, "file is null");
                    continue;
                }
                String filePath = fileContentItem.getFilePath();
                mediaIdItem = new ReportMediaId();
                String mediaId = fileMedias.get(filePath);
                mediaIdItem.setMediaId(mediaId);
                ReportFileContent thumbReportFile = fileContentItem.getThumbFile();
                if (thumbReportFile != null) {
                    String thumbFilePath = thumbReportFile.getFilePath();
                    String thumbId = fileMedias.get(thumbFilePath);
                    mediaIdItem.setThumbId(thumbId);
                }
                mediaIdItems.add(mediaIdItem);
            }
            reportMsgItem.setMediaIdList(mediaIdItems);
        }
        reportMsgItem.setFileContentList(null);
        switchFileToMeidaId(reportMsgItem.getContentList());
    }

    /**
     * Callback for one uploaded file, part or thumbnail. It links the server entry to the local
     * file and the content index.
     */
    private class ReportUploadCallback implements UploadProcessCallBack {
        private OutputFileInfoEntity fileEntity;

        private int contentIndex;

        private ReportFileContent reportFileContent;

        ReportUploadCallback(OutputFileInfoEntity fileEntity, ReportFileContent reportFileContent, int index) {
            this.fileEntity = fileEntity;
            this.reportFileContent = reportFileContent;
            this.contentIndex = index;
        }

        @Override
        public void onProcessSuccess(int responseCode, Bundle responseHeaders) {
            Log.d(TAG, "onProcessSuccess contentIndex : " + this.contentIndex);
            synchronized (ReportProcessorTask.this) {
                // A whole file gets its media id at once. A part only records its ETag, and its
                // media id is written after the merge succeeds.
                if (TextUtils.isEmpty(getBigFilePath(reportFileContent.getFilePath()))) {
                    fileMedias.put(reportFileContent.getFilePath(), fileEntity.getMediaId());
                    fileUploadCompleted();
                } else {
                    // Without headers or a usable ETag the part stays unrecorded, so
                    // isBigFileAllUploaded stays false for its file.
                    if (responseHeaders == null) {
                        return;
                    }
                    String etag = responseHeaders.getString("etag");
                    if (TextUtils.isEmpty(etag) || etag.length() < ETAG_MIN_LENGTH) {
                        return;
                    }
                    // Removes the surrounding quotes, so an ETag of "abc" in quotes becomes abc.
                    etag = etag.substring(1, etag.length() - 1);
                    subFileETags.put(reportFileContent.getFilePath(), etag);
                    subFileContentTypes.put(reportFileContent.getFilePath(), contentIndex);
                    String filePath = getBigFilePath(reportFileContent.getFilePath());
                    // The merge uses the media id and upload id of whichever part completes the
                    // set.
                    String mediaId = fileEntity.getMediaId();
                    String uploadId = fileEntity.getUploadId();
                    boolean isAllUploadSuccess = isBigFileAllUploaded(filePath);
                    if (isAllUploadSuccess) {
                        List<String> contentList = subFiles.get(filePath);
                        if (contentList == null || contentList.size() < 1) {
                            return;
                        }
                        ReportFileMediaMergeEntry mediaMerge = new ReportFileMediaMergeEntry();
                        mediaMerge.setMediaId(mediaId);
                        mediaMerge.setUploadId(uploadId);
                        // The part's file type was copied from the source in
                        // makeReportFileContent.
                        mediaMerge.setContentType(reportFileContent.getFileType());
                        mediaMerge.setMediaUploadStatus(MEDIA_UPLOADED);
                        mediaMerge.setThumbId(null);
                        List<ReportFileMediaMergeInfo> mediaMergeInfo = new ArrayList<>();
                        // Merge entries follow split order from subFiles, not the order in which
                        // uploads finished.
                        for (String content : contentList) {
                            etag = subFileETags.get(content);
                            ReportFileMediaMergeInfo media = new ReportFileMediaMergeInfo();
                            mediaMergeInfo.add(media);
                            media.setContentIndex(subFileContentTypes.get(content));
                            media.setETag(etag);
                        }
                        mediaMerge.setReportFileMediaMergeInfo(mediaMergeInfo);
                        reportFileMediaMergeNotify(mediaMerge, filePath, mediaId);
                    }
                }
            }
        }

        /**
         * On success, records the merged media id under the original file path while holding the
         * lock, then checks whether the report can be sent. On failure, reports to the caller and
         * deletes the part files.
         */
        private void reportFileMediaMergeNotify(ReportFileMediaMergeEntry media, String filePath, String mediaId) {
            IRequestCallback requestCallback = new IRequestCallback<String>() {
                @Override
                public void onRequestFailure(int resultCode, String content) {
                    mCallback.onRequestFailure(resultCode, content);
                    Log.d(TAG, "reportUploadImage onRequestFailure");
                    deleteSegmentFile();
                }

                @Override
                public void onRequestSuccess(int resultCode, String content) {
                    Log.d(TAG, "reportUploadImage onRequestSuccess");
                    synchronized (ReportProcessorTask.this) {
                        fileMedias.put(filePath, mediaId);
                        fileUploadCompleted();
                    }
                }
            };
            HwUserMgrImpl.reportFileMergeNotify(media, requestCallback);
        }

        @Override
        public void onProcessFailure(int responseCode, Bundle responseHeaders) {
            // Other uploads already queued on the pool are not cancelled here.
            mCallback.onRequestFailure(responseCode, "file upload fail");
            deleteSegmentFile();
        }

        @Override
        public void onProcessProgress(long fileSize, long uploadedFileSize) {}
    }

    /**
     * Builds one request entry per file. The content index is startIndex plus the list position,
     * so a null entry is skipped but still uses up an index: with startIndex 1, [A, null, C] gives
     * A index 1 and C index 3.
     */
    private List<InputFileInfoEntity> getOriginData(List<ReportFileContent> uploadFileLists, int startIndex) {
        List<InputFileInfoEntity> inputFiles = new ArrayList<>();
        if (uploadFileLists == null || uploadFileLists.size() == 0) {
            return inputFiles;
        }
        int listSize = uploadFileLists.size();
        for (int fileContentPo = 0; fileContentPo < listSize; fileContentPo++) {
            InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();
            ReportFileContent uploadFile = uploadFileLists.get(fileContentPo);
            if (uploadFile == null) {
                continue;
            }
            String uploadFileName = uploadFile.getFileName();
            String filePath = uploadFile.getFilePath();
            if (TextUtils.isEmpty(uploadFileName) || TextUtils.isEmpty(filePath)) {
                // A missing name or path ends the whole run as interrupted through
                // fileUploadCompleted.
                setInterrupted(true);
                fileUploadCompleted();
                return Collections.emptyList();
            }
            // A SHA-256 signature of the file's contents goes into the request.
            inputFileInfoEntity.setHashVal(EncryptUtil.generateFileSignature(new File(filePath),
                    EncryptUtil.TypeEnum.SHA256));
            inputFileInfoEntity.setLength(uploadFile.getFileLength());
            inputFileInfoEntity.setType(uploadFile.getFileType());
            inputFileInfoEntity.setSuffix(uploadFile.getFileSuffix());
            inputFileInfoEntity.setContentIndex(startIndex + fileContentPo);
            inputFileInfoEntity.setContentName(uploadFileName);
            ReportFileContent thumbUploadFile = uploadFile.getThumbFile();
            inputFileInfoEntity
                    .setThumbInputFile(thumbUploadFile == null ? new InputFileInfoEntity() : getThumbData(thumbUploadFile));
            inputFiles.add(inputFileInfoEntity);
        }
        return inputFiles;
    }

    /**
     * An empty path gives an empty entry. A thumbnail entry carries no content index or name.
     */
    private InputFileInfoEntity getThumbData(ReportFileContent sourceReportFile) {
        InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();
        if (!TextUtils.isEmpty(sourceReportFile.getFilePath())) {
            inputFileInfoEntity
                    .setHashVal(EncryptUtil.generateFileSignature(new File(sourceReportFile.getFilePath()),
                            EncryptUtil.TypeEnum.SHA256));
            inputFileInfoEntity.setLength(sourceReportFile.getFileLength());
            inputFileInfoEntity.setType(sourceReportFile.getFileType());
            inputFileInfoEntity.setSuffix(sourceReportFile.getFileSuffix());
            inputFileInfoEntity.setThumbInputFile(null);
        }
        return inputFileInfoEntity;
    }

    /**
     * The path is canonical and the length is measured from the written part. Type and suffix come
     * from the source, and the thumbnail is cleared. On IOException, the run is marked interrupted
     * and the object is returned partly filled.
     */
    private ReportFileContent makeReportFileContent(ReportFileContent sourceReportFile, File destFile) {
        ReportFileContent destFileContent = new ReportFileContent();
        if (sourceReportFile == null || destFile == null) {
            Log.e(TAG, "makeReportFileContent sourceReportFile of file is null");
            return destFileContent;
        }
        String destFileCanonicalPath;
        try {
            destFileCanonicalPath = destFile.getCanonicalPath();
            destFileContent.setFilePath(destFileCanonicalPath);
            destFileContent.setFileName(destFile.getName());
            destFileContent.setFileLength(FileUtils.getFileSize(destFileCanonicalPath));
            destFileContent.setFileType(sourceReportFile.getFileType());
            destFileContent.setFileSuffix(sourceReportFile.getFileSuffix());
            destFileContent.setThumbFile(null);
        } catch (IOException e) {
            setInterrupted(true);
            Log.e(TAG, "makeReportFileContent method IOException");
        }
        return destFileContent;
    }

    /**
     * The part name is the source name up to its first dot, then an underscore, the index and the
     * suffix from FileUtils. A source named a.b.mp4 yields a_0, a_1, and so on, followed by that
     * suffix. destFileDir must end with a separator, because the path is joined by concatenation.
     */
    private String makeDestFilePath(String srcFilePath, String destFileDir, int fileIndex) {
        String fileName = FileUtils.getFileName(srcFilePath);
        String fileSuffix = FileUtils.getSuffix(fileName);
        String[] names = new File(srcFilePath).getName().split("\\.");
        String destFileName = names[0] + "_" + fileIndex + fileSuffix;
        String destPath = destFileDir + destFileName;
        Log.d(TAG, "makeDestFilePath, dest file path = " + MoreStrings.toSafeString(destPath));
        return destPath;
    }

    /**
     * Deletes every part file recorded in subFiles. It skips empty paths and files already gone,
     * and it leaves the map itself for clearData to empty.
     */
    private synchronized void deleteSegmentFile() {
        for (List<String> filePaths : subFiles.values()) {
            if (filePaths == null || filePaths.size() <= 0) {
                continue;
            }
            for (String filePath : filePaths) {
                if (TextUtils.isEmpty(filePath)) {
                    Log.e(TAG, "deleteSegmentFile file path is empty");
                    continue;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    Log.e(TAG, "deleteSegmentFile file not exist.");
                    continue;
                }
                if (!FileUtils.safetyDelete(file)) {
                    Log.e(TAG, "deleteSegmentFile file delete failed.");
                }
            }
        }
    }
}
