/*
 * Runs a story's local file preparation and uploads on a five-thread pool, and funnels every
 * result back through this Handler's looper. An insert message (STORY_INSERT_COPY_FILE or
 * STORY_INSERT_CREATE_FILE) first records the publish in the database and builds one
 * StoryFileEntity per file, then posts a copy or create command. handleSendFile registers the
 * batch in mSenderParamsMap under its publish id and starts one pool task per entity. Each task's
 * callback only posts a result message, so entity statuses and the map change only inside
 * handleMessage. doCallback then checks the whole batch and, once no file is still pending, fires
 * the batch callback once and drops the batch.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.CaasCookieManager;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * send file handler
 */
public class StoryFileSenderHandler extends Handler {
    private static final String TAG = StoryFileSenderHandler.class.getSimpleName();

    /**
     * Aggregate states returned by the status helpers: 0 while any file is still pending, 1 when
     * all finished well, 2 when all finished but at least one failed.
     */
    private static final int FILE_FINISHED_FAIL = 2;

    private static final int FILE_FINISHED_SUSSESS = 1;

    private static final int FILE_SENDING = 0;

    /**
     * Fixed pool size, so at most five copy, create or upload tasks run at once; further tasks
     * wait in the pool's queue.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * Command codes 0 to 4 are both Message.what values and the commandType passed to the status
     * helpers; copy (0) and create (2) share one status mapping, and upload (1) uses another.
     */
    public static final int STORY_COPY_FILE = 0;

    /**
     * Result codes 100 and above are posted as Message.what by the task callbacks and also stored
     * on each StoryFileEntity as its send status, which the status helpers read back.
     */
    private static final int STORY_COPY_TO_LOCAL_FAIL = 101;

    private static final int STORY_COPY_TO_LOCAL_SUCCESS = 100;

    public static final int STORY_CREATE_FILE = 2;

    private static final int STORY_CREATE_TO_LOCAL_FAIL = 106;

    private static final int STORY_CREATE_TO_LOCAL_SUCCESS = 105;

    private static final int STORY_FILE_DELETED = 104;

    /**
     * file is in idle
     */
    private static final int STORY_FILE_IDLE = 0;

    public static final int STORY_INSERT_COPY_FILE = 3;

    public static final int STORY_INSERT_CREATE_FILE = 4;

    public static final int STORY_UPLOAD_FILE = 1;

    private static final int STORY_UPLOAD_FILE_FAIL = 103;

    private static final int STORY_UPLOAD_FILE_SUCCESS = 102;

    /**
     * Arguments of the single SdkRetryTask built after a failed upload: a duration of 5000 and one
     * retry.
     */
    private static final long UPLOAD_RETRY_DURATION = 5000;

    private static final int UPLOAD_RETRY_TIME = 1;

    /**
     * Context
     */
    private Context mContext;

    /**
     * sender param map
     */
    private Map<Integer, StoryFileSenderParams> mSenderParamsMap;

    /**
     * thread pool executor
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Without a Looper argument, Android's Handler binds to the calling thread's looper, so this
     * must be built on a thread that has one.
     */
    StoryFileSenderHandler(Context context) {
        init(context);
    }

    /**
     * All result messages and status updates run on the given looper's thread.
     */
    StoryFileSenderHandler(Context context, Looper looper) {
        super(looper);
        init(context);
    }

    /**
     * send file call back
     *
     * @param sendFileInfo send file info
     * @param commandType command type for copy file or send file
     */
    private void doCallback(StoryFileEntity sendFileInfo, int commandType) {
        // A missing entry means the batch already completed and was removed, or was never
        // registered, so a late result for it is ignored.
        int publishId = sendFileInfo.getPublishId();
        if (mSenderParamsMap == null || mSenderParamsMap.get(publishId) == null) {
            Log.e(TAG, "mSenderParamsMap or get is null");
            return;
        }
        // Uses the publish id from the entity to find the batch, so every entity and thumb
        // reporting here must carry the batch's id.
        int listFileStatus = getFileListSendStatus(sendFileInfo.getPublishId(), commandType);
        StoryFileSenderCallback storyFileSenderCallback = mSenderParamsMap.get(publishId).getCallback();
        if (storyFileSenderCallback == null) {
            return;
        }
        // Only a final state fires the callback, and the entry is removed right after, so each
        // batch reports at most once; a pending state waits for the next result message.
        switch (listFileStatus) {
            case FILE_FINISHED_SUSSESS:
                storyFileSenderCallback.onRequestSuccess(listFileStatus);
                mSenderParamsMap.remove(publishId);
                return;
            case FILE_FINISHED_FAIL:
                storyFileSenderCallback.onRequestFailure(listFileStatus);
                mSenderParamsMap.remove(publishId);
                return;
            case FILE_SENDING:
                return;
            default:
                return;
        }
    }

