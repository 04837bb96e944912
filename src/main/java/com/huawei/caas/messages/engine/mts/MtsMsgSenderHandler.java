/*
 * Queues, uploads and sends file-bearing messages to a remote service, and reacts to the results
 * on one handler thread. Commands arrive as Message.what values, and so do re-posted callbacks
 * from upload tasks and from the service's binder callback, so handleMessage runs them one at a
 * time. Per-message state is an MtsMessageParams kept in MessageSenderContainer under its
 * processId. MtsMsgSenderController keeps the queue that decides which pending message's task
 * starts next. Once every file of a message is uploaded, the message is cloned and sent with a
 * retry task; the result removes the params, cleans temporary files, writes the database status
 * and starts the next queued task. init must run before getInstance returns a usable handler.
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

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.ParcelUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.mts.model.DeleteFileEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.CaasProcessIdManager;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.common.SdkRetryTask;
import com.huawei.caas.messages.engine.common.SdkRetryTaskController;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.fragment.MsgFragmentManager;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.im.MessageSenderContainer;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.common.OutputMediaEntity;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;
import com.huawei.caas.messages.engine.mts.task.MtsForwardTask;
import com.huawei.caas.messages.engine.mts.task.MtsLocalProcessTask;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The public CMD_ constants are the what codes that handleMessage dispatches on. Codes 100 to 104
 * are produced by this class's own callbacks, which call obtainMessage(...).sendToTarget() so
 * their effects run on this handler's looper.
 */
public class MtsMsgSenderHandler extends Handler {
    /**
     * MtsMsgSenderHandler log tag.
     */
    private static final String TAG = MtsMsgSenderHandler.class.getSimpleName();

    /**
     * Send multimedia file cmd.
     */
    public static final int CMD_SEND_MTS = 1;

    /**
     * Forward multimedia file cmd.
     */
    public static final int CMD_FORWARD_MTS = 2;

    /**
     * Resend multimedia file cmd.
     */
    public static final int CMD_RESEND_MTS = 3;

    /**
     * Cancel sending multimedia file cmd.
     */
    public static final int CMD_CANCEL_SEND_MTS = 4;

    /**
     * Forward multimedia file cmd.
     */
    public static final int CMD_FORWARD_MTS_FILE = 5;

    /**
     * Cmd to set send ability.
     */
    public static final int CMD_SET_ENABLE_ALL_SEND = 6;

    /**
     * Cmd to notify compress task.
     */
    public static final int CMD_COMPRESS_TASK = 7;

    /**
     * Cmd to deal message delete.
     */
    public static final int CMD_ON_MESSAGE_DELETE = 8;

    /**
     * Cmd to check whether it is necessary to use mts process.
     */
    public static final int CMD_SHOULD_HANDLE_BY_MTS = 9;

    /**
     * Cmd message when SEND_MST_MESSAGE success.
     */
    public static final int CMD_SEND_MST_MESSAGE_SUCCESS = 100;

    /**
     * Cmd message when SEND_MST_MESSAGE fail.
     */
    public static final int CMD_SEND_MST_MESSAGE_FAIL = 101;

    /**
     * Cmd message when FORWARD_MST_UPLOAD success.
     */
    public static final int CMD_FORWARD_UPLOAD_SUCCESS = 102;

    /**
     * Cmd message when FORWARD_MST_UPLOAD fail.
     */
    public static final int CMD_FORWARD_UPLOAD_FAIL = 103;

    /**
     * Cmd to deal message revoke.
     */
    public static final int CMD_REVOKE_SUCCESS = 104;

    /**
     * 100%.
     */
    public static final int PERCENTAGE_NUMBER = 100;

    /**
     * Passed as the third argument of HwMtsUtils.getCopyPath when a reused file or thumbnail is
     * copied to a fresh path.
     */
    private static final String STRING_DEFAULT = "";

    /**
     * Given as the voipStatus to the database update when a send is marked successful, both in
     * sendMtsMessageSuccess and in shouldHandleByMts.
     */
    private static final int VOIP_STATUS_SUCCESS = 200;

    /**
     * Milliseconds slept between two individual sends in sendOneByOneForwardMessage. The sleep
     * blocks whichever thread runs that loop, which is the handler thread when it is reached
     * through notifyReceiverSuccess.
     */
    private static final int FORWARD_DELAY = 50;

    /**
     * Created and started only inside init, under the class lock, and only while sInstance is
     * still null.
     */
    private static HandlerThread mtsSenderHandlerThread;

    /**
     * Written under the class lock in init and read without a lock in getInstance.
     */
    private static MtsMsgSenderHandler sInstance = null;

    /**
     * Must be non-null for handleMessage to do anything: a null context makes it drop every
     * command.
     */
    private Context mContext;

    /**
     * Forwards progress and status to the SendStatusCallback listeners registered through
     * setSendFileListener.
     */
    private MtsMsgSenderListener mMtsSenderListener = null;

    /**
     * Replaced by updateService. Every remote call (register, sendMessage, revokeMessage) goes
     * through whichever service is current at call time.
     */
    private ICaasMtsService mMtsService = null;

    /**
     * One instance for the handler's whole life. It is registered again on each service swap, so
     * results from the new service land in the same callback.
     */
    private CaasMtsMessageCallback mMtsMessageCallback = new CaasMtsMessageCallback();

    /**
     * Cleared or set only by CMD_SET_ENABLE_ALL_SEND. While false, CMD_SEND_MTS, CMD_FORWARD_MTS
     * and CMD_FORWARD_MTS_FILE are dropped without any status update.
     */
    private boolean mShouldEnableSendAbility = true;

    /**
     * Binds to the given looper, which init takes from the dedicated HandlerThread.
     */
    MtsMsgSenderHandler(Context context, Looper looper, ICaasMtsService service) {
        super(looper);
        initHandler(context, service);
    }

    /**
     * Uses Handler's no-argument constructor, so the handler binds to the looper of the thread
     * that runs init.
     */
    MtsMsgSenderHandler(Context context, ICaasMtsService service) {
        initHandler(context, service);
    }

    /**
     * The service must be stored before listenSendMtsMsgResult runs, because registration calls it
     * on mMtsService.
     */
    private void initHandler(Context context, ICaasMtsService service) {
        mContext = context;
        mMtsService = service;
        mMtsSenderListener = new MtsMsgSenderListener();

        // listen the send message state
        listenSendMtsMsgResult();
    }

    /**
     * Only the first call has an effect. Later calls keep the first context and service even if
     * different ones are passed, so a new service has to go through updateService.
     */
    public static void init(Context context, ICaasMtsService mtsService) {
        Log.d(TAG, "MtsMsgSenderHandler init.");
        synchronized (MtsMsgSenderHandler.class) {
            if (sInstance == null) {
                mtsSenderHandlerThread = new HandlerThread("MtsSenderHandler");
                mtsSenderHandlerThread.start();
                Looper looper = mtsSenderHandlerThread.getLooper();
                // getLooper on a started HandlerThread normally waits for the looper. The null
                // branch falls back to the calling thread's looper.
                if (looper != null) {
                    sInstance = new MtsMsgSenderHandler(context, looper, mtsService);
                } else {
                    sInstance = new MtsMsgSenderHandler(context, mtsService);
                }
            }
        }
    }

    /**
     * Returns null until init has run, and only logs in that case, so callers must check the
     * result themselves.
     */
    public static MtsMsgSenderHandler getInstance() {
        if (sInstance == null) {
            Log.e(TAG, "MtsMsgSenderHandler instance is null");
        }
        return sInstance;
    }

    /**
     * A null service is ignored and the current one is kept. Otherwise the old service has
     * HwMtsCloudCallback unregistered, the new service is stored, and the message callback is
     * registered on it.
     */
    public void updateService(ICaasMtsService mtsService) {
        Log.i(TAG, "Update mts sent service.");
        if (mtsService == null) {
            return;
        }
        try {
            // A RemoteException here is only logged, and the swap to the new service still
            // happens.
            if (mMtsService != null) {
                mMtsService.unRegisterMtsCloudCallback(HwMtsCloudCallback.getInstance());
            }
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Update remoteException happens.");
        }
        // The field is replaced before registration so that listenSendMtsMsgResult registers on
        // the new service.
        mMtsService = mtsService;
        listenSendMtsMsgResult();
    }

    /**
     * A RemoteException is only logged. In that case no send results arrive, and messages wait on
     * their retry tasks.
     */
    private void listenSendMtsMsgResult() {
        try {
            Log.i(TAG, "Register MTS message sent listener to mts service.");
            mMtsService.registerMtsMessageCallback(mMtsMessageCallback);
        } catch (RemoteException remoteException) {
            Log.e(TAG, "Register MTS message sent listener with exception.");
        }
    }

    /**
     * Every case casts msg.obj to the type its handler expects, so whoever posts a command must
     * attach the matching object (a List, HwMessageData, a Long msgId, a Bundle or MessageParams).
     */
    @Override
    public void handleMessage(Message msg) {
        // Dropped commands get no status update, so a message posted before the context is set
        // stays in whatever state it was.
        if (mContext == null || msg == null) {
            Log.e(TAG, " context or messasge is null");
            return;
        }
        switch (msg.what) {
            case CMD_SEND_MTS:
                handleSendFile(msg);
                break;
            case CMD_FORWARD_MTS:
                forwardMts(msg);
                break;
            case CMD_RESEND_MTS:
                resendMts(msg);
                break;
            case CMD_CANCEL_SEND_MTS:
                handCancelUploadFile(msg);
                break;
            case CMD_FORWARD_MTS_FILE:
                forwardMtsFile(msg);
                break;
            case CMD_SET_ENABLE_ALL_SEND:
                shouldEnableSend(msg);
                break;
            case CMD_SHOULD_HANDLE_BY_MTS:
                shouldHandleByMts(msg);
                break;
            case CMD_FORWARD_UPLOAD_FAIL:
                handleForwardUploadFail(msg);
                break;
            case CMD_FORWARD_UPLOAD_SUCCESS:
                handleForwardUploadSuccess(msg);
                break;
            case CMD_SEND_MST_MESSAGE_SUCCESS:
                sendMtsMessageSuccess(msg);
                break;
            case CMD_SEND_MST_MESSAGE_FAIL:
                sendMtsMessageFail(msg);
                break;
            case CMD_COMPRESS_TASK:
                startCompressTask(msg);
                break;
            case CMD_ON_MESSAGE_DELETE:
                handleOnMessageDelete(msg);
                break;
            case CMD_REVOKE_SUCCESS:
                handleOnMessageRevoke(msg);
                break;
            default:
                Log.e(TAG, "Wrong message type.");
        }
    }

    /**
     * A processId that is no longer in the container counts as interrupted. Callers such as
     * handleOutputFileInfo then skip uploads for messages that were already finished or cancelled.
     */
    public boolean isSendFileInterrupt(long processId) {
        MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        if (messageParams == null) {
            return true;
        }
        return messageParams.isInterrupted();
    }

    public void setSendFileListener(HwMtsManager.SendStatusCallback listener) {
        mMtsSenderListener.setSendFileListener(listener);
    }

    public void removeSendFileListener(HwMtsManager.SendStatusCallback listener) {
        mMtsSenderListener.removeSendFileListener(listener);
    }

