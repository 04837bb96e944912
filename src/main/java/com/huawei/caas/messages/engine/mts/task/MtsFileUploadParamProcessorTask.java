/*
 * Handles the cloud's answer to a request for upload parameters for one outgoing media message,
 * running on a worker thread through runInBackground. It walks the returned forward-file list.
 * Each entry either starts HttpUploaderTask uploads of the encrypted thumbnail and main file, or
 * copies an existing cloud media id into the content and completes the send with no upload.
 * Database updates, progress reports and receiver notifications are not run on the worker thread
 * but posted to MtsMsgSenderHandler. Interruption is checked before each entry and again inside
 * the helpers. processBlock then records a user cancel, reports the media log and clears encrypted
 * paths. The nested callback sends each upload's progress, success and failure back to the
 * handler, keyed by process id, content index and thumbnail flag.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.common.OutputMediaEntity;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one response for one send. mStatusCode is used only as the status code
 * recorded with failure and cancel-failure updates.
 */
public class MtsFileUploadParamProcessorTask extends MtsBaseTask {
    private static final String STRING_DEFAULT = "";

    private static final String TAG = MtsFileUploadParamProcessorTask.class.getSimpleName();

    /**
     * Status code recorded with the get-param-success update and with the user-cancel update in
     * processBlock.
     */
    private static final int VOIP_STATUS_SUCCESS = 200;

    private int mStatusCode;

    private MtsMessageParams mSendFile;

    private HwMstResponse<FileResponseEntity> mResponse;

    public MtsFileUploadParamProcessorTask(int statusCode, MtsMessageParams sendFile,
                                           HwMstResponse<FileResponseEntity> response) {
        mStatusCode = statusCode;
        mSendFile = sendFile;
        mResponse = response;
    }

    /**
     * add upload task
     *
     * @param isThumbFile     isThumbFile
     * @param outputFile      outputFile
     * @param sendFileInfo    sendFileInfo
     * @param contentIndex    contentIndex
     * @param fileContent     fileContent
     */
    private void addUploadTask(boolean isThumbFile, OutputFileInfoEntity outputFile, MtsMessageParams sendFileInfo,
                               int contentIndex, MtsMessageFileContent fileContent) {
        // The encrypted copy of the file is uploaded. Its size, not the plain file's size, becomes
        // the task's encrypt length.
        long fileSize;
        File file;
        if (isThumbFile) {
            file = new File(fileContent.getEncryptThumbPath());
            fileSize = FileUtils.getFileSize(fileContent.getEncryptThumbPath());
        } else {
            file = new File(fileContent.getEncryptFilePath());
            fileSize = FileUtils.getFileSize(fileContent.getEncryptFilePath());
        }
        // The media log is filled in before the task is built, and the task then receives
        // fileContent as its log data, so storage host and file details are in place before the
        // upload starts.
        setLogMediaLogInfo(fileContent, isThumbFile, outputFile, sendFileInfo);
        HttpUploaderTask task;
        // The callback carries the process id, the content index and the thumbnail flag, so each
        // upload's results map back to the right content and to its thumbnail or main part.
        task = new HttpUploaderTask(outputFile.getUrl(), file, outputFile,
                new MtsUploadProcessCallback(sendFileInfo.getProcessId(), contentIndex, isThumbFile),
                1);
        task.setMediaLogData(fileContent);
        task.setThumb(isThumbFile);
        task.setEncryptLength(fileSize);
        MtsThreadPool.getsInstance().executeNewTask(task);
        // The task is added to the params' list after it has been submitted to the pool.
        addUploadTaskToFileEntity(sendFileInfo, task);
    }

    /**
     * Creates the list the first time it is needed, then appends. Tasks are not checked for
     * duplicates.
     */
    private void addUploadTaskToFileEntity(MtsMessageParams sendFileInfo, HttpUploaderTask task) {
        if (sendFileInfo.getUploaderTaskList() == null) {
            sendFileInfo.setUploaderTaskList(new ArrayList<>());
        }
        sendFileInfo.getUploaderTaskList().add(task);
    }