    /**
     * generate share send file list
     *
     * @param publishInfo publish info
     * @return shareSendFileEntityList shareSendFileList
     */
    private List<StoryFileEntity> generateShareSendFileList(PublishStoryEntity publishInfo) {
        // The list holds at most two entries; an empty list is returned when there is no share
        // content or neither icon nor thumb is set.
        List<StoryFileEntity> shareSendFileEntityList = new ArrayList<>();
        ShareEntity shareEntity = publishInfo.getShareContent();
        if (shareEntity == null) {
            Log.e(TAG, "generateShareSendFileList share content is null.");
            return shareSendFileEntityList;
        }
        // Content index follows the order of creation: with both icon and thumb the icon gets 0
        // and the thumb 1; with only a thumb it gets 0.
        int contentIndex = 0;
        // One fresh id from CaasCookieManager.next() is shared by every entry, and it becomes the
        // key of this batch in mSenderParamsMap.
        int publishId = CaasCookieManager.next();
        String aesKey = AesUtils.getAesKey(mContext);
        // create appIcon, type 1
        if (shareEntity.getAppIcon() != null) {
            StoryFileEntity storyFileEntity = new StoryFileEntity();
            storyFileEntity.setAesKey(aesKey);
            storyFileEntity.setPublishId(publishId);
            storyFileEntity.setShareFile(shareEntity.getAppIcon());
            storyFileEntity.setShareFileType(1);
            storyFileEntity.setContentIndex(contentIndex);
            shareSendFileEntityList.add(storyFileEntity);
            contentIndex++;
        }

        // create thumb, type 2
        if (shareEntity.getThumb() != null) {
            StoryFileEntity storyFileEntity = new StoryFileEntity();
            storyFileEntity.setAesKey(aesKey);
            storyFileEntity.setPublishId(publishId);
            storyFileEntity.setShareFile(shareEntity.getThumb());
            storyFileEntity.setShareFileType(2);
            storyFileEntity.setContentIndex(contentIndex);
            shareSendFileEntityList.add(storyFileEntity);
        }
        return shareSendFileEntityList;
    }

    /**
     * get file copy or create status
     *
     * @param sendFileInfo sendfile info
     * @return copy or create status
     */
    private int getFileCopyOrCreateStatus(StoryFileEntity sendFileInfo) {
        // Copy and create successes (100, 105) map to finished, their failures (101, 106) to
        // failed; any other stored status, including upload codes, counts as still pending.
        switch (sendFileInfo.getSendStatus()) {
            case STORY_COPY_TO_LOCAL_SUCCESS:
            case STORY_CREATE_TO_LOCAL_SUCCESS:
                return FILE_FINISHED_SUSSESS;
            case STORY_COPY_TO_LOCAL_FAIL:
            case STORY_CREATE_TO_LOCAL_FAIL:
                return FILE_FINISHED_FAIL;
            default:
                return FILE_SENDING;
        }
    }