    /**
     * Report upload progress when type is mts.
     *
     * @param processId processId
     * @param fileId fileIndex
     * @param size fileSize
     * @param isThumb isThumb
     */
    public void reportUploadProgress(long processId, int fileId, long size, boolean isThumb) {
        // Looks up the live params by processId. Progress for a message that was already removed
        // is dropped.
        MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        if (messageParams == null) {
            Log.e(TAG, "reportUploadProgress Param essageFileContents is null");
            return;
        }
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        // fileId is a position in the file content list and must be within 0..size-1. Examples:
        // -1, or 3 in a 3-item list, are rejected.
        if (fileContentList == null || fileId >= fileContentList.size() || fileId < 0) {
            Log.e(TAG, "reportUploadProgress Param fileIndex or messageFileContents is illegal");
            return;
        }
        MessageFileContent fileContent = fileContentList.get(fileId);
        if (fileContent == null || !(fileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadFileSuccess wrong msg type or null msg");
            return;
        }
        MtsMessageFileContent content = (MtsMessageFileContent) fileContent;
        // Thumbnail and main file progress are stored separately, so the percentage getters can
        // combine both sizes.
        if (isThumb) {
            content.setThumbFileUploadSize(size);
        } else {
            content.setFileUploadSize(size);
        }
        int lastPercentage;
        int uploadPercentage;
        // When the params carry a single fileContent, the percentage is taken over the whole
        // message. Otherwise it is the percentage of this one list entry.
        if (messageParams.getFileContent() != null) {
            lastPercentage = messageParams.getLastPercentage();
            uploadPercentage = messageParams.getUploadPercentage();
        } else {
            lastPercentage = content.getLastPercentage();
            uploadPercentage = content.getUploadPercentage();
        }
        Log.d(TAG, "reportUploadProgress lastPercentage=" + lastPercentage + "; uploadPercentage="
                + uploadPercentage);
        // Reports only when the percentage rises. Example: last 40 and now 40 gives no callback,
        // while 45 reports 45 with the entry's display index.
        if (uploadPercentage > lastPercentage) {
            mMtsSenderListener.reportOnUploadProgress(messageParams, uploadPercentage,
                    content.getFileDisplayIndex());
        }
    }

    /**
     * Reads the stored message info by message id, not from the live container, so a message that
     * finished sending long ago can still be revoked.
     */
    public void revokeMts(long messageId, int msgContentType, String recipientPhoneNumber) {
        Log.d(TAG, "revokeMts messageId = " + messageId);
        MtsMessageParams messageParams = MtsDataManager.getInstance().mtsQueryMsgInfo(messageId);
        if (messageParams == null) {
            Log.e(TAG, "Param(mtsMessageParams) is null.");
            return;
        }
        revokeMessage(messageParams, msgContentType, recipientPhoneNumber);
    }

    public MtsMsgSenderListener getMtsSenderListener() {
        return mMtsSenderListener;
    }

    public ICaasMtsService getMtsService() {
        return mMtsService;
    }

    /**
     * Adds the forward message to the container and starts or queues its forward task.
     *
     * @param data HwMessageData source of local message
     */
    public void forwardMtsFile(HwMessageData data) {
        // A blocked message returns before params are created, so it never enters the container or
        // the queue.
        if (MeetimeCallBack.handleSendMessageIsBlock(data.getMessageParams())) {
            Log.i(TAG, "forwardMtsFile isBlock msgId: " + data.getMsgId());
            return;
        }
        // A new params object gets its own processId. It is added to the container before any task
        // runs, so later lookups by processId succeed.
        MtsMessageParams messageParams = new MtsMessageParams(data);
        MessageSenderContainer.getInstance().addMessageParam(messageParams);
        // Writes the new processId back into the caller's data, so later log lines and resends
        // refer to the same id.
        data.setProcessId(messageParams.getProcessId());
        Log.i(TAG, "forwardMtsFile processId " + messageParams.getProcessId());
        // Content type 12 combined with send type 1 skips the controller queue and starts its
        // forward task at once.
        if (data.getMsgContentType() == 12
                && data.getSendType() == 1) {
            Log.i(TAG, "forwardMtsFile no need add in queue " + messageParams.getProcessId());
            MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(messageParams, mContext));
            return;
        }
        Log.i(TAG, "forwardMtsFile in queue processId " + messageParams.getProcessId()
                + " contentType " + data.getMsgContentType());
        // Otherwise the params join the queue for their content type. A task starts for whatever
        // params peekNextMessageParams returns for that type, which need not be the params just
        // added.
        MtsMsgSenderController.getInstance().addPararmsToQueue(messageParams);
        MtsMessageParams nextMessageParams = MtsMsgSenderController.getInstance()
                .peekNextMessageParams(data.getMsgContentType());
        if (nextMessageParams != null) {
            Log.i(TAG, "forwardMtsFile nextParams is processId "
                    + nextMessageParams.getProcessId());
            MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(
                    nextMessageParams, mContext));
        }
    }

    /**
     * Mutates the given params and returns the same object. Each list entry takes the single
     * content's file name, thumb name and duration before sending.
     */
    private MtsMessageParams updateMessageParams(MtsMessageParams messageParams) {
        List<MessageFileContent> fileContents = messageParams.getFileContentList();
        MessageFileContent fileContent = messageParams.getFileContent();
        // Skipped when either the list or the single content is missing, because both are needed
        // to copy the fields across.
        if (fileContents == null || fileContents.size() == 0 || fileContent == null) {
            Log.d(TAG, "It is not necessary to update.");
        } else {// update fileName to media list
            for (MessageFileContent content : fileContents) {
                if (content != null) {
                    content.setFileName(fileContent.getFileName());
                    content.setThumbName(fileContent.getThumbName());
                    content.setFileDuration(fileContent.getFileDuration());
                }
            }
            Log.d(TAG, "fileContentList.size = " + fileContents.size());
        }
        return messageParams;
    }

    /**
     * Acts only on terminal statuses, meaning any send error or STATUS_SEND_MTS_MSG_SUCCESS. Other
     * statuses, such as upload progress states, leave the params in the container and the queue
     * untouched.
     */
    private void removeMessageAndTriggerNextSend(MtsMessageParams messageParams,
                                                 FileStatus fileStatus) {
        if (FileStatus.isFileTransStateSendError(fileStatus)
                || fileStatus == FileStatus.STATUS_SEND_MTS_MSG_SUCCESS) {
            // The order is: stop compression, delete big-file fragments, delete encrypted
            // temporary files, then drop the params from the container.
            stopCompressTask(messageParams);
            deleteFileFragement(messageParams);
            deleteEncryptFile(messageParams);
            MessageSenderContainer.getInstance().removeMessageParam(messageParams.getProcessId());
            MtsMessageParams nextParams;
            // The AES key is cleared on the params object itself. This matters because the same
            // object is still used afterwards by updateSenderDb.
            messageParams.resetAesKey();
            // Forward-send-type messages are not removed from the controller queue here, and no
            // next task starts from this path.
            if (messageParams.isForwardSendType()) {
                Log.e(TAG, "Forward message needn't keep insequeue, messageID: "
                        + messageParams.getMsgId());
                return;
            }
            // When the controller does not poll this params, for example because it is not at the
            // head or is already removed, nothing else starts from here.
            if (!MtsMsgSenderController.getInstance().pollParamFromQueue(messageParams)) {
                Log.e(TAG, "Current file is removed or remove failed.");
                return;
            }
            // Only the queue of the finished message's content type is advanced.
            nextParams = MtsMsgSenderController.getInstance()
                    .peekNextMessageParams(messageParams.getMsgContentType());
            if (nextParams == null) {
                Log.e(TAG, "Next messageData is null.");
                return;
            }
            // Forward messages are processed by MtsForwardTask
            if (HwMtsUtils.isForwardContent(nextParams.getMsgContentType())) {
                MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(
                        nextParams, mContext));
            } else {
                MtsThreadPool.getsInstance().executeNewTask(new MtsLocalProcessTask(
                        nextParams, mContext));
            }
        } else {
            Log.i(TAG, "Ignore this file status(" + fileStatus + ").");
        }
    }

    /**
     * Cancels the compress task of the single content and of every list entry. Entries without a
     * stored task id pass whatever id their content holds.
     */
    private void stopCompressTask(MtsMessageParams messageParams) {
        MessageFileContent fileContent = messageParams.getFileContent();
        if (fileContent != null) {
            CompressCenter.removeCompressTask(fileContent.getCompressTaskId());
        }
        // Null list entries are skipped. The single content and the list entries are handled
        // independently of each other.
        List<MessageFileContent> fileContents = messageParams.getFileContentList();
        if (fileContents != null) {
            for (MessageFileContent content : fileContents) {
                if (content != null) {
                    CompressCenter.removeCompressTask(content.getCompressTaskId());
                }
            }
        }
    }

    /**
     * Update the status in IM db when MTS file transfer status changed.
     *
     * @param processId processId
     * @param fileStatus file status
     * @param errorCode error code
     */
    public void updateDbWhenStatusChange(long processId, FileStatus fileStatus,
                                          int errorCode) {
        // The params is fetched before removal and held in a local variable, so updateSenderDb can
        // still read it after removeMessageAndTriggerNextSend has dropped it from the container.
        final MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        if (messageParams == null) { // the messageParams already removed from list
            Log.i(TAG, "updateDbWhenStatusChange get messageParams fail with processId "
                    + processId);
            return;
        }
        // Runs before the database write, so the next queued message may already be starting while
        // this row is still being updated.
        removeMessageAndTriggerNextSend(messageParams, fileStatus);
        // Runs for every status, including non-terminal ones that removeMessageAndTriggerNextSend
        // ignored.
        updateSenderDb(messageParams, fileStatus, errorCode);
    }

    /**
     * Builds the list of cloud media ids for the message and sends one delete request for all of
     * them. The result is only logged by DeleteMediaFileResponseCallback.
     */
    private void deleteFileFromCloud(MtsMessageParams messageParams) {
        Log.d(TAG, "deleteFileFromCloud begin");
        List<MediaIdEntity> mediaIdEntityList = new ArrayList<>();
        // forward include forward in forward. etc
        if (messageParams.getForwardMessageInfoList() != null) {
            // Forward messages collect their ids through MtsForwardTask, which walks the forward
            // info list (including nested forwards) instead of the message's own file contents.
            mediaIdEntityList = MtsForwardTask.constructForwardMeidaIdEntity(mediaIdEntityList,
                    messageParams);
        } else {
            // For other messages, each entry of the file content list is converted by
            // HwMtsUtils.constructMediaIdEntity.
            List<MessageFileContent> fileContentList = messageParams.getFileContentList();
            if (fileContentList == null) {
                fileContentList = new ArrayList<>();
            }
            // An empty or missing list means the message carries one file, so its single
            // fileContent is used as the only entry.
            if (fileContentList.size() == 0) {// means it is one file
                fileContentList.add(messageParams.getFileContent());
            }
            for (MessageFileContent fileContent : fileContentList) {
                HwMtsUtils.constructMediaIdEntity(fileContent, mediaIdEntityList);
            }
        }
        // Nothing was collected, so no request is sent.
        if (mediaIdEntityList.size() == 0) {// no media file should be send
            return;
        }
        // The request identifies the account and device next to the media id list.
        DeleteFileEntity deleteFileEntity = new DeleteFileEntity();
        deleteFileEntity.setAccountId(HwMtsUtils.getAccountId());
        deleteFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        deleteFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        deleteFileEntity.setMediaIdList(mediaIdEntityList);
        Log.i(TAG, MtsLog.getRevokeMtsLog(
                messageParams.getMsgId(), "Call fileDelete interface now."));

        // Request type 4 is sent with a fresh id from CaasProcessIdManager. A false return is only
        // logged, and nothing retries the delete.
        boolean success = SendRequestUtil.sendRequest(4,
                new DeleteMediaFileResponseCallback(messageParams), deleteFileEntity,
                CaasProcessIdManager.next());
        if (!success) {
            Log.e(TAG, "Send delete message fail.");
        }
    }

    /**
     * Removes the fragment directory of a big file that belongs to one forwarded entry, using the
     * same path rule as deleteFileFragement.
     */
    private void deleteForwardBigFileFragment(ForwardMessageInfo forwardMessageInfo) {
        MessageFileContent fileContent = forwardMessageInfo.getFileContent();
        List<MessageFileContent> fileContents = forwardMessageInfo.getFileContentList();
        // A null single content falls back to the first list entry when the list is not empty.
        if ((fileContent == null) && (fileContents.size() > 0)) {
            fileContent = fileContents.get(0);
        }
        // Only files that HwMtsUtils.isBigFile classifies as big have a fragment directory.
        if (fileContent != null && HwMtsUtils.isBigFile(mContext, fileContent.getFilePath())) {
            File originalFile = new File(fileContent.getFilePath());
            if (!originalFile.exists()) {
                Log.e(TAG, "Delete big file fragment,but source file not exists.");
                return;
            }
            String externalFileDir = FileUtils.getRootDirWithUserId(mContext);
            if (externalFileDir == null) {
                Log.e(TAG, "externalFileDir is null");
                return;
            }
            // The directory name is the file name up to its first dot. Example: root "/r" and file
            // "clip.part.mp4" give "/r/clip/".
            String storePath = externalFileDir + "/" + originalFile.getName().split("\\.")[0] + "/";
            File bigFileDir = new File(storePath);
            if (bigFileDir.exists()) {
                FileUtils.deleteRecursive(mContext, bigFileDir);
            }
        }
    }

    /**
     * Walks forward entries depth first, deleting encrypted file and thumbnail copies at every
     * nesting level.
     */
    private void deleteForwardEncryptFile(List<ForwardMessageInfo> forwardMessageInfoList) {
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                Log.e(TAG, "deleteForwardEncryptFile messageInfo == null");
                continue;
            }
            // Nested forward lists are processed before this entry's own contents.
            if (forwardMessageInfo.getForwardMessageInfoList() != null) {
                deleteForwardEncryptFile(forwardMessageInfo.getForwardMessageInfoList());
            }
            List<MessageFileContent> fileContents = forwardMessageInfo.getFileContentList();
            // The big-file fragment cleanup runs only for entries that have a non-empty content
            // list.
            if (fileContents != null && fileContents.size() > 0) {
                for (MessageFileContent content : fileContents) {
                    if (content instanceof MtsMessageFileContent) {
                        MtsMessageFileContent mtsContent = (MtsMessageFileContent) content;
                        FileUtils.delete(mtsContent.getEncryptFilePath());
                        FileUtils.delete(mtsContent.getEncryptThumbPath());
                    }
                }
                // Runs once per entry, after its encrypted copies are deleted.
                deleteForwardBigFileFragment(forwardMessageInfo);
            }
        }
    }

    /**
     * Deletes the encrypted copies of the message's own list entries, then those of any forwarded
     * entries. Entries that are not MtsMessageFileContent carry no encrypted paths and are
     * skipped.
     */
    private void deleteEncryptFile(MtsMessageParams messageParams) {
        Log.i(TAG, "Delete encrypt file for msg " + messageParams.getMsgId());
        // Only list entries are covered. The single fileContent is not an MtsMessageFileContent
        // target here.
        List<MessageFileContent> fileContents = messageParams.getFileContentList();
        if (fileContents != null) {
            for (MessageFileContent content : fileContents) {
                if (content instanceof MtsMessageFileContent) {
                    MtsMessageFileContent mtsContent = (MtsMessageFileContent) content;
                    FileUtils.delete(mtsContent.getEncryptFilePath());
                    FileUtils.delete(mtsContent.getEncryptThumbPath());
                }
            }
        }
        // forward include forward in forward. etc
        if (messageParams.getForwardMessageInfoList() != null) {
            Log.d(TAG, "Delete forward encrypt file for msg " + messageParams.getMsgId());
            deleteForwardEncryptFile(messageParams.getForwardMessageInfoList());
        }
    }

    /**
     * Deletes the directory that holds the pieces of a big file once its message finishes.
     */
    private void deleteFileFragement(MessageParams messageParams) {
        // P2P content is never split into fragments here, so it returns early.
        if (messageParams.isP2PContet()) {
            return;
        }
        MessageFileContent fileContent = messageParams.getFileContent();
        List<MessageFileContent> fileContents = messageParams.getFileContentList();
        // Falls back to the first list entry when there is no single content. With neither present
        // there is nothing to locate.
        if (fileContent == null) {
            if (fileContents == null || fileContents.size() == 0) {
                Log.e(TAG, "Delete big file fragment, but file content is null.");
                return;
            }
            fileContent = fileContents.get(0);
        }
        String filePath = fileContent.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "Delete big file fragment, filePath is null.");
            return;
        }
        // Small files have no fragment directory.
        if (!HwMtsUtils.isBigFile(mContext, filePath)) {
            return;
        }
        String sourcePath = fileContent.getFilePath();
        File originalFile = new File(sourcePath);
        if (!originalFile.exists()) {
            Log.e(TAG, "Delete big file fragment,but source file not exists.");
            return;
        }
        String externalFileDir = FileUtils.getRootDirWithUserId(mContext);
        if (externalFileDir == null) {
            Log.e(TAG, "externalFileDir is null");
            return;
        }
        // Example: file "/sdcard/a/movie.mp4" with root "/r" gives "/r/movie/", which is deleted
        // recursively when it exists.
        String storePath = externalFileDir + "/" + originalFile.getName().split("\\.")[0] + "/";
        File bigFileDir = new File(storePath);
        if (bigFileDir.exists()) {
            FileUtils.deleteRecursive(mContext, bigFileDir);
        }
    }

    /**
     * The handler to send media file or forward media file.
     *
     * @param message the message to do
     */
    private void handleSendFile(Message message) {
        // Dropped without any database update while sending is disabled.
        if (!mShouldEnableSendAbility) {
            Log.d(TAG, "send ability has been stopped");
            return;
        }
        // Unchecked cast: the poster must attach a List of HwMessageData.
        List<HwMessageData> sendFileList = (List<HwMessageData>) message.obj;
        if (sendFileList == null) {
            Log.e(TAG, "handleSendFile sendFileList is null");
            return;
        }
        // set file has uri copy
        markContentHasFileCopy(sendFileList);
        // Runs after markContentHasFileCopy so that contents already given a verified copy
        // (hasFileCopy) skip compression. It runs before the database insert so compression
        // overlaps with it.
        startCompressTask(sendFileList);
        // Inserting the rows is what drives the rest of the send; this handler does not upload
        // anything at this point.
        MtsDataManager.getInstance().insertMtsInfoToDb(sendFileList);
    }

    /**
     * CMD_COMPRESS_TASK carries the same List of HwMessageData as CMD_SEND_MTS. Anything that is
     * not a List is ignored.
     */
    private void startCompressTask(Message message) {
        if (!(message.obj instanceof List)) {
            return;
        }
        Log.i(TAG, "startCompressTask come from cmd");
        startCompressTask((List<HwMessageData>) message.obj);
    }

    /**
     * Walks each message and starts one compress or thumbnail task per file content (the single
     * content and every list entry).
     */
    private void startCompressTask(List<HwMessageData> sendFileList) {
        for (HwMessageData sendFile : sendFileList) {
            if (sendFile == null) {
                continue;
            }
            int mimeType = sendFile.getMsgContentType();
            // Skips content types that need neither compression nor a thumbnail, and messages
            // whose media flag says the work can be ignored.
            if (!HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(mimeType)
                    || HwMtsUtils.canIgnoreCompressOrGetThumbnail(sendFile.getMediaFlag())) {
                Log.i(TAG, "ignore compress, media flag is " + sendFile.getMediaFlag());
                continue;
            }
            // The task still runs, for example to make a thumbnail, but compression is disabled
            // for P2P, forwarded, non-copied or non-compressed media.
            boolean disalbeCompress = (sendFile.isP2PContet() || sendFile.isForwardMessage())
                    || (!sendFile.isCopyMedia() || !sendFile.isCompressMedia());
            // Video handling applies to HwMtsUtils video types and to content types 26 and 28.
            boolean isVideo = HwMtsUtils.isVideoContent(mimeType)
                    || (mimeType == 26)
                    || (mimeType == 28);
            // The single content and each list entry get their own task, and each is skipped if
            // null or already copied.
            startCompressTask(sendFile.getFileContent(), disalbeCompress, isVideo);
            List<MessageFileContent> fileContentList = sendFile.getFileContentList();
            if (fileContentList == null || fileContentList.isEmpty()) {
                continue;
            }

            for (MessageFileContent fileContent : fileContentList) {
                startCompressTask(fileContent, disalbeCompress, isVideo);
            }
        }
    }

    /**
     * Creates one compress task and stores its id on the content, so that stopCompressTask can
     * later cancel it.
     */
    private void startCompressTask(MessageFileContent messageFileContent, boolean isDisableCompress,
                                   boolean isVideo) {
        if (messageFileContent == null) {
            return;
        }
        // A content that already reuses a verified copy (set by fillFilePathInfo) needs no new
        // output.
        if (messageFileContent.hasFileCopy()) {
            Log.i(TAG, "startCompressTask fileContent hasFileCopy just return");
            return;
        }
        // The compressor appends its own suffix to this path.
        String targetOutputFile = HwMtsUtils.getCompressFullPathNoSuffix(mContext,
                messageFileContent);
        CompressCenter.CompressTaskParams compressTaskParams = new CompressCenter.CompressTaskParams();
        compressTaskParams.setIsVideo(isVideo).setIsDisableCompress(isDisableCompress)
                .setOriginalFilePath(messageFileContent.getFilePath())
                .setOutputPathNoSuffix(targetOutputFile)
                .setAutoStopCheck(() -> !AppStateManager.isAgreePrivacy());
        // Returns a task id, which is checked with isValidTaskId before it is stored.
        int taskId = CompressCenter.createAndStartCompressTask(mContext, compressTaskParams);
        // An invalid id leaves the content's compress task id as it was.
        if (CompressCenter.isValidTaskId(taskId)) {
            messageFileContent.setCompressTaskId(taskId);
        }
    }

    /**
     * Resends from the stored message data. Forward content goes back through forwardMtsFile with
     * new params; other content is resent by MtsDataManager.
     */
    private void resendMts(Message message) {
        HwMessageData messageData = (HwMessageData) message.obj;
        // A resend through forwardMtsFile gets a new processId, which is written back into
        // messageData.
        if (HwMessageData.isForwardContent(messageData.getMsgContentType())) {
            Log.i(TAG, MtsLog.getResendMtsLog(
                    messageData.getMsgId(), " resend merged forward message. processId "
                    + messageData.getProcessId()));
            forwardMtsFile(messageData);
        } else {
            MtsDataManager.getInstance().resendMtsByMsgData(messageData);
        }
    }

    /**
     * msg.obj must be a Long message id; auto-unboxing turns it into a long.
     */
    private void handCancelUploadFile(Message message) {
        // The id is a message id, not a processId, so cancelUploadFile looks the params up with
        // getMtsMessageParamsByMsgId.
        long messageId = (Long) message.obj;
        cancelUploadFile(messageId);
    }

    /**
     * Cancels a running upload by message id, interrupting its tasks and retries, and writes
     * STATUS_UPLOAD_FILE_USER_CANCELED, which is where the params leave the container.
     */
    private void cancelUploadFile(long messageId) {
        MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParamsByMsgId(messageId);
        if (messageParams == null) { // the messageParams already removed from list
            Log.e(TAG, "cancelUploadFile messageParams is null");
            return;
        }
        // Forward-send-type messages skip the "already uploaded" check and are always cancelled.
        if (!messageParams.isForwardSendType()) {
            // Status 1 is the value uploadFileSuccess writes. When HwMtsUtils.checkMsgStatus
            // passes for it, the cancel is refused with STATUS_CANCEL_UPLOAD_FILE_FAIL.
            boolean checkMsgStatus = HwMtsUtils.checkMsgStatus(messageParams, 1, false);
            if (checkMsgStatus) {
                Log.e(TAG, "The MTS had been sent success. Cannot be cancelled.");
                updateDbWhenStatusChange(messageParams.getProcessId(),
                        FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
                return;
            }
        }

        Log.d(TAG, "uploadTask is interrupted");
        // The interrupted flag is what isSendFileInterrupt, uploadFileFail and
        // sendMtsMessageToRemote check later. Setting it first lets in-flight callbacks turn into
        // a cancel.
        messageParams.setInterrupted(true);
        // Each HttpUploaderTask is interrupted individually, including thumbnail tasks, because
        // the same list holds both.
        List<HttpUploaderTask> uploadTaskList = messageParams.getUploaderTaskList();
        if (uploadTaskList != null) {
            for (HttpUploaderTask task : uploadTaskList) {
                if (task != null) {
                    Log.d(TAG, "uploadTask is interrupted");
                    task.setInterrupted(true);
                }
            }
        }
        // Removing the retry task and the local cloud callback keeps timeouts and cloud responses
        // from reviving the cancelled send.
        SdkRetryTaskController.getInstance().removeRetryTask(messageParams.getProcessId());
        HwMtsCloudCallback.getInstance().unregisterLocalCallback(messageParams.getProcessId());
        // Cancellation is a terminal send error for removeMessageAndTriggerNextSend, so this call
        // also frees the queue slot and starts the next message.
        updateDbWhenStatusChange(messageParams.getProcessId(),
                FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
        Log.i(TAG, MtsLog.getCancelMtsLog(messageId, "Cancel send MTS message ok."));
    }

    /**
     * CMD_FORWARD_MTS_FILE path. Unlike forwardMts, it creates params and starts forward tasks
     * directly instead of inserting database rows.
     */
    private void forwardMtsFile(Message message) {
        if (!mShouldEnableSendAbility) {
            Log.d(TAG, "send fwd mts file ability has been stopped");
            return;
        }
        HwMessageData messageData = (HwMessageData) message.obj;
        forwardMtsFile(messageData);
        Log.i(TAG, "forwardMtsFile processId " + messageData.getProcessId());
    }

    /**
     * Reads the flag from the message's Bundle under "message_is_enable_ability".
     */
    private void shouldEnableSend(Message message) {
        Bundle bundle = message.getData();
        // The flag is replaced on every call, so a later command with true turns sending back on.
        mShouldEnableSendAbility = BundleUtil.getBoolean(bundle, "message_is_enable_ability");
        // Disabling stops every running upload and empties the retry queue. Re-enabling does not
        // restart them; they stay stopped until a resend.
        if (!mShouldEnableSendAbility) {
            MessageSenderContainer.getInstance().stopAllRunningUpload();
            SdkRetryTaskController.getInstance().clearQueue();
        }
    }

    /**
     * Treats an IM-handled send as a finished media send: it cleans temporary files and writes
     * STATUS_SEND_MTS_MSG_SUCCESS with status 200.
     */
    private void shouldHandleByMts(Message message) {
        Object obj = message.obj;
        if (!(obj instanceof HwMessageData)) {
            return;
        }
        HwMessageData data = (HwMessageData) obj;
        long msgId = data.getMsgId();
        MtsMessageParams messageParams = MtsDataManager.getInstance().mtsQueryMsgInfo(msgId);
        // The time from the incoming data replaces the stored time before the database update
        // reads it.
        messageParams.setMsgTime(data.getMsgTime());
        Log.i(TAG, "shouldHandleByMts " + msgId + " global msg id " + messageParams.getGlobalMsgId());
        // Fragment directory and encrypted copies are deleted directly, because
        // removeMessageAndTriggerNextSend is not called on this path.
        deleteFileFragement(messageParams);
        deleteEncryptFile(messageParams);
        // The params here come from stored info, not the container, so no queue slot is released.
        updateSenderDb(messageParams, FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, VOIP_STATUS_SUCCESS);
    }

    /**
     * Returns false, sending nothing, for null params or for content that is neither media nor
     * forward. Otherwise it returns true even when the remote call throws.
     */
    public boolean revokeMessage(MtsMessageParams messageParams, int msgContentType,
                                  String recipientPhoneNumber) {
        // isMediaContent also receives the text content, so the media check can depend on the body
        // as well as the content type.
        if (messageParams == null
                || (!AdvancedCommonUtils.isMediaContent(msgContentType,
                messageParams.getTextContent()) && !HwMtsUtils.isForwardContent(
                msgContentType))) {
            return false;
        }
        // The recipient is written onto the params first, because createMsgParamsForRevoke copies
        // it from there.
        messageParams.setRecipientPhoneNumber(recipientPhoneNumber);
        try {
            MessageParams sendParam = createMsgParamsForRevoke(messageParams);
            long messageId = messageParams.getMsgId();
            Log.i(TAG, MtsLog.getRevokeMtsLog(messageId, "Send revoke message to remote service."));
            mMtsService.revokeMessage(messageId, recipientPhoneNumber, sendParam);
        } catch (RemoteException exception) {
            Log.e(TAG, "Revoke MTS message with exception.");
        }
        // true only means a revoke was attempted. A RemoteException is logged but still returns
        // true.
        return true;
    }

    /**
     * The Bundle carries a delete type and an id; the meaning of the id depends on the type.
     */
    private void handleOnMessageDelete(Message msg) {
        if (msg == null || !(msg.obj instanceof Bundle)) {
            Log.e(TAG, "obj of message is not valid type.");
            return;
        }
        Bundle messageData = (Bundle) msg.obj;
        // Missing keys default to type 0 and id 0L, and type 0 falls through to the unsupported
        // branch.
        int deleteType = messageData.getInt("key_delete_type", 0);
        long id = messageData.getLong("key_delete_id", 0L);
        Log.i(TAG, "handleOnMessageDelete deleteType " + deleteType + " id " + id);

        // Type 2 treats the id as a thread id and cancels every live message of that thread. Type
        // 1 treats it as a message id.
        switch (deleteType) {
            case 2:
                onDeleteWholeThread(id);
                break;
            case 1:
                // delete single message
                cancelUploadFile(id);
                break;
            default:
                Log.e(TAG, "Unsupport operation.");
        }
    }

    /**
     * Cancels each params that the container lists for the thread. An empty list returns
     * immediately.
     */
    private void onDeleteWholeThread(long threadId) {
        List<MtsMessageParams> messageParamsList =
                MessageSenderContainer.getInstance().getMessageParamList(threadId);
        if (messageParamsList.size() == 0) {
            return;
        }
        // Each cancel goes through cancelUploadFile, which looks the params up again by message id
        // and removes it from the container.
        Iterator<MtsMessageParams> messageParamsIterator = messageParamsList.iterator();
        while (messageParamsIterator.hasNext()) {
            MtsMessageParams messageParams = messageParamsIterator.next();
            if (messageParams != null) {
                cancelUploadFile(messageParams.getMsgId());
            }
        }
    }

    /**
     * Runs after the service reports a revoke (option type 4). It deletes cloud media and local
     * file rows for media messages and for forwards that contain media.
     */
    private void handleOnMessageRevoke(Message msg) {
        Object msgObj = msg.obj;
        if (!(msgObj instanceof MessageParams)) {
            Log.e(TAG, "handleOnMessageRevoke wrong msg type");
            return;
        }
        MessageParams messageParams = (MessageParams) msgObj;
        // Looks up stored info by message id, because a revoked message is usually no longer in
        // the live container.
        MtsMessageParams mtsMessageParams =
                MtsDataManager.getInstance().mtsQueryMsgInfo(messageParams.getMsgId());
        if (mtsMessageParams == null) {
            Log.e(TAG, "Param(mtsMessageParams) is null.");
            return;
        }
        // Text-only messages and forwards without media need no cleanup.
        if (AdvancedCommonUtils.isMediaContent(mtsMessageParams.getMsgContentType(),
                mtsMessageParams.getTextContent())
                || AdvancedCommonUtils.isFwdListContainMts(mtsMessageParams
                .getForwardMessageInfoList())) {
            // Cloud deletion is requested first, then the local rows are deleted by message id.
            deleteFileFromCloud(mtsMessageParams);
            MtsDataManager.getInstance().deleteFilesByMessageIds(
                    new long[] {mtsMessageParams.getMsgId()});
            // For content types 25 and 26 the sender keeps its local files; only the rows and the
            // cloud media are removed.
            if (mtsMessageParams.getMsgContentType() == 25
                    || mtsMessageParams.getMsgContentType() == 26) {
                Log.i(TAG, "msg is BigFile and sender don't delete file msgId : "
                        + mtsMessageParams.getMsgId());
                return;
            }
            // All other media types also lose their local files.
            HwMtsUtils.deleteFilesByMsgParams(mtsMessageParams);
        }
    }

    /**
     * Creates the params sent with a revoke request.
     *
     * @param messageParams messageParams
     * @return params for the revoke request
     */
    private MessageParams createMsgParamsForRevoke(MtsMessageParams messageParams) {
        // Copies only the routing, identity and sequence fields of the message. File contents and
        // text are not copied, so the revoke request stays small.
        MessageParams result = new MessageParams();
        result.setSenderPhoneNumber(messageParams.getSenderPhoneNumber());
        result.setRecipientPhoneNumber(messageParams.getRecipientPhoneNumber());
        result.setRecipientDevType(messageParams.getRecipientDevType());
        result.setSenderDevType(messageParams.getSenderDevType());
        result.setMsgOptionType(messageParams.getMsgOptionType());
        result.setMsgServiceType(messageParams.getMsgServiceType());
        result.setMsgContentType(messageParams.getMsgContentType());
        result.setCallerAccountInfo(messageParams.getCallerAccountInfo());
        result.setCalleeAccountInfo(messageParams.getCalleeAccountInfo());
        result.setGlobalMsgId(messageParams.getGlobalMsgId());
        result.setRefGlobalMsgId(messageParams.getRefGlobalMsgId());
        result.setMsgId(messageParams.getMsgId());
        result.setMsgSeq(messageParams.getMsgSeq());
        result.setSender(messageParams.getSender());
        return result;
    }

    /**
     * Records one finished upload (main file or thumbnail) for the entry at fileIndex. Once the
     * combined status checks pass, the message is handed to notifyReceiverSuccess; otherwise the
     * retry task is started or resumed.
     */
    public void uploadFileSuccess(long processId, int fileIndex, boolean isThumb) {
        MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        if (messageParams == null || messageParams.getFileContentList() == null) {
            Log.e(TAG, "Get send file fail when upload file success.");
            return;
        }
        Log.d(TAG, "UploadProcessCallback: TimeNow " + System.currentTimeMillis());
        Log.i(TAG, MtsLog.getSendMtsLog(
                messageParams.getMsgId(), "Perf_MTS upload[" + fileIndex + "] success."));
        List<MessageFileContent> messageFileContents = messageParams.getFileContentList();

        // An index outside the list is treated as a failed upload of the whole message.
        if (messageFileContents == null || fileIndex >= messageFileContents.size()) {
            Log.e(TAG, "Index of file[" + fileIndex + "] is out of bounds.");
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
            return;
        }
        MessageFileContent fileContent = messageFileContents.get(fileIndex);
        // Only MtsMessageFileContent carries upload statuses; any other type fails the message.
        if (!(fileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadFileSuccess wrong msg type");
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
            return;
        }

        MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) fileContent;

        Log.d(TAG, " uploadFileSuccess fileIndex=" + fileIndex + " ; thumbFlag = "
                + mtsMessageFileContent.getIsThumbUploadSuccess() + " ; originalFlag = "
                + mtsMessageFileContent.getIsUploadSuccess() + " ; isThumb = " + isThumb);

        // 1 marks success. The thumbnail and the main file have separate flags, so both must
        // report before the entry counts as done.
        if (isThumb) {
            mtsMessageFileContent.setThumbUploadStatus(1);
        } else {
            mtsMessageFileContent.setUploadStatus(1);
        }

        // When this check with status 2 does not pass, the method returns and waits for another
        // upload callback to run the checks again.
        boolean checkStatus = HwMtsUtils.checkMsgStatus(messageParams, 2, true);
        if (!checkStatus) {
            return;
        }

        // The message proceeds to sending only when the status-1 check passes. Otherwise the
        // upload retry task is started or resumed.
        boolean checkMsgStatus = HwMtsUtils.checkMsgStatus(messageParams, 1, false);
        if (checkMsgStatus) {
            SdkRetryTaskController.getInstance().removeRetryTask(processId);
            // A cancel that arrived too late is written as STATUS_CANCEL_UPLOAD_FILE_FAIL before
            // the success status, and the send still goes ahead.
            if (messageParams.isInterrupted()) {
                updateDbWhenStatusChange(processId,
                        FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            }
            // The upload-success status is written before the media log report and before the
            // encrypted paths are cleared.
            updateDbWhenStatusChange(processId,
                    FileStatus.STATUS_UPLOAD_SUCCESS, -1);
            MediaLogManager.reportMediaLog(messageParams);
            HwMtsUtils.clearEncryptPath(messageParams);
            // The send is posted to the handler, so it runs after the current message finishes.
            notifyReceiverSuccess(messageParams);
        } else {
            // Some entry is not at status 1, so the retry task resubmits the unfinished uploads.
            startUploadRetryTask(messageParams);
        }
    }

    /**
     * Reuses the existing retry task for this processId when there is one, so repeated callbacks
     * resume it instead of stacking new tasks.
     */
    private void startUploadRetryTask(MtsMessageParams messageParams) {
        SdkRetryTask retryTask = SdkRetryTaskController.getInstance()
                .getRetryTask(messageParams.getProcessId());
        // The timeout callback below pauses the task after resubmitting, and a later call here
        // resumes it.
        if (retryTask != null) {
            retryTask.resume();
        } else {
            // A new task is keyed by the message's processId. removeRetryTask(processId) elsewhere
            // therefore removes it as well.
            SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(
                    10000L, 18, messageParams.getProcessId(), 1) {
                // Resubmits every unfinished upload and then pauses, so no further timeout is
                // handled until the task is resumed.
                @Override
                public void doTimeout() {
                    Log.i(TAG, "Retry upload task when timeout msgId = "
                            + messageParams.getMsgId());
                    retryUploadFailTask(messageParams);
                    pause();
                }

                // Login success does nothing for upload retries.
                @Override
                public void doLoginSuccess() {
                }

                // When retries run out, the task is removed and the message is written as
                // STATUS_UPLOAD_FAIL. That status is a terminal error for
                // removeMessageAndTriggerNextSend, so the next queued message starts.
                @Override
                public void doRetryExhausted() {
                    Log.i(TAG, "Update MTS message when upload RetryExhausted msgId = "
                            + messageParams.getMsgId());
                    SdkRetryTaskController.getInstance().removeRetryTask(messageParams
                            .getProcessId());
                    updateDbWhenStatusChange(messageParams.getProcessId(),
                            FileStatus.STATUS_UPLOAD_FAIL, -1);
                    MediaLogManager.reportMediaLog(messageParams);
                    HwMtsUtils.clearEncryptPath(messageParams);

                }

                // The same HttpUploaderTask objects are submitted again to the thread pool.
                private void retryUploadFailTask(MtsMessageParams messageParams) {
                    Log.i(TAG, "Retry upload fail task. msgId = " + messageParams.getMsgId()
                            + " processId " + messageParams.getProcessId());
                    List<HttpUploaderTask> uploaderTaskList = messageParams.getUploaderTaskList();
                    if (uploaderTaskList == null) {
                        return;
                    }
                    // Tasks that report isUploadSuccess are skipped, so only the failed files are
                    // uploaded again.
                    for (HttpUploaderTask task : uploaderTaskList) {
                        if (task.isUploadSuccess()) {
                            continue;
                        }
                        MtsThreadPool.getsInstance().executeNewTask(task);
                    }
                }
            });
        }
    }

    /**
     * Records one failed upload for the entry at fileIndex. It cancels when the user interrupted
     * the message, and otherwise starts or resumes the retry task once the status check passes.
     */
    public void uploadFileFail(long processId, int fileIndex, int errorCode, boolean isThumb) {
        Log.i(TAG, "onProcessfail:");
        MtsMessageParams messageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        // A message that was already removed or an index out of range is ignored without any
        // status update.
        if (messageParams == null || messageParams.getFileContentList() == null
                || fileIndex >= messageParams.getFileContentList().size()) {
            Log.e(TAG, " sendFile is null or fileIndex is out of bounds.");
            return;
        }
        Log.i(TAG, MtsLog.getSendMtsLog(messageParams.getMsgId(),
                "Perf_MTS upload[" + fileIndex + "] FAIL[" + errorCode + "]."));
        // An interrupted message turns a failure into a user cancel, without changing the entry's
        // status.
        if (messageParams.isInterrupted()) {
            updateDbWhenStatusChange(processId,
                    FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, errorCode);
            MediaLogManager.reportMediaLog(messageParams);
            HwMtsUtils.clearEncryptPath(messageParams);
            return;
        }

        // This cast check comes after the interrupt check, so cancelled messages are written as
        // cancelled even when the content has the wrong type.
        MessageFileContent fileContent = messageParams.getFileContentList().get(fileIndex);
        if (!(fileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "uploadFileSuccess wrong msg type");
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
            return;
        }

        MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) fileContent;
        // 2 marks failure, kept separately for the thumbnail and the main file.
        if (isThumb) {
            mtsMessageFileContent.setThumbUploadStatus(2);
        } else {
            mtsMessageFileContent.setUploadStatus(2);
        }
        // Same gate as on success: until this check passes, no retry is scheduled.
        boolean checkStatus = HwMtsUtils.checkMsgStatus(messageParams, 2, true);
        if (!checkStatus) {
            return;
        }
        // A retry can be triggered by either a success callback or a failure callback, and both
        // share the task keyed by processId.
        startUploadRetryTask(messageParams);
    }

    /**
     * Fills the media log with the file, host and split info of an upload.
     *
     * @param messageFileContent HwMessageFileContent
     * @param isThumb isThumb
     * @param outputFileInfo OutputFileInfoEntity
     * @param messageParams MtsMessageParams
     */
    private void setLogMediaInfo(MtsMessageFileContent messageFileContent, boolean isThumb,
                                  OutputFileInfoEntity outputFileInfo, MtsMessageParams messageParams) {
        // The thumbnail path is logged for thumbnail uploads and the original path for main file
        // uploads.
        String filePath = isThumb ? messageFileContent.getThumbPath()
                : messageFileContent.getFilePath();
        MediaLogManager.setLogFileInfo(messageFileContent, isThumb, filePath);
        // The host is taken from the upload target's headers, or is empty when the cloud returned
        // no headers.
        String url = outputFileInfo.getHeaders() == null ? ""
                : (String) outputFileInfo.getHeaders().get("Host");
        // The cloud media type is derived from the top message's content type, not from the
        // entry's.
        int typeOfCloud = HwMtsUtils.getMediaTypeOfCloud(messageParams.getMsgContentType());
        MediaLogManager.setLogMediaInfo(messageFileContent, isThumb, url, typeOfCloud);
        // split media also logs its split info
        if (messageParams.isSplitMedia()) {
            MediaLogManager.setLogSplitInfo(messageFileContent, isThumb,
                    outputFileInfo.getContentIndex(), messageParams.getGlobalMsgId());
        }
    }

    /**
     * msg.obj is the MessageParams echoed by the service and arg1 is the error code. The retry
     * task is removed before the cache check, so a stale failure still cancels the retry.
     */
    private void sendMtsMessageFail(Message message) {
        MessageParams messageParams = (MessageParams) message.obj;
        long processId = messageParams.getProcessId();
        // A failure reported by the service ends the retry task whether or not the cached params
        // match.
        SdkRetryTaskController.getInstance().removeRetryTask(processId);
        MessageParams cacheMessageParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        // A mismatched msgId means the processId now belongs to a different message, so the
        // failure is ignored.
        if (cacheMessageParams == null || cacheMessageParams.getMsgId() != messageParams.getMsgId()) {
            return;
        }
        // The signatures from the response are copied onto the cached params, because
        // updateSingleMsgInDb writes them from there.
        cacheMessageParams.setBase64MsgSignature(messageParams.getBase64MsgSignature());
        cacheMessageParams.setBase64SignatureByCloud(messageParams.getBase64SignatureByCloud());
        updateDbWhenStatusChange(processId, FileStatus.STATUS_SEND_MTS_MSG_FAIL,
                message.arg1);
    }

    /**
     * Wraps a plain content in an MtsMessageFileContent so it can hold upload state. null input
     * gives null.
     */
    public MessageFileContent recreateFileContent(MessageFileContent fileContent) {
        if (fileContent == null) {
            return null;
        }
        return new MtsMessageFileContent(fileContent);
    }

    /**
     * Delegates directly to MtsDataManager.
     */
    public void updateMtsFileInfo(MtsMessageParams messageParams) {
        MtsDataManager.getInstance().updateMtsFileInfo(messageParams);
    }

    /**
     * For each message, checks the single content and each list entry for a stored copy of the
     * same file that can be reused. Null messages and null entries are skipped.
     */
    public void markContentHasFileCopy(List<HwMessageData> sendFileList) {
        if (sendFileList == null) {
            return;
        }
        for (HwMessageData messageData : sendFileList) {
            if (messageData == null) {
                continue;
            }
            Log.i(TAG, "markContentHasFileCopy mark processId " + messageData.getProcessId());
            // The single content and the list entries are checked independently, so either can be
            // marked as reusing a copy.
            MessageFileContent fileContent = messageData.getFileContent();
            if (fileContent != null) {
                checkAndMarkFilContent(fileContent, messageData);
            }
            List<MessageFileContent> fileContentList = messageData.getFileContentList();
            if (fileContentList == null || fileContentList.isEmpty()) {
                continue;
            }
            for (MessageFileContent fileContentChild : fileContentList) {
                if (fileContentChild == null) {
                    continue;
                }
                checkAndMarkFilContent(fileContentChild, messageData);
            }
        }
    }

    // Reuses a copy already stored for a file with the same hash, if it is still valid.
    private void checkAndMarkFilContent(MessageFileContent fileContent, HwMessageData messageData) {
        // P2P, forwarded, and content types that need neither compression nor a thumbnail never
        // reuse copies.
        int msgContentType = messageData.getMsgContentType();
        boolean needGetThum = HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(msgContentType);
        // ignore is true when any one of the three conditions holds.
        boolean ignore = messageData.isP2PContet() || messageData.isForwardMessage() || !needGetThum;
        Log.i(TAG, "checkAndMarkFilContent ignore " + ignore + " contentType " + msgContentType);
        if (ignore) {
            return;
        }
        // The path must be non-empty and point to an existing file, because it is hashed next.
        String userInputFilePath = fileContent.getFilePath();
        if (TextUtils.isEmpty(userInputFilePath)) {
            Log.e(TAG, "checkAndMarkFilContent userInputFilePath is empty");
            return;
        }
        if (!new File(userInputFilePath).exists()) {
            Log.e(TAG, "checkAndMarkFilContent originFile isn't exited");
            return;
        }
        // The fast signature of the original file is the key used for the lookup.
        String inputFileSha256 = EncryptUtil.generateFastFileSignature(userInputFilePath);
        boolean shouldCompress = messageData.isCompressMedia();
        // The lookup depends on whether this send compresses media, so compressed and uncompressed
        // copies are looked up separately.
        Bundle bundle = MessageDataManager.getInstance()
                .queryFileInfoCopiedPathBySha256(inputFileSha256, shouldCompress);
        // The hash is stored even when no copy exists, so a later send of the same file can find
        // this one.
        fileContent.setFileHashCode(inputFileSha256);
        // An empty Bundle means no earlier copy exists. hasFileCopy stays false, and
        // startCompressTask will process this content.
        if (bundle.isEmpty()) {
            Log.i(TAG, "checkAndMarkFilContent first time, should copy");
            return;
        }
        String dbFilePath = bundle.getString("file_path");
        String dbThumbHashCode = bundle.getString("thumb_hash_code");
        String dbCompressedHashCode = bundle.getString("compressed_hash_code");
        long dbCompressSize = bundle.getLong("compressed_file_size");
        // The thumbnail is reused independently of the main file, and only when its stored hash
        // still matches.
        fillThumbFilePathInfo(bundle, dbThumbHashCode, fileContent);
        // Without compression, the stored file must hash to the original's hash. With compression,
        // it must hash to the stored compressed hash, and the stored compressed size replaces the
        // file size.
        if (!shouldCompress) {
            fillFilePathInfo(dbFilePath, inputFileSha256, fileContent);
        } else {
            fillFilePathInfo(dbFilePath, dbCompressedHashCode, fileContent);
            // The size and compressed hash are written even if the copy in fillFilePathInfo
            // failed.
            fileContent.setFileSize(dbCompressSize);
            fileContent.setCompressedHashCode(dbCompressedHashCode);
        }
        Log.i(TAG, "checkAndMarkFilContent setFileHashCode " + inputFileSha256
                + " compressedHashCodeInDb " + dbCompressedHashCode
                + " thumbHashCodeInDb " + dbThumbHashCode
                + " shouldCompress " + shouldCompress);
    }

    /**
     * Copies a previously stored thumbnail to a fresh path and adopts its path, size and hash.
     * Nothing changes when verification or copying fails.
     */
    private void fillThumbFilePathInfo(Bundle bundle, String dbThumbHashCode,
                                        MessageFileContent fileContent) {
        String thumbFilePathInDb = bundle.getString("thumb_path");
        int thumbHeight = bundle.getInt("thumb_height");
        int thumbWidth = bundle.getInt("thumb_wide");
        // The stored thumbnail's current hash must equal dbThumbHashCode. A modified or missing
        // file is not reused.
        if (isValidFilePath(thumbFilePathInDb, dbThumbHashCode)) {
            // The security label "S3" is set on both the stored source and the new copy.
            FileUtils.setSecurityLabel(mContext, new File(thumbFilePathInDb), "S3", 1);
            String thumbTargetPath = HwMtsUtils.getCopyPath(mContext, thumbFilePathInDb,
                    STRING_DEFAULT);
            // Only a successful copy updates the content, so the content never points at a file it
            // does not own.
            if (FileUtils.copyFile(thumbFilePathInDb, thumbTargetPath)) {
                FileUtils.setSecurityLabel(mContext, new File(thumbTargetPath), "S3", 1);
                fileContent.setThumbPath(thumbTargetPath);
                fileContent.setThumbHeight(thumbHeight);
                fileContent.setThumbWidth(thumbWidth);
                fileContent.setThumbHashCode(dbThumbHashCode);
            } else {
                Log.e(TAG, "fillThumbFilePathInfo copyFile fail");
            }
        }
    }

    /**
     * Copies a verified stored file to a fresh path and marks the content as having a copy.
     */
    private void fillFilePathInfo(String dbFilePath, String validHashCode, MessageFileContent fileContent) {
        if (isValidFilePath(dbFilePath, validHashCode)) {
            FileUtils.setSecurityLabel(mContext, new File(dbFilePath), "S3", 1);
            String targetPath = HwMtsUtils.getCopyPath(mContext, dbFilePath, STRING_DEFAULT);
            if (FileUtils.copyFile(dbFilePath, targetPath)) {
                FileUtils.setSecurityLabel(mContext, new File(targetPath), "S3", 1);
                fileContent.setFilePath(targetPath);
                // hasFileCopy is what makes startCompressTask skip this content.
                fileContent.setHasFileCopy(true);
            } else {
                Log.e(TAG, "fillFilePathInfo copyFile fail");
            }
        }
    }

    /**
     * Hashes the file at the path again and compares it with the expected hash. An empty path, a
     * missing file or a mismatch gives false.
     */
    private boolean isValidFilePath(String dbFilePath, String validHashCode) {
        if (!TextUtils.isEmpty(dbFilePath) && new File(dbFilePath).exists()
                && TextUtils.equals(validHashCode, EncryptUtil.generateFastFileSignature(dbFilePath))) {
            return true;
        }
        Log.e(TAG, "invalidFilePath inputFileSha256 " + validHashCode);
        return false;
    }

    /**
     * Runs on the cloned params just before sending: rewrites the text body so it reflects the
     * file content list.
     */
    private void updateNewMtsMsgIfHas(MessageParams messageParams) {
        int contentType = messageParams.getMsgContentType();
        // Content type 12 carries its files inside forward entries, so the rewrite happens entry
        // by entry.
        if (contentType == 12) {
            updateFwdNewMtsMsg(messageParams.getForwardMessageInfoList());
            return;
        }
        // Only content types that isNewMtsPipelineMsgContentType accepts (using the text as well)
        // have a body to rewrite.
        if (!(AdvancedCommonUtils.isNewMtsPipelineMsgContentType(contentType,
                messageParams.getTextContent()))) {
            Log.i(TAG, "updateNewMtsMsgIfHas not mts or forward");
            return;
        }
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (fileContentList == null || fileContentList.isEmpty()) {
            return;
        }
        String textContent = messageParams.getTextContent();
        // The new body is built from the current text and the list. An empty result keeps the
        // original text.
        String newTextContent = HwMtsUtils.getBodyAfterUpdateFileContentList(textContent,
                fileContentList);
        if (TextUtils.isEmpty(newTextContent)) {
            return;
        }
        messageParams.setTextContent(newTextContent);
    }

    /**
     * Same rewrite for each forward entry, descending into entries of content type 12 first.
     */
    private void updateFwdNewMtsMsg(List<ForwardMessageInfo> forwardMessageInfoList) {
        if (forwardMessageInfoList == null || forwardMessageInfoList.size() == 0) {
            Log.e(TAG, "updateFwdNewMtsMsg is null");
            return;
        }
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                continue;
            }
            // Nested lists are rewritten before this entry's own body.
            if (forwardMessageInfo.getMsgContentType() == 12) {
                updateFwdNewMtsMsg(forwardMessageInfo.getForwardMessageInfoList());
            }
            List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
            if (fileContentList == null || fileContentList.isEmpty()) {
                continue;
            }
            String textContent = forwardMessageInfo.getTextContent();
            String newTextContent = HwMtsUtils.getBodyAfterUpdateFileContentList(textContent,
                    fileContentList);
            if (TextUtils.isEmpty(newTextContent)) {
                continue;
            }
            forwardMessageInfo.setTextContent(newTextContent);
        }
    }

    /**
     * Handles CMD_SEND_MST_MESSAGE_SUCCESS with the MessageParams echoed by the service. It copies
     * the server-assigned fields into the cached params and writes the success status.
     */
    private void sendMtsMessageSuccess(Message message) {
        Object msgObj = message.obj;
        if (!(msgObj instanceof MessageParams)) {
            Log.e(TAG, "sendMtsMessageSuccess wrong msg type");
            return;
        }
        MessageParams messageParams = (MessageParams) msgObj;
        long processId = messageParams.getProcessId();
        // The retry task is removed before the cache check, so a late success stops any further
        // resends.
        SdkRetryTaskController.getInstance().removeRetryTask(processId);
        MessageParams cachedParams = MessageSenderContainer.getInstance()
                .getMtsMessageParam(processId);
        // The cached params must exist and have the same msgId; otherwise the echo belongs to a
        // message that is already finished.
        if (cachedParams == null || cachedParams.getMsgId() != messageParams.getMsgId()) {
            return;
        }
        // Global id, time and signatures must be on the cached params before the status update,
        // because updateSingleMsgInDb reads them from there.
        cachedParams.setGlobalMsgId(messageParams.getGlobalMsgId());
        cachedParams.setMsgTime(messageParams.getMsgTime());
        cachedParams.setBase64MsgSignature(messageParams.getBase64MsgSignature());
        cachedParams.setBase64SignatureByCloud(messageParams.getBase64SignatureByCloud());

        long messageId = cachedParams.getMsgId();
        // Success is terminal, so this also cleans files, removes the params and starts the next
        // queued message.
        updateDbWhenStatusChange(cachedParams.getProcessId(), FileStatus.STATUS_SEND_MTS_MSG_SUCCESS,
                VOIP_STATUS_SUCCESS);
        int contentType = cachedParams.getMsgContentType();
        Log.i(TAG, "send mts message success, contentType " + contentType + " msgId:"
                + messageId);
        // P2P content is handed to the plugin's prepareSend only after the database shows the
        // message as sent.
        if (cachedParams.isP2PContet()) {
            HiTransPlugin.getPlugin().prepareSend(cachedParams);
        }
    }

    /**
     * Forwards whose media is all reused from the cloud need no upload. Content type 11 is split
     * into individual sends; anything else is sent as one message.
     */
    public void handleForwardNoNeedCloudMtsFile(MtsMessageParams messageParams) {
        if (messageParams.getMsgContentType() == 11) {
            Log.d(TAG, "send one by one forward message");
            sendOneByOneForwardMessage(messageParams);
        } else {
            sendMessageToService(messageParams);
        }
    }

    /**
     * Reports a failed cloud parameter request for a forward. For content type 11 the failure is
     * written for each individual message and the top params are then removed.
     */
    public void sendForwardParamFail(MtsMessageParams messageParams, FileStatus status) {
        // Invalid input still tries to free the queue slot. triggerNextIndividualFwd returns at
        // once on null.
        if (messageParams == null || status == null) {
            Log.e(TAG, "sendForwardParamFail with input invalid");
            triggerNextIndividualFwd(messageParams);
            return;
        }
        // Non-11 forwards update only their own row. STATUS_GET_PARAM_FAILED also marks the media
        // tag finished first.
        if (messageParams.getMsgContentType() != 11) {
            if (status == FileStatus.STATUS_GET_PARAM_FAILED) {
                updateMsgMediaTagFinish(messageParams);
            }
            updateDbWhenStatusChange(messageParams.getProcessId(), status, -1);
            return;
        }
        Log.d(TAG, "getForwardParamFail enter");
        // The next one-by-one forward is started before the individual rows are updated.
        triggerNextIndividualFwd(messageParams);
        List<ForwardMessageInfo> messageInfoList = messageParams.getForwardMessageInfoList();
        if (messageInfoList == null) {
            return;
        }
        for (int index = 0, size = messageInfoList.size(); index < size; index++) {
            ForwardMessageInfo messageInfo = messageInfoList.get(index);
            if (!(messageInfo instanceof MtsForwardMessageInfo)) {
                // A non-Mts entry is skipped; the top params are still removed after the loop.
                continue;
            }
            MtsForwardMessageInfo mtsForwardMessageInfo = (MtsForwardMessageInfo) messageInfo;
            long subProcessId = mtsForwardMessageInfo.getProcessId();
            MtsMessageParams subMessageParams = MessageSenderContainer.getInstance()
                    .getMtsMessageParam(subProcessId);
            if (subMessageParams == null) {
                Log.e(TAG, "sendForwardParamFail no need to update " + subProcessId);
                continue;
            }
            Log.i(TAG, "sendForwardParamFail"
                    + " sendType " + subMessageParams.getSendType()
                    + " contentType " + subMessageParams.getSendFileRetryCount());
            if (status == FileStatus.STATUS_GET_PARAM_FAILED) {
                updateMsgMediaTagFinish(subMessageParams);
            }
            updateDbWhenStatusChange(subProcessId, status, -1);
        }

        // Removed here because no upload callback will follow for the top params.
        MessageSenderContainer.getInstance().removeMessageParam(messageParams.getProcessId());
    }

    /**
     * Handles the cloud's answer for a forward: entries to copy are uploaded, and entries whose
     * media is reused are marked uploaded. The message is then sent right away or left to the
     * upload callbacks.
     */
    public void getForwardParamSuccess(int resultCode, HwMstResponse<FileResponseEntity> response,
                                        MtsMessageParams messageParams,
                                        Map<Integer, MtsMessageFileContent> fileContentMap) {
        if (messageParams == null || fileContentMap == null) {
            Log.e(TAG, "getForwardParamSuccess messageParams or fileCotentMap is null.");
            triggerNextIndividualFwd(messageParams);
            return;
        }
        // response and its data are dereferenced without a check, so callers must pass a response
        // that has data.
        List<ForwardOutputFileInfoEntity> outputFileInfoList = response.getData()
                .getForwardOutputFileInfoList();
        boolean hasUploadFile = false;
        int unsuccessFileCount = 0;
        for (ForwardOutputFileInfoEntity entity : outputFileInfoList) {
            if (entity == null) {
                continue;
            }
            // 1: the file is copied and has to be uploaded, 2: the cloud media is reused
            if (entity.getFileCopyFlag() == 1) {
                hasUploadFile = true;
                OutputFileInfoEntity outputFileInfoEntity = entity.getOutputFileInfo();
                if (!handleOutputFileInfo(outputFileInfoEntity, messageParams, fileContentMap)) {
                    unsuccessFileCount++;
                }
            } else if (entity.getFileCopyFlag() == 2) {
                OutputMediaEntity mediaEntity = entity.getOutputMediaId();
                handleOutputMediaEntity(mediaEntity, fileContentMap);
            } else {
                Log.d(TAG, "getForwardParamSuccess error copy flag from cloud "
                        + MoreStrings.toSafeString(entity.toString()));
            }
        }
        // Counts only entries with flag 1 that failed to start. Example: 3 outputs, all flag 1,
        // all failing gives 3 == 3, and the next forward is triggered. An empty output list (0 ==
        // 0) also triggers it.
        if (unsuccessFileCount == outputFileInfoList.size()) {
            triggerNextIndividualFwd(messageParams);
        }
        Log.i(TAG, "getForwardParamSuccess processId " + messageParams.getProcessId()
                + " contentType " + messageParams.getMsgContentType());
        // Content type 11 updates each individual message. Other forwards check their AES keys and
        // store the cloud parameters on the single message.
        if (messageParams.getMsgContentType() == 11) {
            onGetIndividualForwardParamSuccess(messageParams);
        } else {
            updateMsgMediaTagFinish(messageParams);
            // isInValidForwardMsg removes broken entries from the list. It returns true only when
            // none are left, and then the whole forward fails with code 998.
            boolean hasInvalidAesKey = isInValidForwardMsg(messageParams);
            if (hasInvalidAesKey) {
                Log.i(TAG, "getForwardParamSuccess isInValidForwardMsg");
                updateDbWhenStatusChange(messageParams.getProcessId(), FileStatus
                        .STATUS_GET_PARAM_FAILED, 998);
                return;
            }
            MtsDataManager.getInstance().updateCloudParamToForwardMessage(messageParams);
        }
        // With nothing to upload, no callback will fire, so the message is sent here and the queue
        // advanced.
        if (!hasUploadFile) {
            Log.i(TAG, MtsLog.getForwardMtsLog(
                    messageParams.getMsgId(), "No need to upload any file."));
            if (messageParams.getMsgContentType() == 11) {
                Log.d(TAG, "Has no upload file ,send one by one forward message");
                sendOneByOneForwardMessage(messageParams);
            } else {
                sendMessageToService(messageParams);
            }
            triggerNextIndividualFwd(messageParams);
        }
    }

    /**
     * Removes forward entries that have a file without an AES key, mutating the params' list.
     * Returns true only when every entry was removed. Example: 3 entries with 2 broken leaves 1
     * and returns false.
     */
    private boolean isInValidForwardMsg(MtsMessageParams messageParams) {
        List<ForwardMessageInfo> messageInfos = messageParams.getForwardMessageInfoList();
        if (messageInfos == null || messageInfos.size() == 0) {
            return false;
        }
        Iterator<ForwardMessageInfo> forwardMessageInfoIterator = messageInfos.iterator();
        while (forwardMessageInfoIterator.hasNext()) {
            ForwardMessageInfo forwardMessageInfo = forwardMessageInfoIterator.next();
            // Non-media entries, such as nested forwards, are checked recursively and removed if
            // any nested file lacks a key.
            if (!AdvancedCommonUtils.isMediaContent(forwardMessageInfo.getMsgContentType(),
                    forwardMessageInfo.getTextContent())) {
                if (hasInvalidAesKeyRecursion(forwardMessageInfo, 0)) {
                    forwardMessageInfoIterator.remove();
                }
                continue;
            }
            List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
            if (fileContentList == null || fileContentList.size() == 0) {
                continue;
            }
            for (int position = 0; position < fileContentList.size(); position++) {
                // the first content of split media is not checked
                if (forwardMessageInfo.isSplitMedia() && position == 0) {
                    continue;
                }
                MessageFileContent content = fileContentList.get(position);
                if (content != null && TextUtils.isEmpty(content.getFileAesKey())) {
                    // One file without a key removes the whole entry; break stops checking that
                    // entry's other files.
                    forwardMessageInfoIterator.remove();
                    break;
                }
            }
        }
        // An empty list after removal means nothing valid remains to send.
        if (messageInfos.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when any file under this entry has an empty AES key, descending through content
     * type 12 entries with layer increased by one.
     */
    private boolean hasInvalidAesKeyRecursion(ForwardMessageInfo forwardMessageInfo, int layer) {
        boolean hasInvalidAesKey = false;
        // Children are combined with OR, so one bad nested file marks the whole entry.
        if (forwardMessageInfo.getMsgContentType() == 12) {
            List<ForwardMessageInfo> infoList = forwardMessageInfo.getForwardMessageInfoList();
            if (infoList == null || infoList.size() <= 0) {
                return hasInvalidAesKey;
            }
            for (ForwardMessageInfo forwardMessageInfoIn : infoList) {
                if (forwardMessageInfoIn == null) {
                    continue;
                }
                // null children are skipped and do not count as invalid.
                hasInvalidAesKey |= hasInvalidAesKeyRecursion(forwardMessageInfoIn, layer + 1);
            }
            return hasInvalidAesKey;
        }
        List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
        if (fileContentList == null || fileContentList.size() <= 0) {
            return hasInvalidAesKey;
        }
        // Example: split media at layer 1 skips position 0 and checks 1..n-1, while at layer 0
        // every position is checked.
        for (int position = 0; position < fileContentList.size(); position++) {
            // the first content of nested split media is not checked
            if (forwardMessageInfo.isSplitMedia() && position == 0 && layer > 0) {
                continue;
            }
            MessageFileContent content = fileContentList.get(position);
            if (content != null && TextUtils.isEmpty(content.getFileAesKey())) {
                hasInvalidAesKey = true;
                return hasInvalidAesKey;
            }
        }
        return hasInvalidAesKey;
    }

    /**
     * Starts the uploads for one content that the cloud asked to have copied. Returns false when
     * the content is missing or its message was cancelled, which getForwardParamSuccess counts as
     * unsuccessful.
     */
    private boolean handleOutputFileInfo(OutputFileInfoEntity outputFileInfo, MtsMessageParams messageParams,
                                          Map<Integer, MtsMessageFileContent> fileContentMap) {
        int contentIndex = outputFileInfo.getContentIndex();
        Log.i(TAG, MtsLog.getForwardMtsLog(
                messageParams.getMsgId(), "start upload file, contentIndex is "
                        + contentIndex + " processId " + messageParams.getProcessId()));
        // contentIndex keys into the map that the forward task built, so it must match the index
        // the cloud returned.
        MtsMessageFileContent fileContent = fileContentMap.get(contentIndex);
        if (fileContent == null) {
            Log.e(TAG, "fileContent is null, contentIndex is " + contentIndex);
            return false;
        }
        long subProcessId = fileContent.getProcessId();
        // no need to start up this file
        if (isSendFileInterrupt(subProcessId)) {
            Log.e(TAG, "fileContent is interrupt, contentIndex is " + contentIndex);
            // needUpload false keeps the cancelled file out of later upload bookkeeping.
            fileContent.setNeedUpload(false);
            return false;
        }
        // The content is marked for upload before any task starts.
        fileContent.setNeedUpload(true);
        String filePath = fileContent.getFilePath();
        // The media id becomes the file URL, and the size is taken from the plain file, while the
        // bytes uploaded come from the encrypted path.
        fileContent.setFileUrl(outputFileInfo.getMediaId());
        fileContent.setFileSize(FileUtils.getFileSize(filePath));
        if (outputFileInfo.getThumbOutputFile() != null) {
            fileContent.setThumbUrl(outputFileInfo.getThumbOutputFile().getMediaId());
        }
        Log.d(TAG, "originPath " + MoreStrings.toSafeString(filePath)
                + " fileSize " + fileContent.getFileSize());
        String thumbPath = fileContent.getThumbPath();
        Log.d(TAG, "thumbPath " + MoreStrings.toSafeString(thumbPath) + " thumbSize "
                + fileContent.getThumbSize());

        // Tasks are stored on the individual message's params, found by the content's own
        // processId, so cancelling that message interrupts them.
        MtsMessageParams newMessageParams = MessageSenderContainer
                .getInstance().getMtsMessageParam(subProcessId);
        Log.i(TAG, "handleOutputFileInfo msgId " + newMessageParams.getMsgId()
                + " processId " + subProcessId);
        // The thumbnail flag for logging is true whenever a thumbnail path exists, even when no
        // thumbnail upload follows.
        setLogMediaInfo(fileContent, !TextUtils.isEmpty(thumbPath), outputFileInfo, messageParams);
        // upload thumb first..
        HttpUploaderTask task;
        // The thumb task, when the cloud gave a thumb target, is started before the main file
        // task. Both run on the pool, so their finishing order is not fixed.
        if (!TextUtils.isEmpty(thumbPath) && outputFileInfo.getThumbOutputFile() != null) {
            File file = new File(fileContent.getEncryptThumbPath());
            fileContent.setThumbSize((int) FileUtils.getFileSize(thumbPath));
            task = new HttpUploaderTask(outputFileInfo.getThumbOutputFile().getUrl(),
                    file, outputFileInfo.getThumbOutputFile(), new ForwardUploadProcessCallback(
                    messageParams, fileContent, true), 1);
            task.setMediaLogData(fileContent);
            task.setThumb(true);
            task.setEncryptLength(FileUtils.getFileSize(fileContent.getEncryptThumbPath()));
            MtsThreadPool.getsInstance().executeNewTask(task);
            addUploadTaskToFileEntity(newMessageParams, task);
        }
        // The main file is always uploaded from its encrypted copy. Its callback carries the top
        // params, so the result is judged for the whole forward.
        File file = new File(fileContent.getEncryptFilePath());
        task = new HttpUploaderTask(outputFileInfo.getUrl(), file, outputFileInfo,
                new ForwardUploadProcessCallback(messageParams, fileContent, false),
                1);
        task.setMediaLogData(fileContent);
        task.setThumb(false);
        task.setEncryptLength(FileUtils.getFileSize(fileContent.getEncryptFilePath()));
        MtsThreadPool.getsInstance().executeNewTask(task);
        addUploadTaskToFileEntity(newMessageParams, task);
        return true;
    }

    /**
     * Applies a reused cloud media to its content: no upload is needed, so it is marked uploaded
     * and given the media id and AES key returned by the cloud.
     */
    private void handleOutputMediaEntity(OutputMediaEntity mediaEntity,
                                          Map<Integer, MtsMessageFileContent> fileContentMap) {
        Log.d(TAG, "handleOutputMediaEntity. contentIndex = " + mediaEntity.getContentIndex());
        int contentIndex = mediaEntity.getContentIndex();
        MtsMessageFileContent fileContent = fileContentMap.get(contentIndex);
        if (fileContent == null) {
            Log.e(TAG, "handleOutputMediaEntity. fileContent is null");
            return;
        }
        // Status 1 means isFwdUploadComplete and the status checks treat this content as done.
        fileContent.setUploadStatus(1);
        fileContent.setFileUrl(mediaEntity.getMediaId());
        fileContent.setFileAesKey(mediaEntity.getOutputAesKey());
        Log.d(TAG, "handleOutputMediaEntity. getThumbMediaIdInfo = "
                + mediaEntity.getThumbMediaIdInfo() + "  getThumbPath = "
                + MoreStrings.toSafeString(fileContent.getThumbPath()));
        // The thumbnail is marked done only when both the cloud returned a thumbnail id and the
        // content has a thumbnail path.
        if (mediaEntity.getThumbMediaIdInfo() != null
                && fileContent.getThumbPath() != null) {
            fileContent.setThumbUploadStatus(1);
            fileContent.setThumbUrl(mediaEntity.getThumbMediaIdInfo().getMediaId());
        }
    }

    /**
     * For a one-by-one forward, moves the cloud results into each individual message's params and
     * database row. Entries that are cancelled or lack AES keys are removed from the list.
     */
    private void onGetIndividualForwardParamSuccess(MtsMessageParams messageParams) {
        Log.d(TAG, "onGetIndividualForwardParamSuccess enter processId "
                + messageParams.getProcessId());
        List<ForwardMessageInfo> messageInfoList = messageParams.getForwardMessageInfoList();
        if (messageInfoList == null) {
            Log.e(TAG, "messageInfoList is null");
            return;
        }
        // The iterator is used so that entries can be removed during the loop; removed entries are
        // skipped later by sendOneByOneForwardMessage.
        Iterator<ForwardMessageInfo> iterator = messageInfoList.iterator();
        while (iterator.hasNext()) {
            ForwardMessageInfo forwardMessageInfo = iterator.next();
            if (!(forwardMessageInfo instanceof MtsForwardMessageInfo)) {
                continue;
            }
            MtsForwardMessageInfo mtsForwardMessageInfo = (MtsForwardMessageInfo)
                    forwardMessageInfo;
            MtsMessageParams subMessageParams = getIndividualParams((MtsForwardMessageInfo)
                    forwardMessageInfo);
            if (subMessageParams == null) {
                continue;
            }
            updateMsgMediaTagFinish(subMessageParams);
            // The media tag is finished before the cancel check, so cancelled entries are tagged
            // too.
            if (subMessageParams.isInterrupted()) {
                Log.i(TAG, MtsLog.getForwardMtsLog(
                        subMessageParams.getMsgId(),
                        " has been interrupted send individual forward message."));
                updateDbWhenStatusChange(subMessageParams.getProcessId(),
                        FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
                iterator.remove();
                continue;
            }
            // Top-level split media has its first content checked here, because the layer is 0.
            if (hasInvalidAesKeyRecursion(forwardMessageInfo, 0)) {
                Log.i(TAG, "onGetIndividualForwardParamSuccess hasInvalidAesKey");
                updateDbWhenStatusChange(subMessageParams.getProcessId(), FileStatus
                        .STATUS_GET_PARAM_FAILED, 998);
                iterator.remove();
                continue;
            }
            // Each individual message is sent to the recipient of the top forward.
            subMessageParams.setRecipient(messageParams.getRecipient());
            // Media entries replace the params' content list; split media also takes the single
            // content. Nested forward entries replace the forward list and clear both contents.
            if (AdvancedCommonUtils.isMediaContent(mtsForwardMessageInfo.getMsgContentType(),
                    mtsForwardMessageInfo.getTextContent())) {
                subMessageParams.setFileContentList(mtsForwardMessageInfo.getFileContentList());
                if (forwardMessageInfo.isSplitMedia()) {
                    subMessageParams.setFileContent(mtsForwardMessageInfo.getFileContent());
                }
                subMessageParams.setForwardMessageInfoList(null);
                MtsDataManager.getInstance().updateMtsFileInfo(subMessageParams);
            }
            if (HwMtsUtils.isForwardContent(mtsForwardMessageInfo.getMsgContentType())) {
                subMessageParams.setForwardMessageInfoList(mtsForwardMessageInfo
                        .getForwardMessageInfoList());
                subMessageParams.setFileContentList(null);
                subMessageParams.setFileContent(null);
                MtsDataManager.getInstance().updateCloudParamToForwardMessage(subMessageParams);
            }
        }
    }

    /**
     * Writes media flag "1" to the params and to the database.
     */
    private void updateMsgMediaTagFinish(MtsMessageParams messageParams) {
        messageParams.setMediaFlag("1");
        MtsDataManager.getInstance().updateMediaTag(messageParams);
    }

    /**
     * Returns the container's params for the entry's processId, overwriting its content type, msg
     * id and split tag with the entry's values. null means the individual params is no longer
     * tracked.
     */
    private MtsMessageParams getIndividualParams(MtsForwardMessageInfo messageInfo) {
        MtsMessageParams mtsMessageParams = MessageSenderContainer
                .getInstance().getMtsMessageParam(messageInfo.getProcessId());
        if (mtsMessageParams == null) {
            Log.e(TAG, MtsLog.getForwardMtsLog(
                    messageInfo.getMsgId(), " may be lost."));
            return null;
        }
        // These fields are changed on the shared container object, so every later reader sees the
        // entry's values.
        mtsMessageParams.setMsgContentType(messageInfo.getMsgContentType());
        mtsMessageParams.setMsgId(messageInfo.getMsgId());
        mtsMessageParams.setSplitMediaTag(messageInfo.getSplitMediaTag());
        return mtsMessageParams;
    }

    /**
     * Sends each entry of a one-by-one forward as its own message, with a 50 ms pause between
     * sends.
     */
    public void sendOneByOneForwardMessage(MtsMessageParams messageParams) {
        Log.i(TAG, MtsLog.getForwardMtsLog(
                messageParams.getMsgId(),
                "sendOneByOneForwardMessage enter. processId " + messageParams.getProcessId()));
        // The top params is dropped from the container first. Only the individual params stay
        // tracked during the sends.
        MessageSenderContainer.getInstance().removeMessageParam(messageParams.getProcessId());
        List<ForwardMessageInfo> messageInfoList = messageParams.getForwardMessageInfoList();
        if (messageInfoList == null) {
            return;
        }
        for (ForwardMessageInfo forwardMessageInfo : messageInfoList) {
            if (!(forwardMessageInfo instanceof MtsForwardMessageInfo)) {
                continue;
            }
            MtsForwardMessageInfo mtsForwardMessageInfo = (MtsForwardMessageInfo)
                    forwardMessageInfo;
            MtsMessageParams subMessageParams = getIndividualParams((MtsForwardMessageInfo)
                    forwardMessageInfo);
            // Entries already in a file retry are skipped; the retry resends them on its own.
            if (subMessageParams == null || subMessageParams.isMtsRetrying()) {
                continue;
            }
            if (subMessageParams.isInterrupted()) {
                Log.i(TAG, MtsLog.getForwardMtsLog(
                        subMessageParams.getMsgId(),
                        " has been interrupted send individual forward message."));
                updateDbWhenStatusChange(subMessageParams.getProcessId(),
                        FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
                continue;
            }
            subMessageParams.setRecipient(messageParams.getRecipient());
            // Content types 1 and 19, plus new-pipeline IM types, are sent as text. Forward types
            // are sent as merged forwards and media types as media. Anything else is only logged.
            int contentType = mtsForwardMessageInfo.getMsgContentType();
            if (contentType == 1
                    || contentType == 19
                    || AdvancedCommonUtils.isImNewPipelineMsgContentType(
                    contentType, mtsForwardMessageInfo.getTextContent())) {
                // text-like content
                sendIndividualTextForwardMessage(subMessageParams, mtsForwardMessageInfo);
            } else if (HwMtsUtils.isForwardContent(contentType)) {
                sendIndividualMergedForwardMessage(subMessageParams, mtsForwardMessageInfo);
            } else if (AdvancedCommonUtils.isMediaContent(contentType,
                    mtsForwardMessageInfo.getTextContent())) {
                sendIndividualMediaForwardMessage(subMessageParams, mtsForwardMessageInfo);
            } else {
                Log.e(TAG, "sendOneByOneForwardMessage not support this contentType "
                        + contentType);
            }
            // The pause runs after every entry, including unsupported or skipped ones that reach
            // this point.
            try {
                Thread.sleep(FORWARD_DELAY);
            } catch (InterruptedException exception) {
                Log.e(TAG, "sendOneByOneForwardMessage InterruptedException");
            }
        }
    }

    /**
     * Clears every file and forward field, so only text and share info go out.
     */
    private void sendIndividualTextForwardMessage(MtsMessageParams subMessageParams,
                                                   MtsForwardMessageInfo mtsForwardMessageInfo) {
        subMessageParams.setTextContent(mtsForwardMessageInfo.getTextContent());
        subMessageParams.setShareInfo(mtsForwardMessageInfo.getShareInfo());
        subMessageParams.setFileContent(null);
        subMessageParams.setFileContentList(null);
        subMessageParams.setForwardMessageInfoList(null);
        Log.i(TAG, MtsLog.getForwardMtsLog(subMessageParams.getMsgId(), " send txt message."));
        // Sent directly, without the interrupt check of sendMtsMessageToRemote.
        sendMessageToService(subMessageParams);
    }

    /**
     * Keeps only the nested forward list, clearing both file fields.
     */
    private void sendIndividualMergedForwardMessage(MtsMessageParams subMessageParams,
                                                     MtsForwardMessageInfo mtsForwardMessageInfo) {
        subMessageParams.setForwardMessageInfoList(
                mtsForwardMessageInfo.getForwardMessageInfoList());
        subMessageParams.setFileContentList(null);
        subMessageParams.setFileContent(null);
        Log.i(TAG, MtsLog.getForwardMtsLog(subMessageParams.getMsgId(), " send forward message."));
        sendMessageToService(subMessageParams);
    }

    /**
     * Split media keeps its single content in addition to the list; the nested forward list is
     * cleared.
     */
    private void sendIndividualMediaForwardMessage(MtsMessageParams subMessageParams,
                                                    MtsForwardMessageInfo mtsForwardMessageInfo) {
        if (subMessageParams.isSplitMedia()) {
            subMessageParams.setFileContent(mtsForwardMessageInfo.getFileContent());
        }
        subMessageParams.setFileContentList(mtsForwardMessageInfo.getFileContentList());
        subMessageParams.setForwardMessageInfoList(null);
        subMessageParams.setTextContent(mtsForwardMessageInfo.getTextContent());
        subMessageParams.setShareInfo(mtsForwardMessageInfo.getShareInfo());
        Log.i(TAG, MtsLog.getForwardMtsLog(subMessageParams.getMsgId(), " send media file."));
        // Goes through sendMtsMessageToRemote, so an interrupted entry is cancelled and file names
        // are copied into the list first.
        sendMtsMessageToRemote(subMessageParams);
    }

    /**
     * Handles CMD_FORWARD_UPLOAD_FAIL. It marks the file failed and flags the top params, so the
     * final success callback also takes the failure path.
     */
    private void handleForwardUploadFail(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        // hasOneMoreFail stays set on the top params. handleForwardUploadSuccess checks it once
        // all uploads are finished.
        response.mMessageParams.setHasOneMoreFail(true);

        if (!response.isThumb) {
            response.mFileContent.setUploadStatus(2);
        } else {
            response.mFileContent.setThumbUploadStatus(2);
        }
        handleFailureForwardByType(msg);
    }

    /**
     * Chooses the failure handling by the top forward's content type. Both handleForwardUploadFail
     * and a final success with hasOneMoreFail set call it.
     */
    private void handleFailureForwardByType(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        final MtsMessageParams topMessageParams = response.mMessageParams;
        long topProcessId = topMessageParams.getProcessId();
        long subProcessId = response.mFileContent.getProcessId();
        Log.i(TAG, "handleForwardUploadFail processId is " + topProcessId
                + " subProcessId is " + subProcessId);
        // Type 12 interrupts its remaining uploads and retries once they are all finished.
        if (topMessageParams.getMsgContentType() == 12) {
            Log.i(TAG, "handleForwardUploadFail merged forward processId is " + topProcessId);
            handleMergedForwardMsg(topMessageParams);
        } else if (topMessageParams.getMsgContentType() == 11) {
            // For type 11, once every upload has finished, the next forward is triggered and the
            // remaining entries are sent, while the failed entry is retried separately.
            boolean isFwdAllUploadFinsh = isFwdUploadComplete(topMessageParams
                    .getForwardMessageInfoList());
            Log.i(TAG, "handleForwardUploadFail oneByOne fwd processId is "
                    + topProcessId + " isComplete? " + isFwdAllUploadFinsh);
            if (isFwdAllUploadFinsh) {
                Log.e(TAG, "All files upload, some of them fail."
                        + " Start trigger next. current fwd processId " + topProcessId);
                // The queue is advanced before the container check, so it advances even when the
                // forward was already handled.
                triggerNextIndividualFwd(topMessageParams);
                // A missing top params means sendOneByOneForwardMessage already ran and removed
                // it, so sending again is skipped.
                if (MessageSenderContainer.getInstance().getMtsMessageParam(topProcessId) == null) {
                    Log.e(TAG, "handleForwardUploadFail this forward has been handled "
                            + topProcessId);
                    // has been handled in forward
                    return;
                }
                // notify receiver here
                notifyReceiverSuccess(topMessageParams);
            }
            // retry the failed sub message
            MtsMessageParams subMessageParams = MessageSenderContainer.getInstance()
                    .getMtsMessageParam(subProcessId);
            // The failed entry is retried as a merged forward when it is type 12, and otherwise as
            // a file resend.
            if (subMessageParams != null) {
                if (subMessageParams.getMsgContentType() == 12) {
                    Log.i(TAG, "handleForwardUploadFail merged forward in one by one is "
                            + subProcessId);
                    handleMergedForwardMsg(subMessageParams);
                } else {
                    retryFailureFile(subMessageParams);
                }
            } else {
                Log.e(TAG, "handleForwardUploadFail forwardMessageParam is null "
                        + subProcessId);
            }
        } else {
            Log.e(TAG, "handleForwardUploadFail wrong contentType "
                    + topMessageParams.getMsgContentType());
        }
        // Runs for every content type: if the individual message was cancelled, its row becomes
        // user-cancelled.
        if (isSendFileInterrupt(subProcessId)) {
            Log.d(TAG, "forward message has been interrupted. subProcessId " + subProcessId);
            updateDbWhenStatusChange(
                    subProcessId, FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
        }
    }

    /**
     * True only when every entry passes HwMtsUtils.checkFileContentListStatus and every nested
     * forward list does as well. Null entries are skipped, and an empty list counts as complete.
     */
    private boolean isFwdUploadComplete(List<ForwardMessageInfo> forwardMessageInfoList) {
        Log.d(TAG, " isFwdUploadComplete = " + forwardMessageInfoList.size());
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                Log.e(TAG, "isFwdUploadComplete messageInfo == null");
                continue;
            }
            Log.d(TAG, "isFwdUploadComplete contentType = "
                    + forwardMessageInfo.getMsgContentType());
            // The per-entry decision is delegated to HwMtsUtils with status 2 and the flags shown.
            // A missing or empty content list is handled by that helper.
            boolean isComplete = HwMtsUtils.checkFileContentListStatus(
                    forwardMessageInfo.getFileContentList(),
                    2,
                    false, false, true);
            if (!isComplete) {
                return false;
            }

            List<ForwardMessageInfo> forwardMsgInfoList = forwardMessageInfo
                    .getForwardMessageInfoList();
            // Recursion covers forwards within forwards, so a failure deep inside keeps the top
            // forward incomplete.
            if (forwardMsgInfoList != null && !isFwdUploadComplete(forwardMsgInfoList)) {
                Log.d(TAG, "isFwdUploadComplete false forwardmessageInfolist " + forwardMessageInfo);
                return false;
            }
        }
        Log.d(TAG, "isFwdUploadComplete true");
        return true;
    }

    /**
     * Advances the one-by-one forward queue: polls this params, then starts a forward task for the
     * next type-11 entry.
     */
    public void triggerNextIndividualFwd(MtsMessageParams sendFile) {
        if (sendFile == null) {
            Log.e(TAG, "triggerNextIndividualFwd sendFile null");
            return;
        }
        Log.i(TAG, "triggerNextIndividualFwd sendType " + sendFile.getSendType()
                + " contentType " + sendFile.getMsgContentType());
        // Only content type 11 uses this queue; other types return without polling.
        if (sendFile.getMsgContentType() != 11) {
            Log.e(TAG, "triggerNextIndividualFwd not individual fwd ");
            return;
        }
        // When the poll fails (the params is not at the head or already removed), no next task
        // starts, which prevents starting two.
        if (!MtsMsgSenderController.getInstance().pollParamFromQueue(sendFile)) {
            Log.e(TAG, "triggerNextIndividualFwd Current file is removed or remove failed.");
            return;
        }
        Log.i(TAG, "triggerNextIndividualFwd successfully by processId "
                + sendFile.getProcessId());
        // Always peeks the type-11 queue, whatever the sendFile's other fields are.
        MtsMessageParams nextParams = MtsMsgSenderController.getInstance()
                .peekNextMessageParams(11);
        if (nextParams == null) {
            Log.e(TAG, "triggerNextIndividualFwd Next messageData is null.");
            return;
        }
        MtsThreadPool.getsInstance().executeNewTask(new MtsForwardTask(
                nextParams, mContext));
    }

    /**
     * Writes the status for a message. For a one-by-one forward (type 11), each individual
     * message's row is written instead of the top row.
     */
    private void updateSenderDb(MessageParams messageParams, FileStatus fileStatus,
                                 int voipStatus) {
        Log.e(TAG, "updateSenderDb processId " + messageParams.getProcessId()
                + " contentType " + messageParams.getMsgContentType());
        // Individual params come from getIndividualParams, which also rewrites their msg id and
        // content type from the entry.
        if (messageParams.getMsgContentType() == 11) {
            List<ForwardMessageInfo> messageInfos = messageParams.getForwardMessageInfoList();
            for (ForwardMessageInfo forwardMessageInfo : messageInfos) {
                Log.e(TAG, "updateSenderDb processId " + messageParams.getProcessId()
                        + " msgInfo " + forwardMessageInfo);
                if (!(forwardMessageInfo instanceof MtsForwardMessageInfo)) {
                    continue;
                }
                MtsForwardMessageInfo forwardMessageInfoMts = (MtsForwardMessageInfo)
                        forwardMessageInfo;
                // Entries whose params is no longer in the container are skipped, so their rows
                // keep their previous status.
                MessageParams subMessageParams = getIndividualParams(forwardMessageInfoMts);
                if (subMessageParams == null) {
                    continue;
                }
                Log.e(TAG, "updateSenderDb subProcessId "
                        + subMessageParams.getProcessId());
                updateSingleMsgInDb(subMessageParams, fileStatus, voipStatus);
            }
        } else {
            updateSingleMsgInDb(messageParams, fileStatus, voipStatus);
        }
    }

    /**
     * Builds a MessageData from the params' id, global id, time, signatures, content and option
     * types. MtsDataManager.updateMtsStatus writes it with the status.
     */
    private void updateSingleMsgInDb(MessageParams messageParams, FileStatus fileStatus,
                                      int voipStatus) {
        MessageData messageData = new MessageData();
        messageData.setId(messageParams.getMsgId());
        messageData.setGlobalMsgId(messageParams.getGlobalMsgId());
        messageData.setDate(messageParams.getMsgTime());
        messageData.setMsgSignature(messageParams.getBase64MsgSignature());
        messageData.setPubKeySignature(messageParams.getBase64SignatureByCloud());
        messageData.setContentType(messageParams.getMsgContentType());
        messageData.setMsgOpType(messageParams.getMsgOptionType());
        // The last StatusInfo argument is passed as null here.
        StatusInfo statusInfo = new StatusInfo(messageData, fileStatus, voipStatus, null);
        MtsDataManager.getInstance().updateMtsStatus(statusInfo);
    }

    /**
     * Handles CMD_FORWARD_UPLOAD_SUCCESS. It marks one file done and, once every upload in the
     * forward has finished, either sends it or routes to failure handling.
     */
    private void handleForwardUploadSuccess(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        final MtsMessageParams messageParams = response.mMessageParams;
        Log.d(TAG, "handleForwardUploadSuccess, isThumb=" + response.isThumb);
        if (messageParams == null) {
            return;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
        // A forward without entries has nothing to wait for, so the queue is advanced.
        if (forwardMessageInfoList == null) {
            triggerNextIndividualFwd(messageParams);
            return;
        }
        MtsMessageFileContent fileContent = response.mFileContent;
        if (fileContent == null) {
            Log.d(TAG, "fileContent is null.");
            triggerNextIndividualFwd(messageParams);
            return;
        }

        Log.i(TAG, MtsLog.getForwardMtsLog(
                messageParams.getMsgId(),
                "upload one file success. SubProcessId " + fileContent.getProcessId()
                        + " processId " + messageParams.getProcessId()));
        // Success sets status 1 on the main file or the thumbnail, matching the task that
        // finished.
        if (!response.isThumb) {
            fileContent.setUploadStatus(1);
        } else {
            fileContent.setThumbUploadStatus(1);
        }
        // Checked after each success, so only the last finishing upload triggers the send.
        boolean isFwdAllUploadFinsh = isFwdUploadComplete(forwardMessageInfoList);
        if (isFwdAllUploadFinsh) {
            Log.i(TAG, MtsLog.getForwardMtsLog(
                    messageParams.getMsgId(),
                    "All files upload success. start notify processId "
                            + messageParams.getProcessId()));
            // An earlier failure in the same forward sends this through the failure path, even
            // though this upload succeeded.
            if (messageParams.hasOneMoreFail()) {
                Log.e(TAG, "handleForwardUploadSuccess has one more failure "
                        + messageParams.getProcessId());
                handleFailureForwardByType(msg);
            } else {
                notifyReceiverSuccess(messageParams);
                triggerNextIndividualFwd(messageParams);
            }
        }
    }

    /**
     * Posts the sending of the message once its files are uploaded.
     *
     * @param messageParams MessageParams
     */
    public void notifyReceiverSuccess(final MtsMessageParams messageParams) {
        // Posting defers the send to this handler's thread after the current message, whichever
        // thread calls this method.
        post(() -> {
            if (messageParams.getMsgContentType() == 11) {
                Log.d(TAG, "send one by one forward message");
                sendOneByOneForwardMessage(messageParams);
            } else {
                Log.i(TAG, MtsLog.getSendMtsLog(
                        messageParams.getMsgId(), "Send MTS message."));
                sendMtsMessageToRemote(messageParams);
            }
        });
    }

    // Sends the message to the remote mts service
    public void sendMtsMessageToRemote(MtsMessageParams messageParams) {
        // Cancels instead of sending when the message was interrupted after its uploads finished.
        Log.d(TAG, "UploadProcessCallback: comId "
                + MoreStrings.toSafeString(messageParams.getRecipient())
                + " messageId = " + messageParams.getMsgId());
        // The cancel status is terminal, so the queue advances without the message going out.
        if (messageParams.isInterrupted()) {
            updateDbWhenStatusChange(messageParams.getProcessId(),
                    FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
            return;
        }
        // File names, thumb names and durations are copied into each list entry before the message
        // is cloned.
        messageParams = updateMessageParams(messageParams);
        sendMessageToService(messageParams);
    }

    /**
     * Sends a clone, so stripping local paths and rewriting the body never changes the cached
     * params that status updates and retries read.
     */
    private void sendMessageToService(MtsMessageParams messageParams) {
        // ParcelUtils.clone returns null on failure, and that fails the send immediately.
        MessageParams clonedMessageParams = (MessageParams) ParcelUtils.clone(messageParams);
        if (clonedMessageParams == null) {
            updateDbWhenStatusChange(messageParams.getProcessId(),
                    FileStatus.STATUS_SEND_MTS_MSG_FAIL, -1);
            return;
        }
        // Local file paths are removed from the copy before it leaves this process.
        HwMtsUtils.clearLocalFilePath(clonedMessageParams);
        // When a list exists, the single content is dropped so that each file goes out only once.
        if (clonedMessageParams.getFileContentList() != null) {
            clonedMessageParams.setFileContent(null);
        }
        updateNewMtsMsgIfHas(clonedMessageParams);
        // The first send asks for a retry task; retries themselves pass false.
        sendMessageInternal(clonedMessageParams, true);
    }

    /**
     * Sends through MsgFragmentManager, which calls sendMessage for each piece it produces. A
     * false result fails the message; otherwise a retry task is added when needRetry is set.
     */
    private void sendMessageInternal(final MessageParams messageParams, boolean needRetry) {
        // getClientKeyGroup comes from MessageSender and is used by the fragment manager.
        boolean success = MsgFragmentManager.sendMessage(messageParams, new MsgFragmentManager.FragmentInterface() {
            @Override
            public String[] getClientKeyGroup() {
                return MessageSender.getClientKeyGroup();
            }

            @Override
            public void sendMessage(MessageParams params) {
                // A RemoteException on a piece is only logged. The retry task, if there is one,
                // covers the missing ack.
                try {
                    mMtsService.sendMessage(params.getMsgId(), params.getRecipient(), params);
                } catch (RemoteException exception) {
                    Log.e(TAG, "Send message with exception.");
                }
            }
        });
        // Marks the send failed, which removes the params and starts the next queued message.
        if (!success) {
            Log.e(TAG, "serious error, can not send msg with " + needRetry);
            updateDbWhenStatusChange(messageParams.getProcessId(),
                FileStatus.STATUS_SEND_MTS_MSG_FAIL, -1);
        } else {
            // Retries pass false here, so a retry never stacks another retry task.
            if (needRetry) {
                addRetryTask(messageParams);
            }
        }
    }

    /**
     * Schedules resends of the same cloned params until a success or failure callback removes the
     * task, or the retries run out.
     */
    private void addRetryTask(MessageParams messageParams) {
        // A message already removed from the container gets no retry, so a result that arrived
        // early is not followed by resends.
        if (MessageSenderContainer.getInstance().getMessageParam(messageParams.getProcessId()) == null) {
            Log.e(TAG, "the message params not in container, do not add retry task");
            return;
        }
        // Keyed by the processId, so sendMtsMessageSuccess and sendMtsMessageFail remove it with
        // removeRetryTask(processId).
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(
                300000L, 3,
                messageParams.getProcessId(), 1) {
            // On timeout the same clone is sent again without a new retry task.
            @Override
            public void doTimeout() {
                Log.i(TAG, "Retry MTS message when timeout msgId = " + messageParams.getMsgId());
                retrySendMessageToService(messageParams);
            }

            // A login also resends immediately, because earlier attempts may have failed while
            // logged out.
            @Override
            public void doLoginSuccess() {
                Log.i(TAG, "Retry MTS message when login success msgId = "
                        + messageParams.getMsgId());
                retrySendMessageToService(messageParams);
            }

            // Exhausting retries writes a send failure, which is terminal and frees the queue.
            @Override
            public void doRetryExhausted() {
                Log.i(TAG, "Update MTS message when RetryExhausted msgId = "
                        + messageParams.getMsgId());
                updateDbWhenStatusChange(messageParams.getProcessId(),
                        FileStatus.STATUS_SEND_MTS_MSG_FAIL, -1);
            }

            // Skips the attempt while logged out. The attempt still counts, and doLoginSuccess
            // resends later.
            private void retrySendMessageToService(MessageParams messageParams) {
                Log.i(TAG, "Retry send MTS message. msgId = " + messageParams.getMsgId());
                if (!AppStateManager.isLogin()) {
                    Log.e(TAG, "Retry fail, user not login.");
                    return;
                }
                sendMessageInternal(messageParams, false);
            }
        });
    }

    /**
     * Interrupts every upload of a merged forward and retries only once all of them have finished.
     */
    private void handleMergedForwardMsg(MtsMessageParams messageParams) {
        long processId = messageParams.getProcessId();
        Log.i(TAG, "handleMergedForwardMsg merged forward is " + processId);
        // Interrupting first lets the remaining tasks end, so isFwdUploadComplete can become true.
        interruptUploadTasks(messageParams);
        boolean isFwdAllUploadFinsh = isFwdUploadComplete(messageParams
                .getForwardMessageInfoList());
        // retry only once all upload tasks have finished
        if (isFwdAllUploadFinsh) {
            retryFailureFile(messageParams);
        }
    }

    /**
     * Retries a failed forward upload by reloading the message from the database and resending it
     * with its retry count increased by one. Beyond 3 retries the message is marked as failed.
     */
    private void retryFailureFile(final MtsMessageParams messageParams) {
        // Prevents two failure callbacks from starting two retries of the same params. The flag is
        // not cleared in this method.
        if (messageParams.isMtsRetrying()) {
            Log.e(TAG, "retryFailureFile forwardMessageParam is retrying");
            return;
        }
        messageParams.setIsMtsRetrying(true);
        long processId = messageParams.getProcessId();
        // Example: count 3 resends as count 4; count 4 writes STATUS_UPLOAD_FAIL.
        if (messageParams.getSendFileRetryCount() <= 3) {
            // The message is reloaded from the database, because the params being retried may have
            // been altered for the forward.
            HwMessageData messageData = MessageDataManager.getMessageInfo(
                    mContext, messageParams.getMsgId(), true);
            int times = messageParams.getSendFileRetryCount();
            int sendType = messageData.getSendType();
            Log.d(TAG, "retryFailureFile processId " + processId + " times " + times
                    + " sendType " + sendType);
            messageData.setFileRetryCount(times + 1);
            resendFwdMts(messageData);
        } else {
            // Terminal failure: the params is removed and the next queued message starts.
            updateDbWhenStatusChange(processId, FileStatus.STATUS_UPLOAD_FAIL, -1);
        }
    }

    /**
     * Chooses how a failed forward entry is resent: forward content goes back through
     * forwardMtsFile, other content through MtsDataManager with the flag true.
     */
    private void resendFwdMts(HwMessageData messageData) {
        if (HwMessageData.isForwardContent(messageData.getMsgContentType())) {
            // This path skips the mShouldEnableSendAbility check that the CMD_FORWARD_MTS_FILE
            // command applies.
            forwardMtsFile(messageData);
            Log.i(TAG, MtsLog.getResendMtsLog(
                    messageData.getMsgId(),
                    " resendFwdMts merged forward message. processId "
                            + messageData.getProcessId()));
        } else {
            // The true flag is passed on to executeResendMts.
            MtsDataManager.getInstance().executeResendMts(messageData, true);
        }
    }

    /**
     * Sets the interrupt flag on every non-null upload task of the params. The tasks are not
     * removed from the list.
     */
    private void interruptUploadTasks(MtsMessageParams messageParams) {
        if (messageParams == null) {
            return;
        }
        List<HttpUploaderTask> uploadTaskList = messageParams.getUploaderTaskList();
        if (uploadTaskList == null) {
            return;
        }

        for (HttpUploaderTask task : uploadTaskList) {
            if (task != null) {
                task.setInterrupted(true);
            }
        }
    }

    /**
     * Creates the task list when missing, then appends the task, so cancelUploadFile and
     * interruptUploadTasks can reach it.
     */
    private void addUploadTaskToFileEntity(MtsMessageParams newMessageParams, HttpUploaderTask task) {
        if (newMessageParams == null) {
            Log.e(TAG, "add forward httpuploadtask fail.");
            return;
        } else {
            if (newMessageParams.getUploaderTaskList() == null) {
                newMessageParams.setUploaderTaskList(new ArrayList<>());
            }

            List<HttpUploaderTask> uploadTaskList = newMessageParams.getUploaderTaskList();
            Log.i(TAG, "addUploadTaskToFileEntity msgId " + newMessageParams.getMsgId()
                    + " processId " + newMessageParams.getProcessId());
            uploadTaskList.add(task);
        }
    }

    /**
     * CMD_FORWARD_MTS only stores the forward's database rows through MtsDataManager. Uploading
     * and sending start from there, not here.
     */
    private void forwardMts(Message message) {
        if (!mShouldEnableSendAbility) {
            Log.d(TAG, "send fwd ability has been stopped");
            return;
        }
        HwMessageData messageData = (HwMessageData) message.obj;
        Log.d(TAG, "onForwardMtsFile messageId = " + messageData.getMsgId());
        // Dropped without a status update while sending is disabled.
        MtsDataManager.getInstance().insertForwardMessageInfo(messageData);
    }

    /**
     * Result of the cloud delete request: success and failure are only logged, and a failure is
     * not retried.
     */
    private static class DeleteMediaFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams msgParams;

        DeleteMediaFileResponseCallback(MtsMessageParams msgParams) {
            this.msgParams = msgParams;
        }

        @Override
        public void onRequestSuccess(int retCode, String response) {
            Log.d(TAG, "DeleteMediaFileResponseCallback onRequestSuccess");
        }

        @Override
        public void onRequestFailure(int errorCode, String errorMsg) {
            Log.e(TAG, "DeleteMediaFileResponseCallback onRequestFailure msgid = "
                    + msgParams.getMsgId());
        }
    }

    /**
     * Called by the remote service with send results. Every state change is re-posted to the
     * handler with obtainMessage, so it runs in order with the other commands.
     */
    private class CaasMtsMessageCallback extends ICaasMtsMessageCallback.Stub {
        /**
         * Acts only on send results for messages this handler still tracks and that are not marked
         * for IM handling.
         */
        @Override
        public void onMessageSent(MessageParams messageParams, int responseStatus) {
            if (messageParams == null) {
                Log.e(TAG, "params is null");
                return;
            }
            // Option types 2, 3 and 10 are ignored. Type 4 posts CMD_REVOKE_SUCCESS and is not
            // treated as a send result.
            if (!isOptTypeNeedToHandle(messageParams.getMsgOptionType(), messageParams)) {
                return;
            }

            // Returns until MsgFragmentManager reports that every fragment of the message has been
            // received.
            if (!MsgFragmentManager.checkFragmentFullReceive(messageParams, false)) {
                return;
            }

            MessageParams internalParams = null;
            long processId = 0L;
            // 1: internal system notify ack, matched by global message id
            if (messageParams.getInternalMsgType() == 1) {
                // Internal type 1 acks are matched by global message id, and the container's own
                // params replaces the echoed one, so the success handler sees a params with a
                // valid processId.
                internalParams = MessageSenderContainer.getInstance()
                        .getMessageParamsByGlobalMsgId(messageParams.getGlobalMsgId());
                Log.i(TAG, "onMessageSent INTERNAL_SYSTEM_NOTIFY_ACK " + messageParams.getGlobalMsgId());
                // processId stays 0 on this branch; it is used only in the log line below.
                messageParams = internalParams;
            } else {
                // Ordinary acks are matched by the processId echoed back from the send.
                processId = messageParams.getProcessId();
                internalParams = MessageSenderContainer.getInstance().getMessageParam(processId);
            }

            // A missing params means the message is no longer tracked; IM-handled params belong to
            // another sender.
            if (internalParams == null || internalParams.isShouldHandleByIm()) {
                // handle by Im
                Log.i(TAG, "Send IM message success return processId " + processId);
                return;
            }
            Log.i(TAG, MtsLog.getSendMtsLog(messageParams.getMsgId(),
                    "Send MTS message success." + messageParams.getGlobalMsgId()));
            // arg1 carries the response status, but sendMtsMessageSuccess does not read it.
            obtainMessage(CMD_SEND_MST_MESSAGE_SUCCESS, responseStatus, 0,
                    messageParams).sendToTarget();
        }

        /**
         * Posts CMD_SEND_MST_MESSAGE_FAIL with the error code in arg1 for messages that are still
         * tracked and not IM-handled.
         */
        @Override
        public void onMessageSendFailed(MessageParams messageParams, int errorCode) {
            Log.d(TAG, "Callback onMessageSendFailed. response " + errorCode);
            if (messageParams == null) {
                Log.e(TAG, "params is null");
                return;
            }
            // A null params means a failed revoke (type 4) posts nothing.
            if (!isOptTypeNeedToHandle(messageParams.getMsgOptionType(), null)) {
                return;
            }
            long processId = messageParams.getProcessId();
            // Messages that are no longer tracked are ignored before the IM check, so no failure
            // is posted for them.
            MessageParams messageParamsCache = MessageSenderContainer.getInstance().
                    getMessageParam(processId);
            if (messageParamsCache == null) {
                return;
            }

            Log.i(TAG, MtsLog.getSendMtsLog(messageParams.getMsgId(),
                    "Send MTS message fail. global msg id " + messageParams.getGlobalMsgId()));
            if (messageParamsCache.isShouldHandleByIm()) {
                Log.i(TAG, "Send IM message fail return processId " + processId);
                return;
            }
            // sendMtsMessageFail writes arg1 as the error code of the status update.
            obtainMessage(CMD_SEND_MST_MESSAGE_FAIL, errorCode, 0, messageParams)
                    .sendToTarget();
        }

        /**
         * Incoming messages are not handled by this sender.
         */
        @Override
        public void onMessageReceived(String s, Bundle bundle) {

        }

        // Option type 4 is a revoke and is handled separately.
        private boolean isOptTypeNeedToHandle(int optType, MessageParams messageParams) {
            // Option types 2, 3 and 10 are not send results for this handler.
            switch (optType) {
                case 2:
                case 3:
                case 10:
                    return false;
                // The revoke command is posted only when the caller passed params;
                // onMessageSendFailed passes null.
                case 4:
                    if (messageParams != null) {
                        obtainMessage(CMD_REVOKE_SUCCESS, messageParams).sendToTarget();
                    }
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Carries one upload result from a pool thread to the handler: the content, whether it was the
     * thumbnail, and the top forward params.
     */
    private static class ForwardUploadResponse {
        private MtsMessageFileContent mFileContent;
        private boolean isThumb;
        private MtsMessageParams mMessageParams;

        ForwardUploadResponse(MtsMessageFileContent fileContent, boolean isThumb,
                               MtsMessageParams messageParams) {
            this.mFileContent = fileContent;
            this.isThumb = isThumb;
            this.mMessageParams = messageParams;
        }
    }

    /**
     * Wraps one forward upload. Success and failure are both re-posted to the handler, so content
     * statuses change only on the handler thread.
     */
    private class ForwardUploadProcessCallback implements UploadProcessCallBack {
        private MtsMessageFileContent mFileContent;
        private boolean mIsThumb;
        private MtsMessageParams mMessageParams;

        ForwardUploadProcessCallback(MtsMessageParams messageParams,
                                      MtsMessageFileContent fileContent,
                                      boolean isThumb) {
            this.mMessageParams = messageParams;
            this.mFileContent = fileContent;
            this.mIsThumb = isThumb;
        }

        /**
         * transferStatus and resultData are not passed on. The handler only learns which file
         * (main or thumbnail) failed.
         */
        @Override
        public void onProcessFailure(int transferStatus, Bundle resultData) {
            ForwardUploadResponse response = new ForwardUploadResponse(mFileContent,
                    mIsThumb, mMessageParams);
            obtainMessage(CMD_FORWARD_UPLOAD_FAIL, response).sendToTarget();
        }

        /**
         * The result code is not used; reaching this callback is what counts as success.
         */
        @Override
        public void onProcessSuccess(int resultCode, Bundle resultData) {
            ForwardUploadResponse response = new ForwardUploadResponse(mFileContent,
                    mIsThumb, mMessageParams);
            obtainMessage(CMD_FORWARD_UPLOAD_SUCCESS, response).sendToTarget();
        }

        /**
         * Forward uploads report no progress.
         */
        @Override
        public void onProcessProgress(long uploadLength, long dataLength) {

        }
    }
}