    /**
     * A missing response body or file list fails the whole send with the HTTP status code. Copy
     * flag 1 uploads the file and flag 2 reuses existing media. Null entries and other flag values
     * are skipped. Unless the send is interrupted, the params are persisted after the loop whatever
     * each entry's outcome, and the failure updates from entries are posted before it.
     */
    private void getCloudParamResponseSuccess() {
        FileResponseEntity fileResponse = mResponse.getData();
        if (fileResponse == null || fileResponse.getForwardOutputFileInfoList() == null) {
            Log.d(TAG, "getCloudParamResponseSuccess: outputFileInfoList is null.");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, mStatusCode);
            return;
        }
        List<ForwardOutputFileInfoEntity> forwardOutputFileInfoList = fileResponse.getForwardOutputFileInfoList();
        int size = forwardOutputFileInfoList.size();
        for (int index = 0; index < size; index++) {
            // On interrupt, processBlock posts the user-cancel status. The return also skips
            // updateDbWhenGetParamSuccess, so entries handled before the interrupt are not
            // persisted here.
            if (shouldBeInterrupt()) {
                processBlock();
                return;
            }
            ForwardOutputFileInfoEntity forwardFileInfo = forwardOutputFileInfoList.get(index);
            if (forwardFileInfo != null) {
                if (forwardFileInfo.getFileCopyFlag() == 1) {
                    uploadMediaFileApply(forwardFileInfo, mSendFile);
                } else if (forwardFileInfo.getFileCopyFlag() == 2) {
                    handleSendPreviousMts(forwardFileInfo.getOutputMediaId(), mSendFile);
                }
            }
        }
        updateDbWhenGetParamSuccess(mSendFile);
    }

    /**
     * Reuses media that already exists on the cloud, so nothing is uploaded. The returned ids are
     * written into the content, and the send may be completed right here.
     */
    private void handleSendPreviousMts(OutputMediaEntity outputMediaInfo, MtsMessageParams sendFileInfo) {
        Log.d(TAG, "handleSendPreviousMts " + outputMediaInfo.toString());
        int contentIndex = outputMediaInfo.getContentIndex();
        List<MessageFileContent> content = sendFileInfo.getFileContentList();
        // A null content list, or an index of content.size() or more, fails the send with -1; for
        // example, with two contents, index 2 fails.
        if (content == null || contentIndex >= content.size()) {
            Log.e(TAG, "content index from cloud is invalid");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, -1);
            return;
        }
        if (shouldBeInterrupt()) {
            processBlock();
            return;
        }
        MessageFileContent messageContent = content.get(contentIndex);
        // For non-P2P content the main file URL becomes the returned media id, and the thumbnail
        // id is read from the nested thumb info. For P2P content the main URL is left alone, and
        // the entry itself supplies the thumbnail id.
        boolean isP2P = sendFileInfo.isP2PContet();
        if (messageContent instanceof MtsMessageFileContent) {
            MtsMessageFileContent fileContent = (MtsMessageFileContent) messageContent;
            if (isP2P == false) {
                fileContent.setFileUrl(outputMediaInfo.getMediaId());
            }
            fileContent.setFileAesKey(outputMediaInfo.getOutputAesKey());
            fileContent.setUploadStatus(1);
            outputMediaInfo = isP2P == true ? outputMediaInfo : outputMediaInfo.getThumbMediaIdInfo();
            // The thumbnail URL and status are set only when the content has a local thumbnail
            // path and thumbnail info was returned.
            if (fileContent.getThumbPath() != null && outputMediaInfo != null) {
                fileContent.setThumbUrl(outputMediaInfo.getMediaId());
                fileContent.setThumbUploadStatus(1);
            }
            // For P2P content always, and otherwise when HwMtsUtils.checkMsgStatus passes with
            // these arguments, the send completes here. Progress is reported for the single
            // content and for each listed file, then the media log is reported, encrypted paths
            // are cleared and the receiver is notified.
            if (HwMtsUtils.checkMsgStatus(sendFileInfo, 1, false)
                    || isP2P == true) {
                // An interrupt seen at this point posts the cancel-failure status, but the
                // completion steps below still run.
                if (sendFileInfo.isInterrupted()) {
                    updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL,
                            mStatusCode);
                }
                if (sendFileInfo.getFileContent() != null) {
                    MtsMsgSenderHandler.getInstance().post(() -> {
                        reportProgress(sendFileInfo, sendFileInfo.getFileContent());
                    });
                }
                // Null entries are skipped. Each remaining file gets a full-progress report for
                // its display index.
                if (sendFileInfo.getFileContentList() != null) {
                    for (MessageFileContent file : sendFileInfo.getFileContentList()) {
                        if (file != null) {
                            reportProgress(sendFileInfo, file);
                        }
                    }
                }
                // Posted after the progress reports are queued, and run on the handler together
                // with the log report and path cleanup.
                MtsMsgSenderHandler.getInstance().post(() -> {
                    MediaLogManager.reportMediaLog(sendFileInfo);
                    HwMtsUtils.clearEncryptPath(sendFileInfo);
                    MtsMsgSenderHandler.getInstance().notifyReceiverSuccess(sendFileInfo);
                });
            }
        }
    }

    /**
     * Posts a progress value of 100 for the file's display index to the sender listener.
     */
    private void reportProgress(MtsMessageParams sendFileInfo, MessageFileContent file) {
        MtsMsgSenderHandler.getInstance().post(() -> {
            MtsMsgSenderHandler.getInstance().getMtsSenderListener().reportOnUploadProgress(
                    sendFileInfo, 100, file.getFileDisplayIndex());
        });
    }

    /**
     * set log media log info
     *
     * @param fileContent  fileContent
     * @param isThumb      isThumb
     * @param outputFile   outputFile
     * @param sendFileInfo sendFileInfo
     */
    private void setLogMediaLogInfo(MtsMessageFileContent fileContent, boolean isThumb,
                                    OutputFileInfoEntity outputFile, MtsMessageParams sendFileInfo) {
        // The host comes from the upload's Host header and is cast to String. The media type is
        // the cloud mapping of the message content type.
        MediaLogManager.setLogMediaInfo(fileContent, isThumb,
                (String) outputFile.getHeaders().get(MediaLogManager.OBS_HOST_KEY),
                HwMtsUtils.getMediaTypeOfCloud(sendFileInfo.getMsgContentType()));

        // File details are taken from the plain file path, while the upload sends the encrypted
        // copy. The log therefore describes the file before encryption.
        MediaLogManager.setLogFileInfo(fileContent, isThumb,
                isThumb ? fileContent.getThumbPath() : fileContent.getFilePath());
        // Split details are recorded only for split media, using the index from the output file
        // entity.
        if (sendFileInfo.isSplitMedia()) {
            MediaLogManager.setLogSplitInfo(fileContent, isThumb,
                    outputFile.getContentIndex(), sendFileInfo.getGlobalMsgId());
        }
    }

    /**
     * Persists the whole params object on the handler after the response has been processed.
     */
    private void updateDbWhenGetParamSuccess(MtsMessageParams mtsMessageParams) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateMtsFileInfo(mtsMessageParams);
            }
        };
        MtsMsgSenderHandler.getInstance().post(runnable);
    }

    /**
     * Posts a status change for the given process so the database write runs on the handler.
     */
    private void updateDbWhenStatusChange(long processId, FileStatus fileStatus, int statusCode) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(processId, fileStatus, statusCode);
            }
        };
        MtsMsgSenderHandler.getInstance().post(runnable);
    }

    /**
     * Starts the uploads for one content entry named by the cloud's output file info.
     */
    private void uploadMediaFileApply(ForwardOutputFileInfoEntity fileInfo, MtsMessageParams sendFileInfo) {
        Log.d(TAG, "uploadMediaFileApply");
        // Posted before the content index is checked. A bad index therefore queues this success
        // status first and a failed status with -1 after it.
        updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_SUCCESS, VOIP_STATUS_SUCCESS);
        List<MessageFileContent> content = sendFileInfo.getFileContentList();
        OutputFileInfoEntity outputFileInfo = fileInfo.getOutputFileInfo();
        int contentIndex = outputFileInfo.getContentIndex();
        if (content == null || contentIndex >= content.size()) {
            Log.e(TAG, "content index from cloud is invalid");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, -1);
            return;
        }
        MessageFileContent messageContent = content.get(contentIndex);
        if (messageContent instanceof MtsMessageFileContent) {
            MtsMessageFileContent fileContent = (MtsMessageFileContent) messageContent;
            String filePath = fileContent.getFilePath();
            // Interruption is checked after the content is found and before any URL or size is
            // written to it.
            if (shouldBeInterrupt()) {
                processBlock();
                return;
            }
            // P2P content gets a single upload, flagged as a thumbnail, using the main output
            // info. Its thumbnail URL and size come from the main media id and the plain file
            // path, and the return skips the main-file upload.
            if (sendFileInfo.isP2PContet() == true) {
                fileContent.setThumbUrl(outputFileInfo.getMediaId());
                fileContent.setThumbSize((int) FileUtils.getFileSize(filePath));
                addUploadTask(true, outputFileInfo, sendFileInfo, contentIndex, fileContent);
                return;
            } else {
                fileContent.setFileUrl(outputFileInfo.getMediaId());
                fileContent.setFileSize(FileUtils.getFileSize(filePath));
                String thumbnailFilePath = fileContent.getThumbPath();
                Log.i(TAG, MtsLog.getSendMtsLog(sendFileInfo.getMsgId(),
                        "Perf_MTS upload [" + contentIndex + "] to cloud Start. " + sendFileInfo.getProcessId()));
                // A null thumbnail path, a path equal to STRING_DEFAULT, or no thumbnail output
                // entity means no thumbnail upload. Otherwise the thumbnail task is started before
                // the main file's.
                if (thumbnailFilePath != null && !thumbnailFilePath.equals(STRING_DEFAULT)
                        && outputFileInfo.getThumbOutputFile() != null) {
                    fileContent.setThumbSize((int) FileUtils.getFileSize(thumbnailFilePath));
                    fileContent.setThumbUrl(outputFileInfo.getThumbOutputFile().getMediaId());
                    addUploadTask(true, outputFileInfo.getThumbOutputFile(), sendFileInfo, contentIndex, fileContent);
                }
            }
            // Reached only for non-P2P content; starts the main-file upload.
            addUploadTask(false, outputFileInfo, sendFileInfo, contentIndex, fileContent);
        } else {
            // Content that is not an MtsMessageFileContent cannot be uploaded, so the send fails
            // with -1.
            Log.e(TAG, "uploadMediaFileApply wrong msg type");
            updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, -1);
        }
    }

    @Override
    public void processBlock() {
        if (mSendFile == null) {
            return;
        }
        Log.i(TAG, MtsLog.getSendMtsLog(mSendFile.getMsgId(), "mts file upload task has been blocked"));
        updateDbWhenStatusChange(mSendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED,
                VOIP_STATUS_SUCCESS);
        MtsMsgSenderHandler.getInstance().post(() -> {
            MediaLogManager.reportMediaLog(mSendFile);
            HwMtsUtils.clearEncryptPath(mSendFile);
        });
    }

    @Override
    public void runInBackground() {
        getCloudParamResponseSuccess();
    }

    @Override
    public boolean shouldBeInterrupt() {
        return super.shouldBeInterrupt() || mSendFile == null || mSendFile.isInterrupted();
    }

    /**
     * callback when process success failure
     */
    public class MtsUploadProcessCallback implements UploadProcessCallBack {
        private long mProcessId;

        private int mFileIndex;

        private boolean mIsThumb;

        public MtsUploadProcessCallback(long processId, int fileIndex, boolean isThumb) {
            mProcessId = processId;
            mFileIndex = fileIndex;
            mIsThumb = isThumb;
        }

        @Override
        public void onProcessFailure(final int statusCode, Bundle responseBundle) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance().uploadFileFail(mProcessId, mFileIndex, statusCode, mIsThumb);
                }
            };
            MtsMsgSenderHandler.getInstance().post(runnable);
        }

        @Override
        public void onProcessProgress(long finish, final long uploadSize) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance()
                            .reportUploadProgress(mProcessId, mFileIndex, uploadSize, mIsThumb);
                }
            };
            MtsMsgSenderHandler.getInstance().post(runnable);
        }

        @Override
        public void onProcessSuccess(final int statusCode, Bundle responseBundle) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MtsMsgSenderHandler.getInstance().uploadFileSuccess(mProcessId, mFileIndex, mIsThumb);
                }
            };
            MtsMsgSenderHandler.getInstance().post(runnable);
        }
    }
}