    /**
     * get file list status
     *
     * @param publishId publish id for story
     * @param commandType command type for copy or file(upload)
     * @return file list share file status
     */
    private int getFileListSendStatus(int publishId, int commandType) {
        // Assumes doCallback already checked that the entry exists; called directly with an
        // unregistered id this would dereference null.
        StoryFileSenderParams storyFileSenderParams = mSenderParamsMap.get(publishId);
        int sendFileStatus = FILE_FINISHED_SUSSESS;
        // Starts from success and only downgrades: one pending file ends the scan at once, while a
        // failure is remembered and the scan goes on. Example: [A failed, B finished with thumb
        // finished] gives failed; [A finished with thumb pending, B failed] gives pending.
        for (StoryFileEntity sendFileInfo : storyFileSenderParams.getSendFileList()) {
            // A null entry counts as finished here and is then skipped by the null check below.
            int sendStatus = getFileSendStatus(sendFileInfo, commandType);
            switch (sendStatus) {
                case FILE_SENDING:
                    return sendStatus;
                case FILE_FINISHED_FAIL:
                    // thumb of a failed file is not checked
                    sendFileStatus = FILE_FINISHED_FAIL;
                    // The continue skips the thumb check for a failed main file, so a failed
                    // file's thumb can still be pending without holding up the batch.
                    continue;
                default:
                    break;
            }
            if (sendFileInfo == null) {
                continue;
            }
            // A thumb is checked only after its main file finished well; a null thumb counts as
            // finished.
            sendStatus = getFileSendStatus(sendFileInfo.getThumbFile(), commandType);
            switch (sendStatus) {
                case FILE_SENDING:
                    return sendStatus;
                case FILE_FINISHED_FAIL:
                    sendFileStatus = FILE_FINISHED_FAIL;
                    break;
                default:
                    break;
            }
        }
        return sendFileStatus;
    }

    /**
     * get file send status
     *
     * @param sendFileInfo sendfile info
     * @param commandType command type for copy or file(upload)
     * @return status
     */
    private int getFileSendStatus(StoryFileEntity sendFileInfo, int commandType) {
        // Null counts as finished, so entries without a thumb never block the batch.
        if (sendFileInfo == null) {
            return FILE_FINISHED_SUSSESS;
        }
        // Commands other than copy and create, including upload, fall through to the upload status
        // mapping.
        if (commandType == STORY_COPY_FILE || commandType == STORY_CREATE_FILE) {
            return getFileCopyOrCreateStatus(sendFileInfo);
        }
        return getFileUploadStatus(sendFileInfo);
    }

    /**
     * get file upload status
     *
     * @param sendFileInfo sendfile info
     * @return upload status
     */
    private int getFileUploadStatus(StoryFileEntity sendFileInfo) {
        // Only 102 and 103 are final for uploads; a file still holding its copy or create status
        // counts as pending in upload mode.
        switch (sendFileInfo.getSendStatus()) {
            case STORY_UPLOAD_FILE_SUCCESS:
                return FILE_FINISHED_SUSSESS;
            case STORY_UPLOAD_FILE_FAIL:
                return FILE_FINISHED_FAIL;
            default:
                return FILE_SENDING;
        }
    }

    /**
     * handle for msg copy or create fail
     *
     * @param msg msg
     */
    private void handleCopyOrCreateFail(Message msg) {
        Log.d(TAG, "handleCopyOrCreateFail: TimeNow " + System.currentTimeMillis());
        // msg.obj is the entity the copy or create callback captured when its task was queued.
        StoryFileEntity sendFileInfo = (StoryFileEntity) msg.obj;
        // clear the file path
        sendFileInfo.setFilePath("");
        // msg.what is the failure code itself, so it becomes the stored status of the file and its
        // thumb.
        setCopyStatus(sendFileInfo, msg.what);
        // STORY_COPY_FILE selects the copy/create status mapping, which also covers create
        // results.
        doCallback(sendFileInfo, STORY_COPY_FILE);
    }

    /**
     * handle for msg copy or create success
     *
     * @param msg msg
     */
    private void handleCopyOrCreateSuccess(Message msg) {
        Log.d(TAG, "handleCopyOrCreateSuccess: TimeNow " + System.currentTimeMillis());
        StoryFileEntity sendFileInfo = (StoryFileEntity) msg.obj;
        // Stores the success code on the file and its thumb before the batch is checked, so the
        // just-finished file is not seen as pending.
        setCopyStatus(sendFileInfo, msg.what);
        doCallback(sendFileInfo, STORY_COPY_FILE);
    }

