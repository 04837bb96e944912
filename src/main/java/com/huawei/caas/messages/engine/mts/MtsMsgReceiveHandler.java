/*
 * Runs received-file message work on a dedicated handler thread. An incoming message bundle is
 * checked for duplicates and turned into an MtsMessageParams holding per-file contents, or a
 * nested tree of forwarded entries. The params are registered in a shared map keyed by file key
 * and handed to an MtsDownloadUrlTask on the MTS thread pool. User download and cancel requests
 * first go through MtsDataManager queries, and their results are taken by the public
 * onDownloadByUserQueryDb and onCancelByUserQueryDbSuccess methods. Cancel, disable and revoke
 * work by setting interrupted flags on the mapped params and their HttpDownloaderTask list, while
 * registered DownloadStatusCallback listeners receive status and progress reports.
 */
package com.huawei.caas.messages.engine.mts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageReceiver;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MtsDownloadUrlTask;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handles received MTS messages and their file downloads.
 */
public class MtsMsgReceiveHandler extends Handler {
    /**
     * What-codes dispatched by handleMessage. Code 1 expects a Bundle in obj with messageId and
     * mediaId, and code 2 expects the same for a cancel. Code 3 reads its flag from the message
     * data Bundle, not from obj. Code 4 expects a received-message Bundle in obj, and code 20
     * expects a Long message id in obj.
     */
    public static final int CMD_DOWNLOAD_MTS = 1;

    public static final int CMD_CANCEL_DOWNLOAD = 2;

    public static final int CMD_SET_ENABLE_ALL_DOWNLOAD = 3;

    public static final int CMD_ON_RECEIVE_MTS = 4;

    public static final int CMD_REVOKE_RECEIVE_MTS = 20;

    private static final String TAG = MtsMsgReceiveHandler.class.getSimpleName();

    /**
     * Compared with the result of getContentIndexByMediaNumInFwd to detect that no forwarded
     * content matched the requested media id.
     */
    private static final int ERROR_CONTENT_INDEX = -999;

    /**
     * Code sent with the failure status when the database query behind a user download fails.
     */
    private static final int DEFAULT_STATUS_CODE = -1;

    /**
     * Read only by the picture/video and share fillers. The audio, file and location fillers take
     * their index from "file_sub_index" instead.
     */
    private static final String KEY_FILE_DISPLAY_INDEX = "file_display_index";

    private static final String KEY_FILE_MEDIA_TYPE = "file_media_type";

    /**
     * Joins a list name to an entry index when building bundle keys, so index 2 gives
     * "message_mediacontent_list_2".
     */
    private static final String STRING_UNDERLINE = "_";

    /**
     * Background thread whose looper the singleton handler normally runs on. It is started once,
     * inside init.
     */
    private static HandlerThread mtsReceiverHandlerThread;

    /**
     * Static and overwritten by every constructor, so the context of the last handler built is the
     * one used. handleMessage drops every message while it is null.
     */
    private static Context context;

    /**
     * Message params of running downloads, keyed by file key.
     */
    private static Map<String, MtsMessageParams> downloadFileMap = new ConcurrentHashMap<>();

    /**
     * Stays null until init succeeds, and is never reset afterwards.
     */
    private static MtsMsgReceiveHandler sInstance = null;

    /**
     * Listeners for status and progress reports. Every add, remove and iteration also locks the
     * queue itself, so a report never overlaps a registration change.
     */
    private static ConcurrentLinkedQueue<HwMtsManager.DownloadStatusCallback> downloadStatusCallbackList =
        new ConcurrentLinkedQueue<>();

    /**
     * In the shown code this lock guards only checkBigFilePath, so concurrent directory checks and
     * cleanups for big files run one at a time.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * Remote service told when a received message has been stored. updateService replaces it.
     */
    private ICaasMtsService mMtsService = null;

    /**
     * Handler's no-argument constructor binds to the looper of the calling thread. init uses this
     * only when the worker thread returns no looper.
     */
    MtsMsgReceiveHandler(Context context, ICaasMtsService mtsService) {
        super();
        MtsMsgReceiveHandler.context = context;
        mMtsService = mtsService;
        Log.i(TAG, "MtsMsgReceiveHandler looper == null");
    }

    /**
     * Normal constructor: all messages are handled on the given looper, which init takes from the
     * MtsReceiveHandler thread.
     */
    MtsMsgReceiveHandler(Context context, Looper looper, ICaasMtsService mtsService) {
        super(looper);
        MtsMsgReceiveHandler.context = context;
        mMtsService = mtsService;
        Log.i(TAG, "MtsMsgReceiveHandler looper != null");
    }

    /**
     * Init MtsMsgReceiveHandler.
     *
     * @param context Application context.
     * @param mtsService remote service.
     */
    public static void init(Context context, ICaasMtsService mtsService) {
        Log.i(TAG, "MtsMsgReceiveHandler init.");
        // The lock object is the MtsMsgSenderHandler class, so this block is serialized with any
        // code that locks that class. A call after the first successful one does nothing and keeps
        // the first context and service.
        synchronized (MtsMsgSenderHandler.class) {
            if (sInstance == null) {
                mtsReceiverHandlerThread = new HandlerThread("MtsReceiveHandler");
                // getLooper waits until the started thread has prepared its looper, and returns
                // null only if the thread is no longer alive.
                mtsReceiverHandlerThread.start();
                Looper looper = mtsReceiverHandlerThread.getLooper();
                if (looper == null) {
                    sInstance = new MtsMsgReceiveHandler(context, mtsService);
                } else {
                    sInstance = new MtsMsgReceiveHandler(context, looper, mtsService);
                }
            }
        }
    }

    /**
     * Get MtsMsgReceiveHandler.
     *
     * @return MtsMsgReceiveHandler instance.
     */
    public static MtsMsgReceiveHandler getInstance() {
        // Returns null if init has not yet run.
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        // The static context is set by the constructors, so this guard only trips if a null
        // context was passed to init.
        if (context == null) {
            Log.e(TAG, " context is null");
            return;
        }
        switch (msg.what) {
            case CMD_DOWNLOAD_MTS: {
                downloadFileQueryInfo(msg);
                break;
            }
            case CMD_CANCEL_DOWNLOAD: {
                cancelDownloadFileQueryInfo(msg);
                break;
            }
            case CMD_SET_ENABLE_ALL_DOWNLOAD: {
                shouldEnableReceiver(msg);
                break;
            }

            case CMD_ON_RECEIVE_MTS: {
                onReceiveMts(msg);
                break;
            }
            case CMD_REVOKE_RECEIVE_MTS:
                revokeReceiveMts(msg);
                break;
            default:
                Log.e(TAG, "Wrong message type. " + msg.what);
                break;
        }
    }

