/*
 * Decides for one received message whether its media must be fetched. If not, it sets the file
 * statuses and posts a database insert to MtsMsgReceiveHandler. Otherwise it builds a
 * DownLoadFileEntity listing media ids, taken from the message's own file list, from nested
 * forwarded messages, or only the file the user picked. It then may start a 5 second timer and
 * sends the URL request. The timer task, both request callbacks and the send-failure path lock on
 * the same MtsMessageParams, so either the timeout or the first reply records the outcome, and a
 * successful response is passed to a new MtsDownloadFileDataTask on MtsThreadPool.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.DownLoadFileEntity;
import com.huawei.caas.messages.aidl.mts.model.DownloadMediaIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.mts.MtsMsgReceiveHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.provider.MessageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Requests the download URLs of the media files of a received message
 * and then starts the file data download task.
 */
public class MtsDownloadUrlTask extends MtsBaseTask {
    private static final String TAG = MtsDownloadUrlTask.class.getSimpleName();

    /**
     * Delay in milliseconds before the URL request counts as timed out: 5 * 1000 = 5000 ms.
     */
    private final int timeout = 5 * 1000;

    /**
     * Kept only to pass on to the MtsDownloadFileDataTask created after a successful response.
     */
    private Context mContext;

    /**
     * The same object is given to the callback and the timer task, and it is the lock all of them
     * use to decide which one records the result.
     */
    private MtsMessageParams msgParams;

    /**
     * A new Timer, with its own thread, is made each time the timer starts; stopMsgTimer cancels
     * it and clears the field.
     */
    private Timer mMsgTimer;

    /**
     * Besides being cancelled, this field is compared with the running task: stopReceiveTimer sets
     * it to null under the params lock, so a task that fires late sees a mismatch and does
     * nothing.
     */
    private TimerTask mMsgReceiveTimerTask;

    /**
     * priority goes to the base task; the follow-up MtsDownloadFileDataTask takes its priority
     * from msgParams.getThreadPriority() instead.
     */
    public MtsDownloadUrlTask(Context context, MtsMessageParams msgParams, int priority) {
        super(priority);
        this.msgParams = msgParams;
        mContext = context;
    }

    /**
     * 任务开始时候检查只入库不需要下载
     *
     * @return true,不需要下载；false，需要下载
     */
    private boolean checkFwdNoNeedToDownload() {
        // Returns true only when the content type is a forward type, every nested entry has an
        // allowed type (see onlyHasFwdFilesText) and the user did not ask for the download; a user
        // request always forces a download.
        List<ForwardMessageInfo> forwardInList = msgParams.getForwardMessageInfoList();
        if (HwMtsUtils.isForwardContent(msgParams.getMsgContentType())) {
            if (onlyHasFwdFilesText(forwardInList) && !msgParams.getIsDownloadByUser()) {
                Log.i(TAG, "checkNoNeedToDownload only text");
                return true;
            }
        }
        Log.i(TAG, "checkNoNeedToDownload false");
        return false;
    }

    /**
     * 任务开始时候检查是陌生人
     *
     * @return 成功，true；失败，false
     */
    private boolean checkIsStranger() {
        // Only the control value 1 counts here; any other value lets the download go ahead.
        if (msgParams.getMsgControl() == 1) {
            Log.i(TAG, "handleDownloadUrlTask is stranger");
            return true;
        }
        return false;
    }