    /**
     * handle for msg copy and insert file to DB
     *
     * @param msg msg
     */
    private void handleInsertToDb(Message msg) {
        Log.d(TAG, "handleInsertToDb: TimeNow " + System.currentTimeMillis());
        // Any other object type is logged and dropped, and no callback is sent.
        if (!(msg.obj instanceof StoryFilePublishParams)) {
            Log.e(TAG, "message obj is not instance of StoryFilePublishParams");
            return;
        }
        StoryFilePublishParams storyFilePublishParams = (StoryFilePublishParams) msg.obj;
        boolean isRetry = storyFilePublishParams.getIsRetry();
        IRequestCallback<StoryIdEntity> publishStoryCallback = storyFilePublishParams.getCallback();
        PublishStoryEntity publishInfo = storyFilePublishParams.getPublishInfo();
        // A first attempt writes the publish metadata to disk and inserts a database row; a retry
        // only updates the existing row.
        if (!isRetry) {
            createPublishStoryInputMetaData(publishInfo);
            StoryDataBaseManager.insertPublishStory(publishInfo, 1);
        } else {
            StoryDataBaseManager.updatePublishStoryOnRetry(publishInfo, 1);
        }
        // One AES key is fetched per publish and set on every entity built below.
        String aesKey = AesUtils.getAesKey(mContext);
        List<StoryFileEntity> publishStorySendList = new ArrayList<>();
        // Entities are built only from input paths that pass HiStoryHandler.checkInputFilePath;
        // null entries and failing paths are skipped.
        setSendFileList(publishInfo, publishStorySendList, aesKey);
        // Both insert commands need at least one usable input file here, even though the create
        // path then builds its own list from the share content.
        if (publishStorySendList.isEmpty()) {
            Log.e(TAG, "file list is empty.");
            if (publishStoryCallback != null) {
                Log.e(TAG, "sending error callback");
                // The failure callback reports -200 with the publish entity's own id, not the
                // batch id made in setSendFileList.
                publishStoryCallback.onRequestFailure(-200,
                        publishInfo.getPublishId());
            }
            return;
        }

        if (msg.what == STORY_INSERT_COPY_FILE) {
            StoryFileSenderParams senderParams = new StoryFileSenderParams();
            // The list is known not to be empty here, and every entry shares one batch id, so the
            // first entry's id stands for all.
            StoryFileEntity sampleStoryFileEntity = publishStorySendList.get(0);
            senderParams.setPublishId(sampleStoryFileEntity.getPublishId());
            senderParams.setSendFileList(publishStorySendList);
            // The copy batch's completion is reported through HiStoryHandler.CopyFileCallback,
            // which gets the publish info, the built list and the caller's callback.
            HiStoryHandler.CopyFileCallback copyFileCallback = new HiStoryHandler.CopyFileCallback(publishInfo,
                    publishStorySendList, storyFilePublishParams.getCallback());
            senderParams.setCallback(copyFileCallback);
            // Copying starts from a new message instead of a direct call, so it runs after any
            // messages already queued on this looper.
            obtainMessage(STORY_COPY_FILE, senderParams).sendToTarget();
        } else if (msg.what == STORY_INSERT_CREATE_FILE) {
            // The create path ignores the list just built and makes its own list from the share
            // content.
            handleStoryCreateFile(publishInfo, publishStoryCallback);
            return;
        } else {
            Log.e(TAG, "insertIntoDB not support this command");
            return;
        }
    }

    /**
     * handle for msg send file
     *
     * @param msg msg
     */
    private void handleSendFile(Message msg) {
        Log.d(TAG, "handleSendFile: TimeNow " + System.currentTimeMillis());
        // Assumes msg.obj is a StoryFileSenderParams; a different type throws ClassCastException
        // on the handler thread.
        StoryFileSenderParams senderParams = (StoryFileSenderParams) msg.obj;
        // The batch is registered before any task starts, so a result that arrives quickly still
        // finds its entry; a second batch with the same id replaces the first.
        mSenderParamsMap.put(senderParams.getPublishId(), senderParams);
        for (StoryFileEntity sendFileInfo : senderParams.getSendFileList()) {
            if (sendFileInfo == null) {
                continue;
            }
            // Null entries are skipped without starting a task; the status check also counts them
            // as finished, so they never block the batch.
            if (msg.what == STORY_COPY_FILE) {
                StoryFileCopyToLocalTask storyFileCopyToLocalTask =
                        new StoryFileCopyToLocalTask(sendFileInfo, mContext);
                StoryFileCopyToLocalCallback storyFileCopyToLocalCallback =
                        new StoryFileCopyToLocalCallback(sendFileInfo);
                storyFileCopyToLocalTask.setStoryFileCopyCallback(storyFileCopyToLocalCallback);
                mThreadPoolExecutor.execute(storyFileCopyToLocalTask);
            } else if (msg.what == STORY_UPLOAD_FILE) {
                // Uploads send the encrypted copy of the file, not the original path; thumbs are
                // not uploaded here, only after their main file succeeds.
                HttpUploaderTask uploaderTask =
                        new HttpUploaderTask(sendFileInfo.getFileUrl(), new File(sendFileInfo.getEncryptFilePath())
                        , sendFileInfo.getOutputFileInfo(), new StoryFileUploadCallback(sendFileInfo));
                // The encrypted file's size is given to the uploader as the length to send.
                long fileSize = FileUtils.getFileSize(sendFileInfo.getEncryptFilePath());
                uploaderTask.setEncryptLength(fileSize);
                mThreadPoolExecutor.execute(uploaderTask);
            } else {
                // Any command other than copy or upload, in practice STORY_CREATE_FILE, runs the
                // create-to-local task.
                StoryFileCreateToLocalTask storyFileCreateToLocalTask =
                        new StoryFileCreateToLocalTask(sendFileInfo, mContext);
                StoryFileCreateToLocalCallback storyFileCreateToLocalCallback =
                        new StoryFileCreateToLocalCallback(sendFileInfo);
                storyFileCreateToLocalTask.setStoryFileCreateCallback(storyFileCreateToLocalCallback);
                mThreadPoolExecutor.execute(storyFileCreateToLocalTask);
            }
        }
    }