    /**
     * A user-started download updates the transfer path of a row that already exists. An automatic
     * receive instead inserts a new row marked as locally downloaded.
     */
    public static void handleNormalFileSuccessToDb(MtsMessageParams msgParams) {
        Log.i(TAG, "handleNormalFileSuccessToDb");
        if (msgParams.getIsDownloadByUser()) {
            msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS);
            Log.i(TAG, "handleNormalFileSuccessToDb onUpdateDbData isByUser gMsgId" + msgParams.getGlobalMsgId());
            MtsDataManager.getInstance().updateFileTransPath(msgParams);
        } else {
            msgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_SUCCESS);
            Log.i(TAG, "handleNormalFileSuccessToDb onReceiveDbData gMsgId" + msgParams.getGlobalMsgId());
            MtsDataManager.getInstance().insertDownloadMtsInfoToDb(msgParams);
        }
    }

    /**
     * updateForwardMessageInfo
     *
     * @param msgParams msgParams
     * @param finalFileDownloadStatus finalFileDownloadStatus int
     */
    public static void updateFwdToDb(MtsMessageParams msgParams, int finalFileDownloadStatus) {
        // Passes the final status straight to MtsDataManager. The cancel path, for example, sends
        // -200 here.
        Log.i(TAG, "updateFwdToDb gMsgId " + msgParams.getGlobalMsgId());
        MtsDataManager.getInstance().updateForwardMessageInfo(msgParams, finalFileDownloadStatus);
    }

    /**
     * insertForwardMsgToDb
     *
     * @param msgParams msgParams
     */
    public static void insertFwdToDb(MtsMessageParams msgParams) {
        Log.i(TAG, "insertFwdToDb");
        // In online mode, the statuses of all forwarded files are reset by
        // updateInsertFwdTransferStatus before the insert. In offline mode they are stored as
        // received.
        if (!msgParams.isInOfflineMode()) {
            updateInsertFwdTransferStatus(msgParams.getForwardMessageInfoList(), 1023);
        }
        Log.i(TAG, "insertFwdToDb onReceiveDbData gMsgId " + msgParams.getGlobalMsgId());
        MtsDataManager.getInstance().insertDownloadMtsInfoToDb(msgParams);
    }

    /**
     * Walks the forward tree and sets a starting status on each forwarded file. Files already at
     * status 64 or 16 are left alone. Multi-image entries get -1 on every file, and split media or
     * thumbnail-only entries get -1 on file 0 and 0 on the rest; other files get 0. For example, a
     * split entry with three files at 32 becomes -1, 0, 0. The second argument appears only in the
     * log.
     */
    private static void updateInsertFwdTransferStatus(List<ForwardMessageInfo> forwardInfoList,
        int fileTransferStatus) {
        Log.i(TAG, "updateInsertFwdTransferStatus forwardInfoList size" + forwardInfoList.size() + " outerIndex "
            + fileTransferStatus);
        ForwardMessageInfo forwardInfo;
        int size = forwardInfoList.size();
        for (int index = 0; index < size; index++) {
            forwardInfo = forwardInfoList.get(index);
            // Null entries in the list are skipped rather than treated as an error.
            if (null == forwardInfo) {
                continue;
            }
            if (HwMtsUtils.isForwardContent(forwardInfo.getMsgContentType())) {
                // A forwarded entry with no nested list is skipped. getForwardMessage returns null
                // when a nested count is zero.
                if (forwardInfo.getForwardMessageInfoList() == null) {
                    Log.i(TAG, "updateInsertFwdTransferStatus getForwardMessageInfoList is null");
                    continue;
                }
                // Recurses into nested forwarded messages. The depth is bounded because
                // getForwardMessage refuses node heights above 1.
                updateInsertFwdTransferStatus(forwardInfo.getForwardMessageInfoList(), index);
            } else {
                Log.i(TAG, "updateInsertFwdTransferStatus normal Mts");
                List<MessageFileContent> fileContentList = forwardInfo.getFileContentList();
                if (fileContentList == null) {
                    Log.i(TAG, "updateInsertFwdTransferStatus fileContentList is null");
                    continue;
                }
                int msgContentType = forwardInfo.getMsgContentType();
                int fileCount = fileContentList.size();
                boolean isMultiImage = HwMtsUtils.isMultiPicContent(forwardInfo.getMsgContentType());
                boolean isBigFile = forwardInfo.isSplitMedia();
                // Null is passed as the third argument, so the decision rests only on the split
                // flag and the content type.
                boolean onlyHasThumb = HwMtsUtils.needDownloadOriginal(isBigFile, msgContentType, null);
                Log.i(TAG, "updateInsertFwdTransferStatus onlyHasThumb " + onlyHasThumb + " msgContentType "
                    + msgContentType + " isBigFile " + isBigFile);
                for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                    MessageFileContent fileContent = fileContentList.get(fileIndex);
                    if (fileContent != null && fileContent.getFileTransferStatus() != 64
                        && fileContent.getFileTransferStatus() != 16) {
                        // The first file of a big or thumbnail-only entry is marked -1 just like
                        // every file of a multi-image entry. Only the remaining files start at 0.
                        if (isMultiImage || (isBigFile && fileIndex == 0) || (onlyHasThumb && fileIndex == 0)) {
                            fileContentList.get(fileIndex).setFileTransferStatus(-1);
                            Log.i(TAG, "updateInsertFwdTransferStatus -1 begin from the second contentFile");
                        } else {
                            fileContentList.get(fileIndex).setFileTransferStatus(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one summary file content for split media. Its size is the sum of all non-null slice
     * sizes, so slices of 10, 10 and 5 MB give 25 MB. Its name, duration, dimensions and thumbnail
     * come from element 0. Both list builders add only non-null items and the caller rejects an
     * empty list, so element 0 is present.
     */
    private static void updateSplitMediaInfo(MtsMessageParams msgParams, List<MessageFileContent> fileContentList) {
        long fileSize = 0;
        for (MessageFileContent fileContent : fileContentList) {
            if (fileContent != null) {
                fileSize = fileSize + fileContent.getFileSize();
            }
        }
        Log.i(TAG, "updateSplitMediaInfo fileSize " + fileSize);
        MessageFileContent messageFileContent = new MtsMessageFileContent();
        messageFileContent.setFileSize(fileSize);
        MessageFileContent msgContent = fileContentList.get(0);
        messageFileContent.setFileName(msgContent.getFileName());
        messageFileContent.setFileDuration(msgContent.getFileDuration());
        messageFileContent.setFileHeight(msgContent.getFileHeight());
        messageFileContent.setFileWidth(msgContent.getFileWidth());
        messageFileContent.setThumbUrl(msgContent.getThumbUrl());
        messageFileContent.setThumbName(msgContent.getThumbName());
        messageFileContent.setThumbWidth(msgContent.getThumbWidth());
        messageFileContent.setThumbHeight(msgContent.getThumbHeight());
        Log.i(TAG, "updateSplitMediaInfo thumbInfo " + MoreStrings.toSafeString(msgContent.getThumbUrl()));
        msgParams.setFileContent(messageFileContent);
    }

    /**
     * Runs on the MTS thread pool, off this handler's thread, using the priority already stored in
     * the params.
     */
    private void handleDownloadUrlTask(MtsMessageParams msgParams) {
        MtsDownloadUrlTask urlTask = new MtsDownloadUrlTask(context, msgParams, msgParams.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(urlTask);
    }

    /**
     * Handles one received message. On success it returns without acknowledging here. If the
     * message is a duplicate, or has no usable files, or its forward data is bad, or its file key
     * is already mapped, an IllegalArgument or IllegalState exception reaches the catch blocks.
     * The sequence number is then acknowledged, so nothing is downloaded for it.
     */
    private void onReceiveMts(Message msg) {
        if (!(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle data = (Bundle) msg.obj;
        // Defaults to -1 when absent. That value is what gets acknowledged if building fails.
        long sequenceNum = data.getLong("message_seq", -1L);
        String sender = data.getString("message_from_com_id");
        try {
            // Throws on a duplicate global id, so a repeated message never reaches the map or the
            // download pool.
            checkMsgReceivedCondition(data);
            String gMsgId = data.getString("global_message_id");
            Log.i(TAG, "S1 onMessageReceived WhySlow globalMsgId " + gMsgId + " currentTime "
                + HwMsgManager.getServerCurrentTime() + " sequence is " + sequenceNum);
            MtsMessageParams msgParams = onMessageReceivedBuildMsgParams(sender, data);
            MessageReceiver.checkForSafe(data, msgParams);
            // Automatic receives run at thread priority 2. User downloads keep whatever priority
            // the queried params carry.
            msgParams.setThreadPriority(2);
            // Registering before the task starts lets cancel, disable and revoke find these params
            // while the download runs. A duplicate key throws and is acknowledged below.
            putMsgParamsToMap(msgParams);
            Log.i(TAG, "onMessageReceived ok globalMsgId " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
            handleDownloadUrlTask(msgParams);
            return;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onMessageReceived, IllegalArgumentException sequenceNum " +
                sequenceNum + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, "onMessageReceived, IllegalStateException sequenceNum " +
                sequenceNum + e.getMessage());
        }
        // Reached only when one of the two catch blocks ran.
        HwMtsUtils.sendAckToSimpleLayer(sequenceNum);
    }

    /**
     * Chooses the parser by content type. Non-forward content comes from the new-pipeline JSON or
     * from indexed file bundles, and must yield at least one file. Forward content must carry the
     * forward flag and be filled by fillFwdMsg, which is given getForwardMessage to build the
     * nested lists.
     */
    private MtsMessageParams onMessageReceivedBuildMsgParams(String sender, Bundle data) {
        MtsMessageParams msgParams = new MtsMessageParams();
        int msgContentType = data.getInt("message_content_type");
        updateMsgParamsInfo(data, msgParams, msgContentType, sender);
        boolean isFwdContent = HwMtsUtils.isForwardContent(msgContentType);
        List<MessageFileContent> fileContentList = new ArrayList<>();
        int splitMediaTag = data.getInt("message_split_media_tag");
        msgParams.setSplitMediaTag(splitMediaTag);
        Log.i(TAG, "onMessageReceived splitMediaTag = " + msgParams.getSplitMediaTag());
        if (!isFwdContent) {
            // The content type together with the text content decides whether the files are
            // described as JSON in "message_content" or as separate indexed bundles.
            if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(msgContentType,
                data.getString("message_content"))) {
                hanldeNewContentType(msgParams, data, fileContentList);
            } else {
                updateFileContentList(data, msgContentType, fileContentList);
            }
            // A message whose every file failed to parse is rejected here, since nothing would
            // remain to download.
            if (fileContentList.isEmpty()) {
                throw new IllegalArgumentException("onMessageReceivedBuildMsgParams msgFileContentList size 0");
            }
            msgParams.setFileContentList(fileContentList);
            // Split media also gets the summary content built by updateSplitMediaInfo, alongside
            // the per-slice list.
            if (msgParams.isSplitMedia()) {
                updateSplitMediaInfo(msgParams, fileContentList);
            }
        } else {
            // A forward message without this flag is rejected: only forwards that contain files
            // are handled here.
            if (data.getBoolean("forward_mts_message")) {
                if (!AdvancedCommonUtils.fillFwdMsg(msgParams, data, (forwordData, forwardNodeHeight) -> {
                    return getForwardMessage(forwordData, forwardNodeHeight);
                })) {
                    throw new IllegalStateException("onMessageReceivedBuildMsgParams fill fwd msg fail");
                }
            } else {
                throw new IllegalStateException("onMessageReceivedBuildMsgParams forward message does not has mts");
            }
        }
        return msgParams;
    }

    /**
     * Synchronized on the handler instance, like removeMsgParamsInMap, so the duplicate check and
     * the put act as one step. An empty key or a key that is already mapped throws
     * IllegalArgumentException and leaves the map unchanged.
     */
    private synchronized void putMsgParamsToMap(MtsMessageParams msgParams) {
        if (msgParams == null) {
            throw new IllegalArgumentException("putMsgParamsToMap msgParams == null)");
        }
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(msgParams);
        if (TextUtils.isEmpty(fileKey) || downloadFileMap.get(fileKey) != null) {
            throw new IllegalArgumentException("putMsgParamsToMap fileKey duplicate msg or fileKey null " + fileKey);
        } else {
            downloadFileMap.put(fileKey, msgParams);
        }
    }

    /**
     * Copies the header fields of the bundle into the params. A missing caller or callee account
     * id or phone number is only logged; the message is still accepted with null values.
     */
    private void updateMsgParamsInfo(Bundle data, MtsMessageParams msgParams, int msgContentType, String sender) {
        Log.i(TAG, "updateMsgParamsInfo");
        String msgCallerAccountId = data.getString("message_caller_account_id");
        String msgCallerPhoneNumber = data.getString("message_caller_phone_number");
        AccountInfo callerInfo = new AccountInfo();
        callerInfo.setAccountId(msgCallerAccountId);
        callerInfo.setPhoneNumber(msgCallerPhoneNumber);
        if (TextUtils.isEmpty(msgCallerAccountId) || TextUtils.isEmpty(msgCallerPhoneNumber)) {
            Log.e(TAG, "updateMsgParamsInfo callerAccountId is " + MoreStrings.toSafeString(msgCallerAccountId)
                + " callerPhoneNumber is " + MoreStrings.toSafeString(msgCallerPhoneNumber));
        }
        msgParams.setCallerAccountInfo(callerInfo);
        String msgCalleeAccountId = data.getString("message_callee_account_id");
        String msgCalleePhoneNumber = data.getString("message_callee_phone_number");
        if (TextUtils.isEmpty(msgCalleeAccountId) || TextUtils.isEmpty(msgCalleePhoneNumber)) {
            Log.e(TAG, "updateMsgParamsInfo calleeAccountId is " + MoreStrings.toSafeString(msgCalleeAccountId)
                + " calleePhoneNumber is " + MoreStrings.toSafeString(msgCalleePhoneNumber));
        }
        AccountInfo calleeInfo = new AccountInfo();
        calleeInfo.setAccountId(msgCalleeAccountId);
        calleeInfo.setPhoneNumber(msgCalleePhoneNumber);
        msgParams.setCalleeAccountInfo(calleeInfo);
        msgParams.setSenderPhoneNumber(msgCallerPhoneNumber);
        msgParams.setRecipientPhoneNumber(msgCalleePhoneNumber);
        msgParams.setSender(sender);
        msgParams.setRecipient(data.getString("message_to_com_id"));
        msgParams.setSenderDevType(data.getInt("message_from_device_type"));
        msgParams.setRecipientDevType(data.getInt("message_to_device_type"));
        msgParams.setChatType(data.getInt("message_chat_type"));
        msgParams.setNotifyControl(data.getString("message_notify_control"));
        msgParams.setDisplayEnable(data.getInt("message_display_enable"));
        msgParams.setDeliveryEnable(data.getInt("message_delivery_enable"));
        msgParams.setMsgGroupId(data.getString("message_group_id"));
        msgParams.setMsgTime(data.getLong("message_time", 0L));
        msgParams.setRead(data.getInt("message_read_status"));
        msgParams.setGlobalMsgId(data.getString("global_message_id"));
        msgParams.setMsgSeq(data.getLong("message_seq", -1L));
        // Defaults to 1 when the key is absent, whereas the other int fields fall back to 0.
        msgParams.setMsgOptionType(data.getInt("message_operation_ype", 1));
        msgParams.setMsgContentType(msgContentType);
        msgParams.setExtraMsg(data.getString("message_extra_msg"));
        msgParams.setExtParams(data.getString("message_ext_params"));
        msgParams.setMsgControl(data.getInt("message_msg_control"));
        msgParams.setMsgServiceType(data.getInt("message_service_type"));
        msgParams.setTextContent(data.getString("message_content"));
        // Share details are read only for content types that isShareMessage accepts. Other types
        // keep no ShareInfo.
        if (AdvancedCommonUtils.isShareMessage(msgContentType)) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(data.getString("message_share_title"));
            shareInfo.setShareUrl(data.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(data.getString("message_quick_play_url"));
            msgParams.setShareInfo(shareInfo);
        }
        msgParams.setMultiDeviceFlag(data.getInt("message_is_multi_device", 0));
        // A multi-device flag of 1 switches the send type to 2. Any other value leaves the send
        // type as it was.
        if (msgParams.getMultiDeviceFlag() == 1) {
            msgParams.setSendType(2);
        }
        // The offline flag is captured at receive time, and insertFwdToDb later reads this stored
        // value rather than the current mode.
        final boolean inOfflineMode = CommonUtils.isInOfflineMode();
        msgParams.setInOfflineMode(inOfflineMode);
        Log.e(TAG, "updateMsgParamsInfo, msgParams setInOfflineMode " + inOfflineMode);
        msgParams.setFragmentSourceMsgId(data.getString("fragment_source_msg_id"));
        msgParams.setBase64MsgSignature(data.getString("msg_signature"));
        msgParams.setBase64SignatureByCloud(data.getString("public_key_signature"));
    }

    /**
     * Parses the new-pipeline JSON and requires it to describe a file message.
     * updateNewMtsFileContentList then moves its files into the list. An empty string, a failed
     * parse, a non-file object or an empty file list each throw IllegalArgumentException. The
     * original JSON string is kept as the text content.
     */
    private void hanldeNewContentType(MtsMessageParams msgParams, Bundle data,
        List<MessageFileContent> fileContentList) {
        String newPip = data.getString("message_content");
        if (TextUtils.isEmpty(newPip)) {
            throw new IllegalArgumentException("hanldeNewContentType newPip is null");
        }
        NewPipelineMsgContent newPipObj = GsonUtils.parseObject(newPip, NewPipelineMsgContent.class);
        if (newPipObj == null || !newPipObj.isMts()) {
            throw new IllegalArgumentException("hanldeNewContentType newPipObj is null or not mts");
        }
        if (!updateNewMtsFileContentList(fileContentList, newPipObj)) {
            throw new IllegalArgumentException("hanldeNewContentType fileContentList is null");
        }
        msgParams.setTextContent(newPip);
    }

    /**
     * Reads "message_mediacontent_count" indexed bundles and keeps only the ones creatFileContent
     * fills. For example, a count of 3 where entry 1 has an invalid name yields two items. A
     * missing count reads as 0 and yields an empty list.
     */
    private void updateFileContentList(Bundle data, int msgContentType, List<MessageFileContent> fileContentList) {
        int mediaContentCount = data.getInt("message_mediacontent_count");
        Log.i(TAG, "updateFileContentList mediaContentCount = " + mediaContentCount);
        for (int index = 0; index < mediaContentCount; index++) {
            MessageFileContent fileContent = creatFileContent(index, data, msgContentType);
            if (fileContent != null) {
                fileContentList.add(fileContent);
            }
        }
    }

    /**
     * Starts the download of a normal message's files requested by the user.
     *
     * @param msgParams msgParams
     */
    private void downloadNormalFilesByUser(MtsMessageParams msgParams) {
        Log.i(TAG, "downloadNormalFilesByUser isSplitMedia " + msgParams.isSplitMedia());
        // Only split media needs the per-message directory "<user root>/<global id>" prepared.
        // Other content starts its download directly.
        if (msgParams.isSplitMedia()) {
            String fileDirPath = FileUtils.getRootDirWithUserId(context);
            if (TextUtils.isEmpty(fileDirPath)) {
                Log.e(TAG, "fileDirPath is null");
                // Returns without starting a task. The params put in the map by
                // onDownloadByUserQueryDbSuccess stay there.
                return;
            }
            if (!CommonUtils.safeCreateFileDir(fileDirPath)) {
                Log.e(TAG, "downloadNormalFilesByUser make file dir fail");
                return;
            }
            String MsgId = msgParams.getGlobalMsgId();
            String bigfileDirPath = fileDirPath + File.separator + MsgId;
            Log.i(TAG, "handleDownloadByUser bigfileDirPath "
                + MoreStrings.toSafeString(bigfileDirPath));

            // Clears leftover slice and merged-file folders from an earlier attempt. It fails only
            // when a folder cannot be created.
            if (!checkBigFilePath(bigfileDirPath)) {
                return;
            }
        }
        Log.i(TAG, "downloadNormalFilesByUser ok gMsgId " + msgParams.getGlobalMsgId());
        MtsDownloadUrlTask urlTask = new MtsDownloadUrlTask(context, msgParams, msgParams.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(urlTask);
    }

    /**
     * Acts only when the message directory already exists; a missing directory returns true
     * without creating anything. For each of the slicesFile and bigFilePath folders, a missing
     * folder is created and an existing one is deleted recursively. It returns false only when
     * creating a folder fails.
     */
    private boolean checkBigFilePath(String fileDirPath) {
        Log.i(TAG, "checkBigFilePath");
        synchronized (INIT_LOCK) {
            File checkFile = new File(fileDirPath);
            if (checkFile.exists()) {
                String sliceFilePath = fileDirPath + File.separator + "slicesFile";
                File sliceFiles = new File(sliceFilePath);
                if (!sliceFiles.exists()) {
                    if (!CommonUtils.safeCreateFileDir(sliceFilePath)) {
                        Log.e(TAG, "handleDownloadByUser sliceFiles make file dir fail");
                        return false;
                    }
                } else {
                    FileUtils.deleteRecursive(context, sliceFiles);
                    Log.w(TAG, "handleDownloadByUser the dir is dirty, so remove the sliceFiles");
                }

                String originFilePath = fileDirPath + File.separator + "bigFilePath";
                File originFiles = new File(originFilePath);
                if (!originFiles.exists()) {
                    if (!CommonUtils.safeCreateFileDir(originFilePath)) {
                        Log.e(TAG, "handleDownloadByUser originFiles make file dir fail");
                        return false;
                    }
                } else {
                    FileUtils.deleteRecursive(context, originFiles);
                    Log.w(TAG, "handleDownloadByUser the dir is dirty, so remove the bigFilePath");
                }
            }
        }
        return true;
    }

    /**
     * onDownloadByUserQueryDbSuccess.
     *
     * @param msgParams MtsMessageParams
     */
    public synchronized void onDownloadByUserQueryDbSuccess(MtsMessageParams msgParams) {
        Log.i(TAG, "onDownloadByUserQueryDbSuccess");
        msgParams.setIsDownloadByUser(true);
        boolean isForwardContent = HwMtsUtils.isForwardContent(msgParams.getMsgContentType());
        Log.i(TAG, "onDownloadByUserQueryDbSuccess " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams)
            + " isRetryDownloadThumb " + msgParams.isRetryDownloadThumb() + " isForwardContent "
            + isForwardContent + " mediaId " + msgParams.getFwdOrMultiDownloadByUserId());
        try {
            putMsgParamsToMap(msgParams);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onDownloadByUserQueryDbSuccess IllegalStateException " + e.getMessage());
            return;
        }
        if (isForwardContent) {
            downloadFwdFilesByUser(msgParams);
        } else {
            downloadNormalFilesByUser(msgParams);
        }
    }

    /**
     * Looks up which forwarded content matches the requested media id and checks that it has a
     * file list. The index and the list only gate the start; the task receives the whole params.
     */
    private void downloadFwdFilesByUser(MtsMessageParams msgParams) {
        String mediaId = msgParams.getFwdOrMultiDownloadByUserId();
        Log.i(TAG, "downloadFwdFilesByUser msgId " + msgParams.getMsgId() + " mediaId " + mediaId);
        int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(msgParams.getForwardMessageInfoList(),
            1023, mediaId);
        // No forwarded entry matched the media id, so no task is started. The params remain
        // registered in the map.
        if (contentIndex == ERROR_CONTENT_INDEX) {
            Log.e(TAG, "downloadFwdFilesByUser contentIndex is error");
            return;
        }
        List<MessageFileContent> fileContentList =
            HwMtsUtils.getFileContentListByContentIndex(msgParams, contentIndex);
        if (fileContentList == null) {
            Log.e(TAG, "downloadFwdFilesByUser is forwardList fileContentList == null");
            return;
        }
        MtsDownloadUrlTask urlTask = new MtsDownloadUrlTask(context, msgParams, msgParams.getThreadPriority());
        MtsThreadPool.getsInstance().executeNewTask(urlTask);
    }

    /**
     * downloadFileQueryInfo, call MtsDataManager to query
     *
     * @param message downloadMessage.
     */
    public void downloadFileQueryInfo(Message message) {
        if (!(message.obj instanceof Bundle)) {
            Log.e(TAG, "downloadFileQueryInfo wrong msg type");
            return;
        }
        Bundle bundle = (Bundle) message.obj;
        long messageId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        MtsDataManager.getInstance().getDownloadMtsMessageInfo(messageId, mediaId, 3);
    }

    /**
     * A received file message is stored as its files stand (downloaded or not).
     */
    public void onMtsInsertToDb(MtsMessageParams msgParams) {
        // Inserts the params with their file statuses as they currently stand.
        MtsDataManager.getInstance().insertDownloadMtsInfoToDb(msgParams);
    }

    /**
     * A received message is stored: the service may hand on the next one.
     */
    void notifyMsgInsertDb(MtsMessageParams msgParams) {
        try {
            // Sends the stored message's sequence number to the remote service. A RemoteException
            // is logged and not retried.
            mMtsService.notifyMsgInsertDb(msgParams.getMsgSeq());
        } catch (RemoteException exception) {
            Log.e(TAG, "notifyMsgInsertDb, RemoteException");
        }
    }

    /**
     * onDownloadByUserQueryDbFail
     *
     * @param messageId messageId
     * @param mediaId   mediaId
     */
    public void onDownloadByUserQueryDbFail(long messageId, String mediaId) {
        MessageData messageData = new MessageData();
        messageData.getFileTrans().setMessageId(messageId);
        reportDownloadStatusOut(messageData, FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL,
            DEFAULT_STATUS_CODE, mediaId);
    }

    /**
     * cancelDownloadFileQueryInfo, call MtsDataManager to query
     *
     * @param message downloadMessage.
     */
    public void cancelDownloadFileQueryInfo(Message message) {
        if (!(message.obj instanceof Bundle)) {
            Log.e(TAG, "cancelDownloadFileQueryInfo wrong msg type");
            return;
        }
        Bundle bundle = (Bundle) message.obj;
        long messageId = bundle.getLong("messageId");
        String mediaId = bundle.getString("mediaId");
        MtsDataManager.getInstance().getCancelDownloadMtsMessageInfo(messageId, mediaId);
    }

    /**
     * onCancelByUserQueryDbSuccess
     *
     * @param msgParams MtsMessageParams
     */
    public void onCancelByUserQueryDbSuccess(MtsMessageParams msgParams) {
        Log.i(TAG, "onCancelByUserQueryDbSuccess");
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(msgParams);
        if (TextUtils.isEmpty(fileKey)) {
            Log.e(TAG, "onCancelByUserQueryDbSuccess fileKey is null");
            return;
        }
        Log.i(TAG, "onCancelByUserQueryDbSuccess fileKey " + fileKey);
        MtsMessageParams msgParamsInMap = downloadFileMap.get(fileKey);
        if (checkMsgParamsHasInterrupted(msgParamsInMap)) {
            return;
        }
        msgParamsInMap.setInterrupted(true);
        List<HttpDownloaderTask> taskList = msgParamsInMap.getDownloaderTaskList();
        if (taskList == null) {
            Log.i(TAG, "onCancelByUserQueryDbSuccess downloaderTasks is null");
            // Runs later on this handler's thread, so the ack below is sent before the database is
            // updated. The status update uses the queried params and the removal uses the mapped
            // ones; both share the same file key.
            post(() -> {
                boolean isForwardContent = HwMtsUtils.isForwardContent(msgParams.getMsgContentType());
                msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL);
                if (isForwardContent) {
                    updateFwdToDb(msgParams, -200);
                } else {
                    updateNormalToDb(msgParams, 64, -200);
                }
                removeMsgParamsInMap(msgParamsInMap);
            });
            HwMtsUtils.sendAckToSimpleLayer(msgParamsInMap.getMsgSeq());
            return;
        }
        stopAllDownloaderTasks(taskList);
    }

    /**
     * Reads the message's data Bundle, not obj. Only a false flag has an effect, stopping every
     * running download; enabling does nothing here.
     */
    private void shouldEnableReceiver(Message message) {
        Bundle data = message.getData();
        boolean shouldEnable =
            BundleUtil.getBoolean(data, "message_is_enable_ability");
        if (!shouldEnable) {
            stopAllRunningDownload();
        }
    }

    /**
     * Flags every mapped params and all of its downloader tasks as interrupted. The entries are
     * left in the map.
     */
    private void stopAllRunningDownload() {
        if (downloadFileMap != null && !downloadFileMap.isEmpty()) {
            for (Map.Entry map : downloadFileMap.entrySet()) {
                if (map == null) {
                    continue;
                }
                MtsMessageParams msgParams = (MtsMessageParams) map.getValue();
                msgParams.setInterrupted(true);
                List<HttpDownloaderTask> downloaderTasks = msgParams.getDownloaderTaskList();
                if (downloaderTasks == null) {
                    continue;
                }
                for (HttpDownloaderTask downloaderTask : downloaderTasks) {
                    if (downloaderTask != null) {
                        downloaderTask.setInterrupted(true);
                    }
                }

                Log.i(TAG, "removeMsgParamsInMap downloadFileMap remove success " + map.getKey());
            }
        } else {
            Log.i(TAG, "stopAllRunningDownload params null, no running thread");
        }
    }

    /**
     * Only sets flags. The tasks themselves decide when to stop.
     */
    private void stopAllDownloaderTasks(List<HttpDownloaderTask> downloaderTasks) {
        Log.i(TAG, "stopAllDownloaderTasks downloaderTasks is " + downloaderTasks.size());
        for (HttpDownloaderTask downloaderTask : downloaderTasks) {
            if (downloaderTask != null) {
                downloaderTask.setInterrupted(true);
            }
        }
    }

    /**
     * Builds one file content from the bundle "message_mediacontent_list_<index>". The content
     * type chooses the filler. The result is null when the data or the bundle is missing, the type
     * is unlisted, or the filler rejects the file name.
     */
    private MessageFileContent creatFileContent(int index, Bundle data, int msgContentType) {
        Log.i(TAG, "creatFileContent");
        MessageFileContent fileContent = new MtsMessageFileContent();
        if (data == null) {
            Log.e(TAG, "creatFileContent data is null.");
            return null;
        }
        final String bundleKey = "message_mediacontent_list" + STRING_UNDERLINE + index;
        Log.i(TAG, "creatFileContent getInfo by " + bundleKey);
        boolean isFillSuccess = false;
        try {
            Bundle msgFilebundle = data.getBundle(bundleKey);
            if (msgFilebundle == null) {
                throw new BundleNotExistsException("mediaBundle is null");
            }
            fileContent.setRealSentHash(msgFilebundle.getString("real_sent_hash"));
            // The case groups say which fields are read: picture or video dimensions and
            // thumbnail, audio duration and wave, plain file fields, location coordinates, or
            // share-card fields.
            switch (msgContentType) {
                // picture or video
                case 3:
                case 4:
                case 6:
                case 21:
                case 25:
                case 26:
                case 27:
                case 28:
                case 31:
                    isFillSuccess = updatePicOrVideoFileInfo(msgFilebundle, (MtsMessageFileContent) fileContent);
                    break;
                // audio
                case 2:
                    isFillSuccess = updateAudioFileInfo(msgFilebundle, (MtsMessageFileContent) fileContent);
                    break;
                // file or vCard
                case 5:
                case 13:
                case 29:
                case 30:
                    isFillSuccess = updateFileOrVcardFileInfo(msgFilebundle, (MtsMessageFileContent) fileContent);
                    break;
                // location
                case 7:
                    isFillSuccess = updateLocationFileInfo(msgFilebundle, (MtsMessageFileContent) fileContent);
                    break;
                // share cards
                case 15:
                case 16:
                case 17:
                case 18:
                case 23:
                    isFillSuccess = updateShareMessageFileInfo(msgFilebundle, (MtsMessageFileContent) fileContent);
                    break;
                default:
                    // isFillSuccess is still false here, so the check below would null the result
                    // in any case.
                    fileContent = null;
                    Log.e(TAG, "creatFileContent invalid message type: " + msgContentType);
                    break;
            }
        } catch (BundleNotExistsException e) {
            Log.e(TAG, "creatFileContent BundleNotExistsException " + e.getMessage());
        }
        // Every filler returns false only for an invalid file name. A missing bundle also leaves
        // this flag false.
        if (!isFillSuccess) {
            Log.e(TAG, "creatFileContent fail");
            fileContent = null;
        }
        return fileContent;
    }

    /**
     * Parses the forwarded entry stored under the given bundle name and appends it to the list.
     * Caller and callee numbers come from "_account_number" keys, not the "_phone_number" keys
     * used at the top level. A missing entry bundle throws BundleNotExistsException, and
     * getForwardMessage then stops reading further entries.
     */
    private void addForwardMessageInfos(List<ForwardMessageInfo> forwardMessageInfos, String forwardInfoName,
        Bundle data, int forwardNodeHeight) throws BundleNotExistsException {
        Log.i(TAG, " addForwardMessageInfos by " + forwardInfoName);
        Bundle forwardData = data.getBundle(forwardInfoName);
        if (forwardData == null) {
            throw new BundleNotExistsException("addForwardMessageInfos forwardData is null");
        }
        ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
        int msgContentType = forwardData.getInt("message_content_type");
        forwardMessageInfo.setMsgContentType(msgContentType);
        int msgServiceType = forwardData.getInt("message_service_type");
        forwardMessageInfo.setMsgServiceType(msgServiceType);
        long msgTime = forwardData.getLong("message_time");
        forwardMessageInfo.setMsgTime(msgTime);
        String textChtContent = forwardData.getString("message_content");
        forwardMessageInfo.setTextContent(textChtContent);
        String msgCallerAccountId = forwardData.getString("message_caller_account_id");
        String msgCallerPhoneNumber = forwardData.getString("message_caller_account_number");
        int msgFromDeviceType = forwardData.getInt("message_from_device_type");
        forwardMessageInfo.setCallerAccountInfo(new AccountInfo(msgCallerAccountId, msgCallerPhoneNumber,
            msgFromDeviceType));
        String accountId = forwardData.getString("message_callee_account_id");
        String phoneNumber = forwardData.getString("message_callee_account_number");
        int msgToDeviceType = forwardData.getInt("message_to_device_type");
        forwardMessageInfo.setCalleeAccountInfo(new AccountInfo(accountId, phoneNumber, msgToDeviceType));
        // Type 19 also gets share details here, in addition to the types isShareMessage accepts.
        if (AdvancedCommonUtils.isShareMessage(msgContentType) || msgContentType == 19) {
            ShareInfo shareInfo = new ShareInfo();
            String shareTitle = forwardData.getString("message_share_title");
            shareInfo.setShareTitle(shareTitle);
            String shareUrl = forwardData.getString("message_share_url");
            shareInfo.setShareUrl(shareUrl);
            String quickPlayUrl = forwardData.getString("message_quick_play_url");
            shareInfo.setQuickPlayUrl(quickPlayUrl);
            forwardMessageInfo.setShareInfo(shareInfo);
        }
        int splitMediaTag = forwardData.getInt("message_split_media_tag");
        forwardMessageInfo.setSplitMediaTag(splitMediaTag);
        updateMessageInfoByContentType(forwardMessageInfo, forwardData, forwardNodeHeight);
        forwardMessageInfos.add(forwardMessageInfo);
    }

    /**
     * Fills the files or the nested list of one forwarded entry by type. Media-like types read
     * indexed file bundles. Types 11 and 12 recurse with the node height raised by 1. Any other
     * type is parsed only if it is new-pipeline JSON, and otherwise keeps just its header fields.
     */
    private void updateMessageInfoByContentType(ForwardMessageInfo forwardMessageInfo, Bundle forwardData,
        int forwardNodeHeight) throws BundleNotExistsException {
        switch (forwardMessageInfo.getMsgContentType()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                updateMediaMessageInfo(forwardMessageInfo, forwardData);
                break;
            // forwarded messages
            case 11:
            case 12:
                forwardMessageInfo.setForwardMessageInfoList(getForwardMessage(forwardData, forwardNodeHeight + 1));
                break;
            case 21:
                updateMediaMessageInfo(forwardMessageInfo, forwardData);
                break;
            case 13:
                updateMediaMessageInfo(forwardMessageInfo, forwardData);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                updateMediaMessageInfo(forwardMessageInfo, forwardData);
                break;
            case 29:
            case 30:
            case 31:
                updateMediaMessageInfo(forwardMessageInfo, forwardData);
                break;
            default:
                if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(forwardMessageInfo.getMsgContentType(),
                    forwardMessageInfo.getTextContent())) {
                    updateNewMediaFwdMessageInfo(forwardMessageInfo, forwardData);
                }
                break;
        }
    }

    /**
     * Builds the forwarded entry list at the given depth. A height above 1 throws, so starting at
     * 0 allows the top list and one nested level, while a third level at height 2 is refused. The
     * entries are read from "message_forward_message_list_<i>" for i below the stored count.
     */
    private List<ForwardMessageInfo> getForwardMessage(Bundle data, int forwardNodeHeight) {
        if (forwardNodeHeight > 1) {
            throw new IllegalArgumentException("getForwardMessage forward node height out of limit");
        }
        Log.i(TAG, "getForwardMessage");
        int forwardDataCnt = data.getInt("message_forward_message_count");
        Log.i(TAG, "getForwardMessage forwardDataCnt is " + forwardDataCnt);
        // A zero or missing count returns null, not an empty list. Callers such as
        // updateInsertFwdTransferStatus test for that.
        if (forwardDataCnt == 0) {
            Log.i(TAG, "getForwardMessage forwardDataCnt is 0");
            return null;
        }
        List<ForwardMessageInfo> forwardMessageInfos = new ArrayList<>();
        for (int i = 0; i < forwardDataCnt; i++) {
            try {
                final String forwardInfoName =
                    "message_forward_message_list" + STRING_UNDERLINE + i;
                addForwardMessageInfos(forwardMessageInfos, forwardInfoName, data, forwardNodeHeight);
            } catch (BundleNotExistsException e) {
                Log.e(TAG, "getForwardMessage get bundle error " + e.getMessage());
                // Entries read before a missing bundle are kept, and everything after it is
                // dropped.
                break;
            }
        }
        return forwardMessageInfos;
    }

    /**
     * Same per-index parsing as updateFileContentList, but an empty result is allowed here. A
     * forwarded entry whose files all failed keeps an empty list.
     */
    private void updateMediaMessageInfo(ForwardMessageInfo forwardMessageInfo, Bundle forwardData) {
        int mediaContentCount = forwardData.getInt("message_mediacontent_count");
        Log.i(TAG, "addForwardMessageInfos ForwardMessageInfo is file");
        List<MessageFileContent> msgFileContentList = new ArrayList<>();
        for (int index = 0; index < mediaContentCount; index++) {
            MessageFileContent fileContent = creatFileContent(index, forwardData, forwardMessageInfo.getMsgContentType());
            if (fileContent != null) {
                msgFileContentList.add(fileContent);
            }
        }
        forwardMessageInfo.setFileContentList(msgFileContentList);
    }

    /**
     * The URL is stored before the name check. On a bad name the caller discards the whole object,
     * so the half-filled state never leaves creatFileContent.
     */
    private boolean updateAudioFileInfo(Bundle msgFilebundle, MtsMessageFileContent audioFileContent) {
        Log.i(TAG, "updateAudioFileInfo");
        String aurl = msgFilebundle.getString("file_url");
        audioFileContent.setFileUrl(aurl);
        String audioName = msgFilebundle.getString("file_name");
        if (!FileUtils.isValidName(audioName)) {
            Log.e(TAG, "updateAudioFileInfo fail, fileName is invalid");
            return false;
        }
        audioFileContent.setFileName(audioName);
        long aSize = msgFilebundle.getLong("file_size");
        audioFileContent.setFileSize(aSize);

        int duration = msgFilebundle.getInt("file_duration", 0);
        audioFileContent.setFileDuration(duration);
        String soundWave = msgFilebundle.getString("file_sound_wave");
        audioFileContent.setFileSoundWave(soundWave);
        String audioNoteUrl = msgFilebundle.getString("file_note");
        audioFileContent.setFileNote(audioNoteUrl);
        String audioAesKey = msgFilebundle.getString("file_aes_key");
        audioFileContent.setFileAesKey(audioAesKey);
        int fileDisplayIndex = msgFilebundle.getInt("file_sub_index");
        audioFileContent.setFileSubIndex(fileDisplayIndex);
        // Initial transfer status 32 is set for audio, picture/video and location items. File,
        // vCard and share items keep their default.
        audioFileContent.setFileTransferStatus(32);

        int fileSourceType =
            msgFilebundle.getInt("file_source_type");
        audioFileContent.setFileSourceType(fileSourceType);
        return true;
    }

    /**
     * Reads both the sub index and the display index. Audio and file items store only the sub
     * index.
     */
    private boolean updatePicOrVideoFileInfo(Bundle msgFilebundle, MtsMessageFileContent picOrVideoFileContent) {
        Log.i(TAG, "updatePicOrVideoFileInfo");
        String pvUrl = msgFilebundle.getString("file_url");
        picOrVideoFileContent.setFileUrl(pvUrl);
        String pvName = msgFilebundle.getString("file_name");
        if (!FileUtils.isValidName(pvName)) {
            Log.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid fileName ");
            return false;
        }
        picOrVideoFileContent.setFileName(pvName);
        long fSize = msgFilebundle.getLong("file_size");
        picOrVideoFileContent.setFileSize(fSize);
        int duration = msgFilebundle.getInt("file_duration", 0);
        picOrVideoFileContent.setFileDuration(duration);
        int frWith = msgFilebundle.getInt("file_width");
        picOrVideoFileContent.setFileWidth(frWith);
        int frHeight = msgFilebundle.getInt("file_height");
        picOrVideoFileContent.setFileHeight(frHeight);
        int thumbnailWith = msgFilebundle.getInt("file_thumb_width");
        picOrVideoFileContent.setThumbWidth(thumbnailWith);
        int thumbnailHeight = msgFilebundle.getInt("file_thumb_height");
        picOrVideoFileContent.setThumbHeight(thumbnailHeight);
        String thumbnailUrl = msgFilebundle.getString("file_thumb_url");
        picOrVideoFileContent.setThumbUrl(thumbnailUrl);
        String thumbnailName = msgFilebundle.getString("file_thumb_name");
        picOrVideoFileContent.setThumbName(thumbnailName);
        String aKey = msgFilebundle.getString("file_aes_key");
        picOrVideoFileContent.setFileAesKey(aKey);
        int fileSubIndex = msgFilebundle.getInt("file_sub_index");
        picOrVideoFileContent.setFileSubIndex(fileSubIndex);
        int fileDisplayIndex = msgFilebundle.getInt(KEY_FILE_DISPLAY_INDEX);
        picOrVideoFileContent.setFileDisplayIndex(fileDisplayIndex);
        int fileMediaType = msgFilebundle.getInt(KEY_FILE_MEDIA_TYPE);
        picOrVideoFileContent.setFileMediaType(fileMediaType);
        int shareFileType = msgFilebundle.getInt("share_file_type");
        picOrVideoFileContent.setShareFileType(shareFileType);
        picOrVideoFileContent.setFileTransferStatus(32);
        String soundWave = msgFilebundle.getString("file_sound_wave");
        picOrVideoFileContent.setFileSoundWave(soundWave);

        int fileSourceType =
            msgFilebundle.getInt("file_source_type");
        picOrVideoFileContent.setFileSourceType(fileSourceType);
        return true;
    }

    /**
     * The name is checked last, after every other field has been copied, but a failure still
     * discards the object in creatFileContent.
     */
    private boolean updateFileOrVcardFileInfo(Bundle msgFilebundle, MtsMessageFileContent AttOrVCardFileContent) {
        Log.i(TAG, "updateFileOrVcardFileInfo");
        String pvUrl = msgFilebundle.getString("file_url");
        AttOrVCardFileContent.setFileUrl(pvUrl);
        long fSize = msgFilebundle.getLong("file_size");
        AttOrVCardFileContent.setFileSize(fSize);
        String aKey = msgFilebundle.getString("file_aes_key");
        AttOrVCardFileContent.setFileAesKey(aKey);
        int fileDisplayIndex = msgFilebundle.getInt("file_sub_index");
        AttOrVCardFileContent.setFileSubIndex(fileDisplayIndex);
        int fileSourceType =
            msgFilebundle.getInt("file_source_type");
        AttOrVCardFileContent.setFileSourceType(fileSourceType);
        String fileName = msgFilebundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid");
            return false;
        }
        AttOrVCardFileContent.setFileName(fileName);
        return true;
    }

    /**
     * Coordinates are read with getDouble, so missing keys give 0.0 rather than failing.
     */
    private boolean updateLocationFileInfo(Bundle msgFilebundle, MtsMessageFileContent AttOrVCardFileContent) {
        Log.i(TAG, "updateLocationFileInfo");
        String url = msgFilebundle.getString("file_url");
        AttOrVCardFileContent.setFileUrl(url);
        double latitude = msgFilebundle.getDouble("message_latitude");
        AttOrVCardFileContent.setLatitude(latitude);
        double longitude = msgFilebundle.getDouble("message_longitude");
        AttOrVCardFileContent.setLongitude(longitude);
        String note = msgFilebundle.getString("file_note");
        AttOrVCardFileContent.setFileNote(note);
        int fileDisplayIndex = msgFilebundle.getInt("file_sub_index");
        AttOrVCardFileContent.setFileSubIndex(fileDisplayIndex);
        String aKey = msgFilebundle.getString("file_aes_key");
        AttOrVCardFileContent.setFileAesKey(aKey);
        AttOrVCardFileContent.setFileTransferStatus(32);
        int fileSourceType =
            msgFilebundle.getInt("file_source_type");
        AttOrVCardFileContent.setFileSourceType(fileSourceType);
        String fileName = msgFilebundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid");
            return false;
        }
        AttOrVCardFileContent.setFileName(fileName);
        return true;
    }

    /**
     * Carries size, duration and dimensions like a media item, plus a share file type. It sets no
     * transfer status.
     */
    private boolean updateShareMessageFileInfo(Bundle msgFilebundle, MtsMessageFileContent shareMessageFileContent) {
        Log.i(TAG, "updateShareMessageFileInfo");
        String url = msgFilebundle.getString("file_url");
        shareMessageFileContent.setFileUrl(url);
        String fileName = msgFilebundle.getString("file_name");
        if (!FileUtils.isValidName(fileName)) {
            Log.e(TAG, "updateShareMessageFileInfo fail, fileName is invalid fileName ");
            return false;
        }
        shareMessageFileContent.setFileName(fileName);
        long fSize = msgFilebundle.getLong("file_size");
        shareMessageFileContent.setFileSize(fSize);
        int duration = msgFilebundle.getInt("file_duration", 0);
        shareMessageFileContent.setFileDuration(duration);
        int width = msgFilebundle.getInt("file_width");
        shareMessageFileContent.setFileWidth(width);
        int height = msgFilebundle.getInt("file_height");
        shareMessageFileContent.setFileHeight(height);
        String aKey = msgFilebundle.getString("file_aes_key");
        shareMessageFileContent.setFileAesKey(aKey);
        int fileDisplayIndex = msgFilebundle.getInt(KEY_FILE_DISPLAY_INDEX);
        shareMessageFileContent.setFileDisplayIndex(fileDisplayIndex);
        String note = msgFilebundle.getString("file_note");
        shareMessageFileContent.setFileNote(note);

        int shareFileType = msgFilebundle.getInt("share_file_type");
        shareMessageFileContent.setShareFileType(shareFileType);
        int fileSourceType =
            msgFilebundle.getInt("file_source_type");
        shareMessageFileContent.setFileSourceType(fileSourceType);
        return true;
    }

    /**
     * Returns true for a null entry as well as an interrupted one, so callers stop in both cases.
     */
    private boolean checkMsgParamsHasInterrupted(MtsMessageParams msgParams) {
        if (msgParams == null) {
            Log.e(TAG, "checkMsgParamsHasInterrupted msgParams is null");
            return true;
        }
        if (msgParams.isInterrupted()) {
            Log.e(TAG, "checkMsgParamsHasInterrupted msgParams is interrupted");
            return true;
        }
        return false;
    }

    /**
     * removeMsgParamsInMap
     *
     * @param msgParams MtsMessageParams
     */
    public synchronized void removeMsgParamsInMap(MtsMessageParams msgParams) {
        if (null == msgParams) {
            return;
        }
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(msgParams);
        Log.i(TAG, "removeMsgParamsInMap mDownloadFileMap remove fileKey " + fileKey);
        if (!TextUtils.isEmpty(fileKey)) {
            if (downloadFileMap.get(fileKey) != null) {
                downloadFileMap.remove(fileKey);
                Log.i(TAG, "removeMsgParamsInMap mDownloadFileMap remove success " + fileKey);
            }
        }
    }

    /**
     * update the fileDownLoadStatue to DB when download failed
     *
     * @param msgParams msgParams of the message
     * @param status    file transfer status to store
     * @param errorCode error code to store
     */
    public void updateNormalToDb(MtsMessageParams msgParams, int status, int errorCode) {
        // Forwards the status and error code unchanged. For example, the cancel path sends status
        // 64 with code -200.
        MtsDataManager.getInstance().updateMtsFileStatusRemote(msgParams, status, errorCode);
    }

    /**
     * registerDownloadStatusCallback
     *
     * @param downloadStatusCallback downloadStatusCallback
     */
    public void setDownloadStatusCallback(HwMtsManager.DownloadStatusCallback downloadStatusCallback) {
        synchronized (downloadStatusCallbackList) {
            if (downloadStatusCallback != null) {
                if (!downloadStatusCallbackList.contains(downloadStatusCallback)) {
                    Log.i(TAG, "setDownloadStatusCallback add one");
                    downloadStatusCallbackList.add(downloadStatusCallback);
                } else {
                    Log.i(TAG, "setDownloadStatusCallback mDownloadStatusCallbackList has this obj");
                }
            } else {
                Log.e(TAG, "setDownloadStatusCallback error");
            }
        }
    }

    /**
     * unregisterDownloadStatusCallback
     *
     * @param downloadStatusCallback downloadStatusCallback
     */
    public void removeDownloadStatusCallback(HwMtsManager.DownloadStatusCallback downloadStatusCallback) {
        // Null and unknown listeners are only logged.
        synchronized (downloadStatusCallbackList) {
            if (downloadStatusCallback != null) {
                if (downloadStatusCallbackList.contains(downloadStatusCallback)) {
                    downloadStatusCallbackList.remove(downloadStatusCallback);
                } else {
                    Log.i(TAG, "removeDownloadStatusCallback mDownloadStatusCallbackList doesn't have this obj");
                }
            } else {
                Log.e(TAG, "removeDownloadStatusCallback error");
            }
        }
    }

    /**
     * reportDownloadStatusOut
     *
     * @param msgData MessageData
     * @param status  FileStatus
     * @param code    int
     * @param info    String
     */
    public void reportDownloadStatusOut(MessageData msgData, FileStatus status, int code,
        String info) {
        StatusInfo statusInfo = new StatusInfo(msgData, status, code, info);
        synchronized (downloadStatusCallbackList) {
            for (HwMtsManager.DownloadStatusCallback downloadStatusCallback : downloadStatusCallbackList) {
                // The same status line is logged once per listener, and only when message data is
                // present.
                if (msgData != null) {
                    Log.i(TAG, " reportDownloadStatusOut is statusInfo " + statusInfo);
                }
                if (downloadStatusCallback != null) {
                    downloadStatusCallback.onDownloadStatusChange(statusInfo);
                } else {
                    Log.i(TAG, " reportDownloadStatusOut downloadStatusCallback is null");
                }
            }
        }
    }

    /**
     * reportDownloadProgress
     *
     * @param messageId      long
     * @param mediaId        String
     * @param result         int
     * @param fileDisplayIdx int
     */
    public void reportDownloadProgress(long messageId, String mediaId, int result, int fileDisplayIdx) {
        if (result >= 0) {
            if (result % 10 == 0) {
                Log.i(TAG, "reportDownloadProgress messageId is: " + messageId + " percentage is: " + result
                    + " mediaID " + mediaId + " fileDisplayId " + fileDisplayIdx
                    + " downloadStatusCallbackList size:" + downloadStatusCallbackList.size());
            }
        } else {
            Log.e(TAG, "reportDownloadProgress error, percentage:" + result);
        }
        ProgressInfo progressInfo = new ProgressInfo(messageId, result, fileDisplayIdx);
        progressInfo.setMediaId(mediaId);
        synchronized (downloadStatusCallbackList) {
            for (HwMtsManager.DownloadStatusCallback downloadStatusCallback : downloadStatusCallbackList) {
                if (downloadStatusCallback != null) {
                    downloadStatusCallback.onDownloadProgress(progressInfo);
                }
            }
        }
    }

    /**
     * updateService
     *
     * @param mtsService ICaasMtsService
     */
    public void updateService(ICaasMtsService mtsService) {
        Log.i(TAG, "Update remote receive mts service.");
        if (null == mtsService) {
            return;
        }
        try {
            if (mMtsService != null) {
                mMtsService.unRegisterMtsCloudCallback(HwMtsCloudCallback.getInstance());
            }
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Update remoteException happens.");
        }
        mMtsService = mtsService;
    }

    /**
     * Copies each non-null parsed file as an MtsMessageFileContent into the given list, then
     * detaches the list from the parsed object. It returns false only if the content object is
     * missing or its list is empty. If every entry is null it still returns true and adds nothing,
     * which the caller's isEmpty check then rejects.
     */
    private boolean updateNewMtsFileContentList(List<MessageFileContent> fileContentList,
        NewPipelineMsgContent newPipObj) {
        MtsContentObj newContentTypeObj = newPipObj.getMtsContentObj();
        if (newContentTypeObj == null) {
            Log.e(TAG, "onMessageReceived mtsContentObj is null");
            return false;
        }
        List<MessageFileContent> newFileContentList = newContentTypeObj.getFileContentList();
        if (newFileContentList == null || newFileContentList.isEmpty()) {
            Log.e(TAG, "onMessageReceived fileContentList is null");
            return false;
        }
        for (MessageFileContent filecontent : newFileContentList) {
            if (filecontent == null) {
                continue;
            }
            filecontent = new MtsMessageFileContent(filecontent);
            fileContentList.add(filecontent);
        }
        newContentTypeObj.setFileContentList(null);
        newPipObj.setNewContentTypeObj(newContentTypeObj);
        return true;
    }

    private void checkMsgReceivedCondition(Bundle data) {
        // The duplicate check uses the global message id, despite the variable's name.
        String msgSeq = data.getString("global_message_id");
        if (MessageDataManager.hasDuplicatedMessage(context, msgSeq)) {
            Log.i(TAG, "checkMsgReceivedCondition MeetimeCallBack handleDuplicateMessage begin");
            // The duplicate is handed to MeetimeCallBack first; the throw then makes onReceiveMts
            // acknowledge the sequence without downloading.
            MeetimeCallBack.handleDuplicateMtsMessage(data);
            Log.i(TAG, "checkMsgReceivedCondition MeetimeCallBack handleDuplicateMessage end");
            throw new IllegalArgumentException("checkMsgReceivedCondition,  duplicated msgSeq");
        } else {
            Log.i(TAG, "checkMsgReceivedCondition ok true");
        }
    }

    /**
     * Deletes the files of a revoked message and stops its running downloads.
     *
     * @param message message
     */
    private void revokeReceiveMts(Message message) {
        long focusMsgId = (Long) message.obj;
        long[] msgId = new long[] {focusMsgId};
        Log.i(TAG, "revokeReceiveMts: msgId " + focusMsgId);
        MtsMessageParams msgParams = MtsDataManager.getInstance().mtsQueryMsgInfo(focusMsgId);
        if (msgParams != null) {
            HwMtsUtils.deleteFilesByMsgParams(msgParams);
            Iterator<Map.Entry<String, MtsMessageParams>> mtsMap = downloadFileMap.entrySet().iterator();
            while (mtsMap.hasNext()) {
                Map.Entry<String, MtsMessageParams> entry = mtsMap.next();
                String globalId = entry.getKey();
                String gMsgId = msgParams.getGlobalMsgId();
                // Substring match on the map key, so several keys may match one global id, one for
                // each mapped download.
                if (!TextUtils.isEmpty(globalId) && globalId.contains(gMsgId)) {
                    MtsMessageParams valueMure = downloadFileMap.get(globalId);
                    Log.i(TAG, "revokeReceiveMts: stopAllByMsgParams " + globalId);
                    stopAllWithoutUpdateDb(valueMure);
                }
            }
        } else {
            Log.i(TAG, "revokeReceiveMts: has not mts ");
        }
        MtsDataManager.getInstance().deleteFilesByMessageIds(msgId);
    }

    /**
     * Like cancel, but writes nothing to the database. Params with no tasks yet are removed from
     * the map at once, while running tasks are only flagged.
     */
    private void stopAllWithoutUpdateDb(MtsMessageParams msgParams) {
        if (checkMsgParamsHasInterrupted(msgParams)) {
            return;
        }
        msgParams.setInterrupted(true);
        List<HttpDownloaderTask> taskList = msgParams.getDownloaderTaskList();
        if (taskList == null) {
            Log.i(TAG, "stopAllWithoutUpdateDb downloaderTasks is null");
            removeMsgParamsInMap(msgParams);
        } else {
            stopAllDownloaderTasks(taskList);
        }
    }

    /**
     * Parses the JSON text of a forwarded new-pipeline entry. A failed parse leaves the entry
     * unchanged, and a non-file object keeps only the text. A file object with no files throws
     * BundleNotExistsException, which reaches getForwardMessage and stops the remaining entries.
     */
    private void updateNewMediaFwdMessageInfo(ForwardMessageInfo forwardMessageInfo,
        Bundle forwardData) throws BundleNotExistsException {
        String newPip = forwardData.getString("message_content");
        List<MessageFileContent> fileContentList = new ArrayList<>();
        NewPipelineMsgContent newPipObj = GsonUtils.parseObject(newPip, NewPipelineMsgContent.class);
        if (newPipObj == null) {
            Log.e(TAG, "onMessageReceived updateNewMtsFileContentList newPipObj == null");
            return;
        }
        boolean hasMts = newPipObj.isMts();
        Log.i(TAG, "onMessageReceived updateNewMtsFileContentList newPipHasMts " + hasMts);
        if (!hasMts) {
            forwardMessageInfo.setTextContent(newPip);
            return;
        }
        if (!updateNewMtsFileContentList(fileContentList, newPipObj)) {
            throw new BundleNotExistsException("onMessageReceived fileContentList is null");
        }
        forwardMessageInfo.setFileContentList(fileContentList);
        forwardMessageInfo.setTextContent(newPip);
    }

    /**
     * Checked exception raised when a required nested bundle or file list is missing. Its text is
     * kept in mExceptionInfo and returned by getExceptionInfo.
     */
    private static class BundleNotExistsException extends Exception {
        private String mExceptionInfo;

        /**
         * BundleNotExistsException
         *
         * @param exceptionInfo exceptionInfo
         */
        BundleNotExistsException(String exceptionInfo) {
            mExceptionInfo = exceptionInfo;
        }

        /**
         * getExceptionInfo
         *
         * @return String
         */
        public String getExceptionInfo() {
            return this.mExceptionInfo;
        }
    }
}