    /**
     * 任务开始的时候判定特定类型的消息是否只需入库、不用下载
     *
     * @return true,不需要下载；false，需要下载
     */
    private boolean checkMediaFileNeedInsertDbDirectly() {
        // Types 5, 25, 29 and 30 skip the download unless the user asked for it; as a side effect
        // the method sets the message status to STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD before
        // returning true.
        int msgContenType = msgParams.getMsgContentType();
        if ((msgContenType == 5)
                || (msgContenType == 25)
                || (msgContenType == 29)
                || (msgContenType == 30)) {
            if (!msgParams.getIsDownloadByUser()) {
                msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD);
                Log.i(TAG, "handleDownloadUrlTask just insert");
                return true;
            }
        }
        return false;
    }

    private void checkNeedToStartTimer(MtsMessageParams mtsMessageParams) {
        Log.i(TAG, "checkNeedToStartTimer beginTimer "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        // Start and stop use the same HwMtsUtils check, so the timer is only cancelled for
        // messages where it could have been started.
        if (!HwMtsUtils.needToStartOrCancelTimer(msgParams)) {
            return;
        }

        // When this fires, the params are marked interrupted and timed out, then the failure is
        // recorded with status 16; both callbacks return early once the timeout flag is set, so
        // a late response does not record a second result.
        mMsgReceiveTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "Url timeout happens " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
                // Locking the params orders this task against checkNeedToStopTimer, which every
                // caller runs under the same lock. If the stop came first, the field is already
                // null and this task returns. If this task came first, the timeout flag is set
                // before any callback can read it.
                synchronized (mtsMessageParams) {
                    if (mMsgReceiveTimerTask != this) {
                        return;
                    }
                    mtsMessageParams.setInterrupted(true);
                    mtsMessageParams.setMsgTimeout(true);
                }
                // Result code -200 and per-file status 16 mark a timeout, unlike the 64 used for
                // request and send failures.
                handleUrlErrorRequest(-200, mtsMessageParams, 16);
            }
        };
        // One-shot schedule: the task fires once after the timeout and does not repeat.
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, timeout);
    }

    private void checkNeedToStopTimer(MtsMessageParams params) {
        Log.i(TAG, "checkNeedToStopTimer getMsgSeq " + params.getMsgSeq());

        if (!HwMtsUtils.needToStartOrCancelTimer(params)) {
            return;
        }
        // Both helpers accept null fields, so a second call, or a call when no timer exists, only
        // logs an error.
        stopMsgTimer();
        stopReceiveTimer();
    }

    private boolean checkOnlyInsertDb() {
        boolean isFirstSync = msgParams.isInOfflineMode();
        Log.i(TAG, "handleDownloadUrlTaskBegin is first Sync " + isFirstSync);
        // Offline mode counts as a first sync. Each file's status then becomes 8 and the message
        // status becomes STATUS_LOCAL_OFFLINE_DOWNLOAD; otherwise -1 is written to the files on
        // the no-download path.
        int statusCode = (isFirstSync) ? 8 : -1;
        // 转发消息在以下情况暂时不下载: 只有文本/首次同步/陌生人的消息
        boolean isFwdMsg = (msgParams.getMsgContentType() == 12);
        Log.i(TAG, "handleDownloadUrlTaskBegin isFwdMsg " + isFwdMsg);
        if (isFwdMsg) {
            // The || short-circuits, so checkIsStranger is only evaluated when neither earlier
            // condition already decided.
            if (checkFwdNoNeedToDownload() || isFirstSync || checkIsStranger()) {
                HwMtsUtils.updateAllFileFwdContentStatus(msgParams.getForwardMessageInfoList(), statusCode);
                if (isFirstSync) {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_OFFLINE_DOWNLOAD);
                } else {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_SUCCESS);
                }
                // The insert runs later on MtsMsgReceiveHandler after this method has returned
                // true; no URL request or timer is started for this message.
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.insertFwdToDb(msgParams);
                });
                Log.i(TAG, "onMessageReceived checkNoNeedToDownload true ok");
                return true;
            }
        } else {// 普通消息在不需要下载的时候需要更新多媒体文件下载的状态
            // checkMediaFileNeedInsertDbDirectly runs first and may set the status itself; the
            // branch below overwrites it, so an offline message ends with
            // STATUS_LOCAL_OFFLINE_DOWNLOAD even when its type also matched.
            if (checkMediaFileNeedInsertDbDirectly() || isFirstSync || checkIsStranger()) {
                Log.i(TAG, "handleDownloadUrlTask needInsertDbDirectly" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
                if (isFirstSync) {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_OFFLINE_DOWNLOAD);
                } else {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD);
                }
                HwMtsUtils.updateAllFileNormalContentStatus(msgParams, statusCode);
                MtsMsgReceiveHandler.getInstance().post(
                        () -> MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(msgParams));
                return true;
            }
        }
        return false;
    }

    private DownLoadFileEntity constructDownloadFileEntity() {
        List<ForwardMessageInfo> forwardInList = msgParams.getForwardMessageInfoList();
        String byUserDownloadWhichFile = msgParams.getFwdOrMultiDownloadByUserId();
        boolean isByUser = byUserDownloadWhichFile != null;
        boolean isForwardText = forwardInList != null;
        DownLoadFileEntity entity;
        // The choice depends on which values are present, not on the content type. A forward list
        // plus a user-chosen id gives only that file; a forward list alone gives every forwarded
        // media file; no forward list falls back to the message's own file list.
        if (isByUser && isForwardText) {
            entity = getFwdFileEntityByUser(msgParams);
        } else if (isForwardText) {
            entity = getNormalForwardDownloadFileEntity(msgParams);
        } else {
            entity = getDownLoadFileEntity(msgParams);
        }
        return entity;
    }

    private void constructForwardMediaList(ForwardMessageInfo messageInfo, List<DownloadMediaIdEntity> mediaIdList, int i,
            int j) {
        // i is the parent level's index and j this entry's position in its list;
        // HwMtsUtils.getContentIndex combines them with n into the content index sent with each
        // entry. For split media, n = 0 is skipped, so three files give entries for n = 1 and 2
        // only; null files give no entry.
        int fileContentListSize = messageInfo.getFileContentList().size();
        for (int n = 0; n < fileContentListSize; n++) {
            if ((n == 0) && messageInfo.isSplitMedia()) {
                Log.i(TAG, "getForwardDownloadMediaIdList isSplitMedia");
            } else {
                MessageFileContent fileContent = messageInfo.getFileContentList().get(n);
                if (fileContent != null) {
                    DownloadMediaIdEntity mediaIdEntity = new DownloadMediaIdEntity();
                    mediaIdEntity.setThumbId(fileContent.getThumbUrl());
                    mediaIdEntity.setOriginId(fileContent.getFileUrl());
                    int index = HwMtsUtils.getContentIndex(i, j, n);
                    mediaIdEntity.setContentIndex(index);
                    mediaIdList.add(mediaIdEntity);
                }
            }
        }
    }

    /**
     * 发送请求去获取  下载文件S3地址的请求
     *
     * @param entity body参数
     * @param params 消息参数
     */
    private void downloadUrlApply(DownLoadFileEntity entity, MtsMessageParams params) {
        // Both throws in this method are caught by runInBackground, which stops the timer that was
        // already started and records file status 64.
        if (shouldBeInterrupt()) {
            throw new IllegalArgumentException("be interrupt, do not send cloud msg");
        }
        Log.i(TAG, "Perf_MTS download S3 handleDownloadUrlTaskSendRequest"
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        // Request type 2 with a callback bound to params; a false return is turned into an
        // exception so it goes through the same failure handling.
        if (!SendRequestUtil.sendRequest(2,
                new DownloadMediaFileResponseCallback(params), entity)) {
            throw new IllegalArgumentException("Send url request fail");
        }
    }

    private DownLoadFileEntity getDownLoadFileEntity(MtsMessageParams params) {
        // 获取下载入参
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        // A null list throws here; runInBackground catches it and records status 64 for the
        // message.
        List<MessageFileContent> mediaDataList = params.getFileContentList();
        if (mediaDataList == null) {
            throw new IllegalArgumentException("getDownLoadFileEntity mediaDataList is null "
                    + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        }
        Log.i(TAG, "getDownLoadFileEntity mediaDataList size " + mediaDataList.size());
        // contentIndex counts every non-null entry, including ones not added, so an index keeps
        // its entry's position. E.g. [A(file "a"), B(file null), C(file "c")] gives entries with
        // indices 0 and 2, while [A, null, C] gives 0 and 1 because null entries are not counted.
        int contentIndex = 0;
        for (MessageFileContent data : mediaDataList) {
            if (data == null) {
                continue;
            } else {
                String thumbMediaId = data.getThumbUrl();
                if (TextUtils.isEmpty(thumbMediaId)) {
                    Log.i(TAG, "getDownLoadFileEntity thumbMediaId is null");
                }
                DownloadMediaIdEntity mediaIdEntity = new DownloadMediaIdEntity();
                // For P2P content only the thumbnail id is sent, as the origin id. Every non-null
                // entry is added, even one with an empty thumbnail id, and no thumb id or file
                // source type is set.
                if (params.isP2PContet()) {
                    // 将缩略图地址当做文件地址下载
                    mediaIdEntity.setOriginId(thumbMediaId);
                    mediaIdEntity.setContentIndex(contentIndex);
                    mediaIdList.add(mediaIdEntity);
                    contentIndex++;
                    continue;
                }
                String originMediaId = data.getFileUrl();
                Log.i(TAG, "getDownLoadFileEntity originMediaId " + originMediaId);
                // Entries without an origin id are left out but still use up an index.
                if (originMediaId != null) {
                    mediaIdEntity.setThumbId(thumbMediaId);
                    mediaIdEntity.setOriginId(originMediaId);
                    mediaIdEntity.setContentIndex(contentIndex);
                    mediaIdEntity.setFileSourceType(data.getFileSourceType());
                    mediaIdList.add(mediaIdEntity);
                }
                contentIndex++;
            }
        }
        Log.i(TAG, "getDownLoadFileEntity get mediaIdList size " + mediaIdList.size());
        DownLoadFileEntity entity = new DownLoadFileEntity();
        String accountId = HwMtsUtils.getAccountId();
        entity.setAccountId(accountId);
        entity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        entity.setMediaIdList(mediaIdList);
        return entity;
    }

    private void getForwardDownloadMediaIdList(
            List<ForwardMessageInfo> forwardMessageDataList, List<DownloadMediaIdEntity> mediaIdList, int i) {
        Log.i(TAG, "getForwardDownloadMediaIdList");
        // Null lists, null entries and media entries without a file list add nothing; the method
        // only appends to the caller's mediaIdList.
        if (forwardMessageDataList == null) {
            Log.e(TAG, "forward message list is null");
            return;
        }
        Log.i(TAG, "getForwardDownloadMediaIdList size " + forwardMessageDataList.size());
        int itemListSize = forwardMessageDataList.size();
        for (int j = 0; j < itemListSize; j++) {
            ForwardMessageInfo messageInfo = forwardMessageDataList.get(j);
            if (messageInfo == null) {
                continue;
            }
            int msgType = messageInfo.getMsgContentType();
            // The two checks are independent, so one entry can add its own files and also recurse
            // into its nested list.
            if (AdvancedCommonUtils.isMediaContent(msgType, messageInfo.getTextContent())) {
                List<MessageFileContent> fileContentList = messageInfo.getFileContentList();
                if (fileContentList == null) {
                    continue;
                }
                Log.i(TAG, "getForwardDownloadMediaIdList size " + fileContentList.size());
                // 如果是大文件类型，就把第一个排除
                constructForwardMediaList(messageInfo, mediaIdList, i, j);
            }
            if (HwMtsUtils.isForwardContent(msgType)) {
                Log.i(TAG, "getForwardDownloadMediaIdList list of list");
                // The recursion passes j as the next level's i, so a nested entry's index carries
                // its parent's position; the top-level call passes 0x3ff.
                getForwardDownloadMediaIdList(messageInfo.getForwardMessageInfoList(), mediaIdList, j);
            }
        }
    }

    private void getForwardDownloadMediaIdListByUser(List<ForwardMessageInfo> forwardMessageDataList,
            List<DownloadMediaIdEntity> mediaIdList, int i, String mediaId) {
        // Walks the same tree as getForwardDownloadMediaIdList, but each media entry adds only
        // what updateFwdDownloadMediaList matches against mediaId.
        Log.i(TAG, "getForwardDownloadMediaIdListByUser mediaId " + mediaId);
        if (forwardMessageDataList == null) {
            Log.e(TAG, "getForwardDownloadMediaIdListByUser forwardMessageDataList is null");
            return;
        }
        int itemListSize = forwardMessageDataList.size();
        Log.i(TAG, "getForwardDownloadMediaIdListByUser forwardMessageDataList size " + itemListSize);
        for (int j = 0; j < itemListSize; j++) {
            ForwardMessageInfo messageInfo = forwardMessageDataList.get(j);
            if (messageInfo == null) {
                continue;
            }
            int msgType = messageInfo.getMsgContentType();
            if (AdvancedCommonUtils.isMediaContent(msgType, messageInfo.getTextContent())) {
                updateFwdDownloadMediaList(mediaIdList, messageInfo, mediaId, i, j);
            }
            if (HwMtsUtils.isForwardContent(msgType)) {
                Log.i(TAG, "getForwardDownloadMediaIdList list of list");
                getForwardDownloadMediaIdListByUser(messageInfo.getForwardMessageInfoList(), mediaIdList, j, mediaId);
            }
        }
    }

    private DownLoadFileEntity getFwdFileEntityByUser(MtsMessageParams params) {
        Log.i(TAG, "getFwdFileEntityByUser");
        DownLoadFileEntity entity = new DownLoadFileEntity();
        String accountId = HwMtsUtils.getAccountId();
        entity.setAccountId(accountId);
        entity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        String mediaId = params.getFwdOrMultiDownloadByUserId();
        // 0x3ff is the top-level parent index given to getContentIndex; mediaId is the id that
        // constructDownloadFileEntity has already checked is not null.
        getForwardDownloadMediaIdListByUser(params.getForwardMessageInfoList(), mediaIdList, 0x3ff, mediaId);
        entity.setMediaIdList(mediaIdList);
        Log.i(TAG, "getForwardDownloadFileEntityByUser " + entity + " mediaIdList " + mediaIdList);
        return entity;
    }

    private DownLoadFileEntity getNormalForwardDownloadFileEntity(MtsMessageParams params) {
        Log.i(TAG, "getNormalForwardDownloadFileEntity");
        DownLoadFileEntity entity = new DownLoadFileEntity();
        String accountId = HwMtsUtils.getAccountId();
        entity.setAccountId(accountId);
        entity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        // Collects every media file at every nesting depth, starting with the same parent index
        // 0x3ff as the by-user builder.
        getForwardDownloadMediaIdList(params.getForwardMessageInfoList(), mediaIdList, 0x3ff);
        entity.setMediaIdList(mediaIdList);
        Log.i(TAG, "getForwardDownloadFileEntity = " + entity.toString());
        return entity;
    }

    private void handleUrlErrorRequest(int resultCode, MtsMessageParams params, int fileDownloadStatus) {
        // The message status always becomes STATUS_DOWNLOAD_REQUEST_URL_FAIL, while each file gets
        // fileDownloadStatus: 16 after a timeout, 64 otherwise.
        boolean isByUser = params.getIsDownloadByUser();
        boolean isForwardMsg = HwMtsUtils.isForwardContent(params.getMsgContentType());
        params.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_REQUEST_URL_FAIL);
        // A user-started download updates the stored message and passes resultCode. Otherwise the
        // message is inserted through the same calls checkOnlyInsertDb uses, carrying the failed
        // file statuses.
        if (isByUser) {
            if (isForwardMsg) {
                HwMtsUtils.updateAllFileFwdContentStatus(params.getForwardMessageInfoList(), fileDownloadStatus);
                // Every database write here is posted to MtsMsgReceiveHandler and runs after this
                // method returns.
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.updateFwdToDb(params, resultCode);
                });
            } else {
                HwMtsUtils.updateAllFileNormalContentStatus(params, fileDownloadStatus);
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().updateNormalToDb(params, fileDownloadStatus, resultCode);
                });
            }
        } else {
            if (isForwardMsg) {
                HwMtsUtils.updateAllFileFwdContentStatus(params.getForwardMessageInfoList(), fileDownloadStatus);
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.insertFwdToDb(params);
                });
            } else {
                HwMtsUtils.updateAllFileNormalContentStatus(params, fileDownloadStatus);
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(params);
                });
            }
        }
    }

    private boolean onlyHasFwdFilesText(List<ForwardMessageInfo> messageInfoList) {
        // A null or empty list counts as text-only, and null entries are skipped. Nested forward
        // lists are checked recursively, and any type other than 1, 5, 29 or 30 at any depth
        // returns false. E.g. [1, forward[5, 2]] is false because of the nested 2.
        if (messageInfoList == null) {
            Log.i(TAG, "onlyForwardLocationFilesAndText messageInfoList is null");
            return true;
        }
        for (ForwardMessageInfo messageInfo : messageInfoList) {
            if (messageInfo == null) {
                Log.e(TAG, "onlyHasFwdFilesText messageInfo is null");
                continue;
            }
            if (HwMtsUtils.isForwardContent(messageInfo.getMsgContentType())) {
                if (!onlyHasFwdFilesText(messageInfo.getForwardMessageInfoList())) {
                    return false;
                }
                Log.i(TAG, "onlyHasFwdFilesText list of list");
                continue;
            }
            final int msgType = messageInfo.getMsgContentType();
            if (msgType == 1
                    || msgType == 5
                    || msgType == 29
                    || msgType == 30) {
                Log.i(TAG, "onlyHasFwdFilesText is file or text");
                continue;
            } else {
                Log.i(TAG, "onlyHasFwdFilesText false ");
                return false;
            }
        }
        return true;
    }

    private void stopMsgTimer() {
        Log.i(TAG, "stopMsgTimer");
        if (mMsgTimer == null) {
            Log.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        // cancel stops the timer thread and drops its scheduled task; clearing the field makes a
        // second stop only log.
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    private void stopReceiveTimer() {
        Log.i(TAG, "stopReceiveTimer");
        if (mMsgReceiveTimerTask == null) {
            Log.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        // Cancelling cannot stop a run() that is already waiting for the params lock; clearing
        // this field is what makes such a run return through its identity check.
        mMsgReceiveTimerTask.cancel();
        mMsgReceiveTimerTask = null;
    }

    private void updateFwdDownloadMediaList(List<DownloadMediaIdEntity> mediaIdList, ForwardMessageInfo messageInfo,
            String mediaId, int i, int j) {
        // For a split media entry the first file acts as a header. If its URL is not mediaId,
        // nothing is added; if it matches, every later file in the entry is added. E.g. files [h
        // "m1", p1, p2] with mediaId "m1" add p1 and p2 with getContentIndex(i, j, 1) and (i, j,
        // 2); with "m2" nothing is added.
        if (messageInfo.getFileContentList() == null) {
            return;
        }
        int fileContentListSize = messageInfo.getFileContentList().size();
        Log.i(TAG, "getForwardDownloadMediaIdListByUser fileContentListSize size " + fileContentListSize);
        boolean isBigFile = messageInfo.isSplitMedia();
        for (int k = 0; k < fileContentListSize; k++) {
            if (isBigFile) {// 如果是大文件类型，就把第一个排除，取后面
                if (k == 0) {
                    MessageFileContent fileContent = messageInfo.getFileContentList().get(k);
                    String compareFileUrl = (fileContent == null) ? "" : fileContent.getFileUrl();
                    if (TextUtils.isEmpty(compareFileUrl) || !compareFileUrl.equals(mediaId)) {
                        Log.e(TAG, "getForwardDownloadMediaIdListByUser isBigFile not this FileContent");
                        return;
                    }
                    // Stepping to k = 1 inside the loop means the header itself is never added; an
                    // entry holding only the header returns here with nothing added.
                    k++;
                    if (k >= fileContentListSize) {
                        return;
                    }
                }
                MessageFileContent fileContent = messageInfo.getFileContentList().get(k);
                if (fileContent != null) {
                    Log.i(TAG, "getForwardDownloadMediaIdListByUser download this mediaId is " + mediaId);
                    DownloadMediaIdEntity mediaIdEntity = new DownloadMediaIdEntity();
                    mediaIdEntity.setOriginId(fileContent.getFileUrl());
                    mediaIdEntity.setThumbId(fileContent.getThumbUrl());
                    int index = HwMtsUtils.getContentIndex(i, j, k);
                    Log.i(TAG, "getForwardDownloadMediaIdListByUser isSplitMedia FileContent Index " + index);
                    mediaIdEntity.setContentIndex(index);
                    mediaIdList.add(mediaIdEntity);
                }
            } else {// 小文件类型
                // Non-split entries add each file whose URL equals mediaId, so two files with the
                // same URL each produce an entry.
                MessageFileContent fileContent = messageInfo.getFileContentList().get(k);
                if (fileContent != null) {
                    String compareFileUrl = fileContent.getFileUrl();
                    Log.i(TAG, "getForwardDownloadMediaIdListByUser smallfile this FileContent fileContent FileUrl "
                            + compareFileUrl + " mediaId " + mediaId);
                    if (!TextUtils.isEmpty(compareFileUrl) && compareFileUrl.equals(mediaId)) {
                        DownloadMediaIdEntity mediaIdEntity = new DownloadMediaIdEntity();
                        mediaIdEntity.setOriginId(fileContent.getFileUrl());
                        mediaIdEntity.setThumbId(fileContent.getThumbUrl());
                        int index = HwMtsUtils.getContentIndex(i, j, k);
                        mediaIdEntity.setContentIndex(index);
                        mediaIdList.add(mediaIdEntity);
                    } else {
                        Log.i(TAG, "getForwardDownloadMediaIdListByUser smallfile not this FileContent");
                    }
                }
            }
        }
    }

    @Override
    public void runInBackground() {
        Log.i(TAG, "Perf_MTS download S2 handleDownloadUrlTaskBegin"
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        // When no download is needed, the database insert has already been posted, so the task
        // simply ends.
        if (checkOnlyInsertDb()) {
            Log.i(TAG, "handleDownloadUrlTask no need url query" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            return;
        }
        try {
            // The entity is built before the timer starts, so a null file list fails without a
            // timer; after that, a send failure reaches the catch with the timer possibly running.
            DownLoadFileEntity entity = constructDownloadFileEntity();
            checkNeedToStartTimer(msgParams);
            downloadUrlApply(entity, msgParams);
        } catch (IllegalArgumentException e){
            boolean isByUser = msgParams.getIsDownloadByUser();
            Log.e(TAG, "onMessageReceived IllegalArgumentException isByUser " + isByUser + " e " + e.getMessage());
            synchronized (msgParams) {
                // If the timer already fired, it recorded status 16, so nothing more is written.
                if (msgParams.isMsgTimeout()) {
                    return;
                }
                checkNeedToStopTimer(msgParams);
            }
            // -200 stands as the result code because no server reply was received.
            handleUrlErrorRequest(-200, msgParams, 64);
        }
    }

    /**
     * Non-static inner class, so it can reach the task's timer fields and helpers; its msgParams
     * shadows the outer field but is the object passed in downloadUrlApply.
     */
    public class DownloadMediaFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams msgParams;

        public DownloadMediaFileResponseCallback(MtsMessageParams msgParams) {
            this.msgParams = msgParams;
        }

        /**
         * 处理下载请求返回的错误情况
         *
         * @param response Mts请求返回结果
         * @return 需要按错误处理，true；否则，false
         */
        private boolean shouldHandlerErrorState(final HwMstResponse<FileResponseEntity> response) {
            // A null response, null data, a null output file list, or params marked interrupted
            // all count as errors and lead to file status 64.
            if ((response == null) || (response.getData() == null) || (response.getData().getOutputFileInfoList() == null)) {
                Log.e(TAG, "onRequestSuccess response is null");
                return true;
            }
            if (msgParams.isInterrupted()) {
                Log.e(TAG, "onRequestSuccess msg has been cancel");
                return true;
            }
            return false;
        }

        @Override
        public void onRequestFailure(int resultCode, String directFilePath) {
            StringBuilder builder = new StringBuilder(128);
            builder.append("Perf_MTS download S4 onRequestFailure");
            builder.append(MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            // The body is parsed only to add its code and description to the log; a null result
            // just leaves them out.
            final HwMstResponse<FileResponseEntity> response = HwMtsUtils.parseResponse(directFilePath);
            if (response != null) {
                builder.append(" the result with ERR[ ").append(response.getCode())
                        .append(" ").append(response.getDesc()).append("].");
            }
            Log.i(TAG, builder.toString());
            // The timer task records the failure, so nothing more is written here.
            synchronized (msgParams) {
                if (msgParams.isMsgTimeout()) {
                    Log.i(TAG, "onRequestFailure has been timeout" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
                    return;
                }
                checkNeedToStopTimer(msgParams);
            }
            // Unlike the other failure paths, the server's resultCode is passed on instead of
            // -200.
            handleUrlErrorRequest(resultCode, msgParams, 64);
        }

        @Override
        public void onRequestSuccess(int resultCode, String directFilePath) {
            Log.i(TAG, "Perf_MTS download S4 onRequestSuccess" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            // The timer is stopped before the body is parsed, so a malformed body cannot also lead
            // to a timeout being recorded.
            synchronized (msgParams) {
                if (msgParams.isMsgTimeout()) {
                    Log.i(TAG, "onRequestSuccess has been timeout" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
                    return;
                }
                checkNeedToStopTimer(msgParams);
            }
            final HwMstResponse<FileResponseEntity> response = HwMtsUtils.parseResponse(directFilePath);
            if (shouldHandlerErrorState(response)) {
                Log.e(TAG, "onRequestSuccess response data is null.");
                handleUrlErrorRequest(-200, msgParams, 64);
                return;
            }
            // Only a response with file info for an uninterrupted message reaches the next stage.
            runNextTaskInMainHandler(response, msgParams, resultCode);
        }
    }

    public void runNextTaskInMainHandler(final HwMstResponse<FileResponseEntity> response, MtsMessageParams params, int resultCode) {
        Log.i(TAG, "handlePrepareDownloadTask");
        // The URL-success report is posted to the handler, while the file data task is submitted
        // right away without waiting for the report to run.
        MtsMsgReceiveHandler.getInstance().post( () -> {
            MessageData data = MtsDataManager.getDownloadMessageItemData(msgParams);
            String fwdOrMultiForwardDownLoadId = params.getFwdOrMultiDownloadByUserId();
            MtsMsgReceiveHandler.getInstance().reportDownloadStatusOut(data,
                    FileStatus.STATUS_DOWNLOAD_REQUEST_URL_SUCCESS, resultCode, fwdOrMultiForwardDownLoadId);
        });
        Log.i(TAG, "Perf_MTS S5 MtsDownloadFileDataTaskBegin" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        // The parsed response goes to the data task, which runs with the params' own thread
        // priority.
        MtsDownloadFileDataTask nextTask = new MtsDownloadFileDataTask(mContext,params,response,params.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(nextTask);
    }
}