    /**
     * handle msg for story create file
     *
     * @param publishInfo publish info
     * @param publishStoryCallback publish info callback
     */
    private void handleStoryCreateFile(PublishStoryEntity publishInfo,
        IRequestCallback<StoryIdEntity> publishStoryCallback) {
        // Builds the entries for the app icon and thumb from the share content, with a fresh batch
        // id.
        List<StoryFileEntity> shareSendFileList = generateShareSendFileList(publishInfo);
        // A failure callback is sent when the share content yields no files.
        if (shareSendFileList.isEmpty()) {
            Log.e(TAG, "file list is empty");
            if (publishStoryCallback != null) {
                publishStoryCallback.onRequestFailure(-200, publishInfo.getPublishId());
            }
            return;
        }
        // The new params carry the share list and the id shared by its entries.
        StoryFileSenderParams params = new StoryFileSenderParams();
        params.setSendFileList(shareSendFileList);
        // The list is not empty here, so taking the first entry is safe.
        StoryFileEntity sendFileInfo = shareSendFileList.get(0);
        params.setPublishId(sendFileInfo.getPublishId());
        HiStoryHandler.CreateFileCallback createFileCallback = new HiStoryHandler.CreateFileCallback(publishInfo,
                shareSendFileList, publishStoryCallback);
        params.setCallback(createFileCallback);
        // Queued as STORY_CREATE_FILE, so handleSendFile starts one create task per share entry.
        obtainMessage(STORY_CREATE_FILE, params).sendToTarget();
    }

    /**
     * handle for msg upload fail
     *
     * @param msg msg
     */
    private void handleUploadFail(Message msg) {
        Log.d(TAG, "handleUploadFail: TimeNow " + System.currentTimeMillis());
        StoryFileEntity sendFileInfo = (StoryFileEntity) msg.obj;
        // Only the failing entity is marked; the batch fails once no other file is still pending.
        sendFileInfo.setSendStatus(STORY_UPLOAD_FILE_FAIL);
        doCallback(sendFileInfo, STORY_UPLOAD_FILE);
    }

    /**
     * handle for msg upload success
     *
     * @param msg msg
     */
    private void handleUploadSuccess(Message msg) {
        Log.d(TAG, "handleUploadSuccess: TimeNow " + System.currentTimeMillis());
        StoryFileEntity sendFileInfo = (StoryFileEntity) msg.obj;
        sendFileInfo.setSendStatus(STORY_UPLOAD_FILE_SUCCESS);
        // A main file with a thumb is not reported yet: its thumb is uploaded next, and the
        // thumb's own success or failure message comes back through these handlers with the thumb
        // as msg.obj.
        if (sendFileInfo.getThumbFile() != null) {
            StoryFileEntity thumbFile = sendFileInfo.getThumbFile();
            HttpUploaderTask uploaderTask =
                    new HttpUploaderTask(thumbFile.getFileUrl(), new File(thumbFile.getEncryptFilePath()),
                    thumbFile.getOutputFileInfo(), new StoryFileUploadCallback(thumbFile));
            long fileSize = FileUtils.getFileSize(thumbFile.getEncryptFilePath());
            uploaderTask.setEncryptLength(fileSize);
            mThreadPoolExecutor.execute(uploaderTask);
        } else {
            // Without a thumb the main file is complete, so the batch status is checked now.
            doCallback(sendFileInfo, STORY_UPLOAD_FILE);
        }
    }

    /**
     * init
     */
    private void init(Context context) {
        mContext = context;
        initThreadPool();
        mSenderParamsMap = new HashMap<>();
    }

    /**
     * init thread pool
     */
    private void initThreadPool() {
        // Executors.newFixedThreadPool returns a ThreadPoolExecutor, so the cast holds; each
        // handler owns its own pool.
        mThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);
    }

    /**
     * set copy status
     *
     * @param sendFileInfo sendFileInfo
     * @param status status
     */
    private void setCopyStatus(StoryFileEntity sendFileInfo, int status) {
        // The same status is written to the file and its thumb, so one copy or create result
        // settles both.
        if (sendFileInfo == null) {
            return;
        }
        sendFileInfo.setSendStatus(status);
        if (sendFileInfo.getThumbFile() != null) {
            sendFileInfo.getThumbFile().setSendStatus(status);
        }
    }

    /**
     * set for send file list
     *
     * @param publishInfo publish info
     * @param publishStorySendList publish story entity list
     * @param aesKey for input output file info
     */
    private void setSendFileList(PublishStoryEntity publishInfo, List<StoryFileEntity> publishStorySendList,
        String aesKey) {
        // Prevent filePathList is null
        if (publishInfo.getFileInfoList() == null || publishInfo.getFileInfoList().isEmpty()) {
            Log.e(TAG, "filePathList is empty.");
            return;
        }
        // All entries of one publish share this fresh id from CaasCookieManager.next(), which keys
        // the batch and is separate from publishInfo's own id.
        int publishId = CaasCookieManager.next();
        for (PublishFileInfoEntity publishFileInfo : publishInfo.getFileInfoList()) {
            if (publishFileInfo == null) {
                continue;
            }
            String filePath = publishFileInfo.getFilePath();
            // Paths that fail the check are skipped, so the list can end up empty even when the
            // input list is not.
            if (!HiStoryHandler.checkInputFilePath(filePath)) {
                Log.d(TAG, "file not exist.");
                continue;
            }
            StoryFileEntity sendFileInfo = new StoryFileEntity();
            sendFileInfo.setFilePath(filePath);
            sendFileInfo.setFileType(publishInfo.getStoryType());
            // Content index is copied from the input entry rather than taken from the list
            // position, so skipped files leave gaps.
            sendFileInfo.setPublishId(publishId);
            sendFileInfo.setContentIndex(publishFileInfo.getContentIndex());
            sendFileInfo.setAesKey(aesKey);
            sendFileInfo.setDisableCompress(publishFileInfo.getDisableCompress());
            publishStorySendList.add(sendFileInfo);
        }
    }

    void createPublishStoryInputMetaData(PublishStoryEntity publishInfo) {
        // Serializes the whole publish entity to JSON and stores it under the publish entity's id;
        // the result is only logged and does not stop the publish.
        boolean result = StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(
                GsonUtils.parseJsonString(publishInfo), publishInfo.getPublishId(), mContext);
        Log.d(TAG, "createPublishStoryInputMetaData result is " + result);
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a context no message is handled at all, and no callback is sent.
        if (mContext == null) {
            Log.e(TAG, "Context is null.");
            return;
        }
        // Commands start work, result codes record a finished task, and insert codes begin a
        // publish.
        switch (msg.what) {
            case STORY_COPY_FILE:
            case STORY_UPLOAD_FILE:
            case STORY_CREATE_FILE:
                handleSendFile(msg);
                break;
            case STORY_COPY_TO_LOCAL_SUCCESS:
            case STORY_CREATE_TO_LOCAL_SUCCESS:
                handleCopyOrCreateSuccess(msg);
                break;
            case STORY_COPY_TO_LOCAL_FAIL:
            case STORY_CREATE_TO_LOCAL_FAIL:
                handleCopyOrCreateFail(msg);
                break;
            case STORY_UPLOAD_FILE_FAIL:
                handleUploadFail(msg);
                break;
            case STORY_UPLOAD_FILE_SUCCESS:
                handleUploadSuccess(msg);
                break;
            case STORY_INSERT_COPY_FILE:
            case STORY_INSERT_CREATE_FILE:
                handleInsertToDb(msg);
                break;
            default:
                Log.e(TAG, "Wrong message type.");
                break;
        }
    }

    /**
     * send file callback
     */
    public interface StoryFileSenderCallback {
        /**
         * on request failure
         *
         * @param status status
         */
        void onRequestFailure(int status);

        /**
         * on request success
         *
         * @param status status
         */
        void onRequestSuccess(int status);
    }

    /**
     * class for file sender params
     */
    public static class StoryFileSenderParams {
        /**
         * call back
         */
        private StoryFileSenderCallback callback;

        /**
         * publish id
         */
        private int publishId;

        /**
         * send fille list
         */
        private List<StoryFileEntity> sendFileList;

        public StoryFileSenderCallback getCallback() {
            return callback;
        }

        public int getPublishId() {
            return publishId;
        }

        public List<StoryFileEntity> getSendFileList() {
            return sendFileList;
        }

        public void setCallback(StoryFileSenderCallback callback) {
            this.callback = callback;
        }

        public void setPublishId(int publishId) {
            this.publishId = publishId;
        }

        public void setSendFileList(List<StoryFileEntity> sendFileList) {
            this.sendFileList = sendFileList;
        }

        @Override
        public String toString() {
            return "StoryFileSenderParams{"
                    + "publishId = " + publishId
                    + ", callback = " + callback
                    + ", sendFileList = " + sendFileList
                    + "}";
        }
    }

    /**
     * FilePublishParams
     */
    public static class StoryFilePublishParams {
        /**
         * Caller callback passed on to the copy or create completion callback, and used directly
         * when no file can be sent.
         */
        private IRequestCallback<StoryIdEntity> callback;

        private PublishStoryEntity publishInfo;

        /**
         * Chooses between inserting a new database row with disk metadata and updating an existing
         * row.
         */
        private boolean isRetry;

        public IRequestCallback<StoryIdEntity> getCallback() {
            return callback;
        }

        public boolean getIsRetry() {
            return isRetry;
        }

        public PublishStoryEntity getPublishInfo() {
            return publishInfo;
        }

        public void setCallback(IRequestCallback<StoryIdEntity> callback) {
            this.callback = callback;
        }

        public void setIsRetry(boolean isRetry) {
            this.isRetry = isRetry;
        }

        public void setPublishInfo(PublishStoryEntity publishInfo) {
            this.publishInfo = publishInfo;
        }

        @Override
        public String toString() {
            return "StoryFileSenderParams{"
                    + ", callback = " + callback
                    + ", publishInfo = " + publishInfo
                    + ", isRetry = " + isRetry
                    + "}";
        }
    }

    /**
     * Task StoryFileCopyCallback
     */
    private class StoryFileCopyToLocalCallback implements StoryFileCopyToLocalTask.StoryFileCopyCallback {
        /**
         * send file info
         */
        private StoryFileEntity sendFileInfo;

        /**
         * One callback per entity, so the posted result names exactly the file whose copy
         * finished.
         */
        StoryFileCopyToLocalCallback(StoryFileEntity sendFileInfo) {
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onCopyToLocalFail() {
            Log.d(TAG, "StoryFileCopyToLocalCallback onCopyToLocalFail");
            // Posts instead of updating state directly, so the status change runs on the handler's
            // looper thread.
            obtainMessage(STORY_COPY_TO_LOCAL_FAIL, sendFileInfo).sendToTarget();
        }

        @Override
        public void onCopyToLocalSucess() {
            Log.d(TAG, "StoryFileCopyToLocalCallback onCopyToLocalSucess");
            obtainMessage(STORY_COPY_TO_LOCAL_SUCCESS, sendFileInfo).sendToTarget();
        }
    }

    /**
     * Task StoryFileCreateCallback
     */
    private class StoryFileCreateToLocalCallback implements StoryFileCreateToLocalTask.StoryFileCreateCallback {
        /**
         * send file info
         */
        private StoryFileEntity sendFileInfo;

        StoryFileCreateToLocalCallback(StoryFileEntity sendFileInfo) {
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onCreateToLocalFail() {
            Log.d(TAG, "StoryFileCreateToLocalCallback onCreateToLocalFail");
            // Posted like the copy results and handled by the same success or failure handler.
            obtainMessage(STORY_CREATE_TO_LOCAL_FAIL, sendFileInfo).sendToTarget();
        }

        @Override
        public void onCreateToLocalSucess() {
            Log.d(TAG, "StoryFileCreateToLocalCallback onCreateToLocalSucess");
            obtainMessage(STORY_CREATE_TO_LOCAL_SUCCESS, sendFileInfo).sendToTarget();
        }
    }

    /**
     * Task StoryFileUploadCallback
     */
    private class StoryFileUploadCallback implements UploadProcessCallBack {
        /**
         * send file info
         */
        private StoryFileEntity sendFileInfo;

        StoryFileUploadCallback(StoryFileEntity sendFileInfo) {
            this.sendFileInfo = sendFileInfo;
        }

        @Override
        public void onProcessFailure(int errorCode, Bundle bundle) {
            Log.d(TAG, "StoryFileUploadCallback onProcessFailure");
            // A retry id of 0 means none has been assigned yet; once set, it stays on the entity
            // across later failures of the same file.
            if (sendFileInfo.getRetryTaskId() == 0) {
                sendFileInfo.setRetryTaskId(CaasProcessIdManager.next());
            }
            // if there is a retry task, resume this task
            SdkRetryTask sdkRetryTask = SdkRetryTaskController.getInstance().getRetryTask(sendFileInfo.getRetryTaskId());
            // A retry task already stored under this id is resumed instead of adding a second one.
            if (null != sdkRetryTask) {
                Log.d(TAG, "StoryFileUploadCallback resume id is " + sendFileInfo.getRetryTaskId());
                sdkRetryTask.resume();
                return;
            }
            Log.d(TAG, "StoryFileUploadCallback new retryTask id is " + sendFileInfo.getRetryTaskId());
            // The new retry task is keyed by the entity's retry id, so later failures of the same
            // file find and resume it.
            SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(
                    UPLOAD_RETRY_DURATION, UPLOAD_RETRY_TIME, sendFileInfo.getRetryTaskId(), 1) {
                @Override
                public void doRetryExhausted() {
                    // When retries run out, the file is marked failed through the normal message
                    // path and its retry task is removed.
                    Log.d(TAG, "StoryFileUploadCallback doRetryExhausted id is " + sendFileInfo.getRetryTaskId());
                    obtainMessage(STORY_UPLOAD_FILE_FAIL, sendFileInfo).sendToTarget();
                    SdkRetryTaskController.getInstance().removeRetryTask(sendFileInfo.getRetryTaskId());
                }

                @Override
                public void doTimeout() {
                    Log.d(TAG, "StoryFileUploadCallback doTimeout id is " + sendFileInfo.getRetryTaskId());
                    // On timeout a fresh upload of the same encrypted file is queued with a new
                    // callback, then the retry task is paused until that upload fails again or
                    // succeeds.
                    HttpUploaderTask uploaderTask = new HttpUploaderTask(sendFileInfo.getFileUrl(),
                            new File(sendFileInfo.getEncryptFilePath()), sendFileInfo.getOutputFileInfo(),
                            new StoryFileUploadCallback(sendFileInfo));
                    long fileSize = FileUtils.getFileSize(sendFileInfo.getEncryptFilePath());
                    uploaderTask.setEncryptLength(fileSize);
                    mThreadPoolExecutor.execute(uploaderTask);
                    pause();
                }

                @Override
                public void doLoginSuccess() {
                    // Nothing
                }
            });

        }

        @Override
        public void onProcessProgress(long fileSize, long uploadSize) {
            // Progress is only logged; no status changes until success or failure.
            Log.d(TAG, "StoryFileUploadCallback onProcessProgress fileSize is "
                    + fileSize + "uploadSize is " + uploadSize);
        }

        @Override
        public void onProcessSuccess(int type, Bundle bundle) {
            Log.d(TAG, "StoryFileUploadCallback onProcessSuccess");
            // Success is posted first, then any retry task for this file is removed; a retry id of
            // 0 means no retry task was ever created.
            obtainMessage(STORY_UPLOAD_FILE_SUCCESS, sendFileInfo).sendToTarget();
            if (sendFileInfo.getRetryTaskId() != 0) {
                SdkRetryTaskController.getInstance().removeRetryTask(sendFileInfo.getRetryTaskId());
            }
        }
    }
}
