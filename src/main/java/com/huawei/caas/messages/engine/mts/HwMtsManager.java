/*
 * Wraps a remote MTS service binder so the messaging engine can send, download, cancel, forward
 * and revoke file messages. init builds the singleton once: it calls the service's init(0),
 * registers the cloud callback through the constructor, sets up the sender and receive handlers
 * and the data manager, installs an MtsPluginImp into MtsPlugin and adds an app state listener.
 * Most entry points check that init has run, validate their arguments and then post a Message to
 * MtsMsgSenderHandler or MtsMsgReceiveHandler, so the work runs on those handlers and not on the
 * caller's thread. updateService swaps the binder in the manager and in both handlers, and destroy
 * unregisters the callback and clears the singleton. The encoder calls skip the handlers and go
 * straight to the remote service under the class lock.
 */
package com.huawei.caas.messages.engine.mts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;

import java.util.List;

public class HwMtsManager {
    private static final String TAG = "HwMtsManager";
    /**
     * Assigned in init and cleared in destroy, both under the class lock. isManagerInit and
     * getMtsService read it without that lock, and volatile makes a new value visible to them.
     */
    private static volatile HwMtsManager sInstance;
    /**
     * Stored and returned only. This class never calls it.
     */
    private static AppFileUtilCallBack sAppFileUtilCallback;
    /**
     * Binder that every remote call goes through. updateService replaces it.
     */
    private ICaasMtsService mService;
    /**
     * A single listener instance shared by every init. The flag below makes sure AppStateManager
     * receives it at most once, even when init runs again after destroy.
     */
    private static MtsAppStateListener sMtsAppStateListener = new MtsAppStateListener();
    private static boolean sIsAppStateListenerAdded = false;
    /**
     * sendFile can also return a nonzero code from isValidMtsForSend, so callers should test for
     * RET_OK rather than for RET_ERR.
     */
    private static final int RET_OK = 0;
    private static final int RET_ERR = 1;

    /**
     * singleton.
     *
     * @param mtsService mtsservice
     */
    private HwMtsManager(ICaasMtsService mtsService) {
        mService = mtsService;
        // If registration fails, the error is only logged and the manager is still built with this
        // binder.
        try {
            mService.registerMtsCloudCallback(HwMtsCloudCallback.getInstance());
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to register MTS message cloud listener.");
        }
    }

    /**
     * init.
     *
     * @param context context
     * @param aidlMtsService mtsservice
     *
     * @return HwMtsManager
     */
    public static HwMtsManager init(Context context, ICaasMtsService aidlMtsService) {
        // Bad arguments return null instead of throwing, so callers must null-check the result.
        if (aidlMtsService == null || context == null) {
            Log.e(TAG, "params error");
            return null;
        }
        // Uses the same monitor as the static synchronized methods and getInstance, so init,
        // destroy and the encoder calls never overlap.
        synchronized (HwMtsManager.class) {
            if (sInstance == null) {
                Log.i(TAG, "create HwMtsManager.");
                try {
                    // A failure here is only logged and creation goes on. The constructor then
                    // registers the cloud callback on the same binder.
                    aidlMtsService.init(0);
                } catch (RemoteException e) {
                    Log.e(TAG, "init mts cloud api remote exception");
                }
                // sInstance becomes visible before the handlers and the plugin are set up. Entry
                // points therefore null-check the handler instances as well as the manager.
                sInstance = new HwMtsManager(aidlMtsService);
                MtsMsgSenderHandler.init(context, aidlMtsService);
                MtsMsgReceiveHandler.init(context, aidlMtsService);
                MtsDataManager.init(context);
                MtsPlugin.setInterface(new MtsPluginImp());
                setAppStateListener();
            }
            // A second call returns the existing instance and ignores the new context and service.
            // updateService is the way to swap the binder.
            return sInstance;
        }
    }

    /**
     * Shared guard for the entry points. When the manager is missing it logs a hint to call init
     * and returns false.
     */
    private static boolean isManagerInit() {
        if (sInstance == null) {
            Log.e(TAG, "Please call HwMtsManager.init(Context context, ICaasMtsService service) first.");
            return false;
        }
        return true;
    }

    /**
     * Runs without the class lock. A null service or a missing manager leaves everything
     * unchanged. Otherwise it repeats init(0) and callback registration on the new binder and
     * passes it to each handler that exists.
     */
    public static void updateService(ICaasMtsService mtsService) {
        Log.i(TAG, "Update MTS remote service.");
        if (mtsService == null || !isManagerInit()) {
            return;
        }
        // The new binder is stored before the remote calls, so it stays in use even if they throw.
        sInstance.mService = mtsService;
        try {
            mtsService.init(0);
            mtsService.registerMtsCloudCallback(HwMtsCloudCallback.getInstance());
        } catch (RemoteException e) {
            Log.e(TAG, "Remote exception when service init.");
        }
        if (MtsMsgReceiveHandler.getInstance() != null) {
            MtsMsgReceiveHandler.getInstance().updateService(mtsService);
        }
        if (MtsMsgSenderHandler.getInstance() != null) {
            MtsMsgSenderHandler.getInstance().updateService(mtsService);
        }
    }

    public static void setAppFileUtilCallback(AppFileUtilCallBack callback) {
        // No null check, so passing null clears the callback.
        sAppFileUtilCallback = callback;
    }

    public static AppFileUtilCallBack getAppFileUtilCallback() {
        return sAppFileUtilCallback;
    }

    /**
     * Implemented by the app to turn raw file bytes into a file name suffix.
     */
    public interface AppFileUtilCallBack {
        String getFileSuffix(byte[] fileData);
    }

    /**
     * Set encode callback of the MTS service.
     *
     * @param callback ICaasEncodeDataCallback
     */
    public static synchronized void setEncodeCallback(ICaasEncodeDataCallback callback) {
        Log.i(TAG, "setEncodeCallback HwMtsManager");
        if (!isManagerInit()) {
            return;
        }
        // A null callback is only logged and is still forwarded to the service.
        if (callback == null) {
            Log.e(TAG, "setEncodeCallback HwMtsManager - invalid callback!");
        }
        try {
            sInstance.mService.setEncodeCallback(callback);
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to setEncodeCallback.");
        }
    }

    /**
     * Create encoder via the MTS service.
     *
     * @param name name
     *
     * @return int
     */
    public static synchronized int createEncoder(String name) {
        // When the manager is missing or the call throws, the method returns RET_ERR (1).
        // Otherwise the service's own return value passes through unchanged.
        Log.i(TAG, "createEncoder HwMtsManager");
        if (!isManagerInit()) {
            return RET_ERR;
        }
        try {
            return sInstance.mService.createEncoder(name);
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to createEncoder.");
            return RET_ERR;
        }
    }

    /**
     * Encode data via the MTS service.
     *
     * @param data data to encode
     */
    public static synchronized void encode(byte[] data) {
        // A RemoteException is logged and dropped, so the caller gets no sign that encoding
        // failed.
        if (!isManagerInit()) {
            return;
        }
        try {
            sInstance.mService.encode(data);
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to encode.");
        }
    }

    /**
     * Delete encoder via the MTS service.
     *
     */
    public static synchronized void deleteEncode() {
        Log.i(TAG, "deleteEncode HwMtsManager");
        if (!isManagerInit()) {
            return;
        }
        try {
            sInstance.mService.deleteEncode();
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to deleteEncode.");
        }
    }

    /**
     * getInstance.
     * @return HwMtsManager or null.
     */
    public static HwMtsManager getInstance() {
        // Taking the class lock means this waits for an init or destroy that is still running.
        synchronized (HwMtsManager.class) {
            if (sInstance == null) {
                Log.e(TAG, "getInstance return null");
            }
            return sInstance;
        }
    }

    /**
     * getMtsService.
     * @return ICaasMtsService or null.
     */
    public static ICaasMtsService getMtsService() {
        // Lock-free read. Returns null when no manager exists.
        if (sInstance == null) {
            Log.e(TAG, "getInstance return null");
            return null;
        }
        return sInstance.mService;
    }

    /**
     * Called only from init, while the class lock is held.
     */
    private static void setAppStateListener() {
        if (!sIsAppStateListenerAdded) {
            AppStateManager.addAppStateListener(sMtsAppStateListener);
            sIsAppStateListenerAdded = true;
        }
    }

    /**
     * Destroy the instance.
     *
     */
    public static synchronized void destroy() {
        // Only the cloud callback and the singleton are cleared here. The handlers, the plugin and
        // the app state listener remain as they are.
        Log.i(TAG, "destroy HwMtsManager");
        if (!isManagerInit()) {
            return;
        }
        try {
            sInstance.mService.unRegisterMtsCloudCallback(HwMtsCloudCallback.getInstance());
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to unregister MTS message cloud listener.");
        }
        // From here on, isManagerInit fails, so the entry points return early until init runs
        // again.
        sInstance = null;
    }

    /**
     * Generate the copy path of a file.
     *
     * @param context Context
     * @param originalPath original file name
     * @param destinationDir destination path, also returned when the params are not valid
     *
     * @return String
     */
    public String generateFilePath(Context context, String originalPath, String destinationDir) {
        // Each rejected case returns destinationDir unchanged instead of null. Only input that
        // passes every check reaches HwMtsUtils.getCopyPath.
        if (!isManagerInit()) {
            return destinationDir;
        }
        if (context == null) {
            Log.e(TAG, "Context is not valid.");
            return destinationDir;
        }
        if (!FileUtils.isValidName(originalPath)) {
            Log.e(TAG, "Param(fileName) is not valid.");
            return destinationDir;
        }
        return HwMtsUtils.getCopyPath(context, originalPath, destinationDir);
    }

    /**
     * Add message to send file and send file.
     *
     * @param messageList the message list,  parse messageData and sendFile.
     *
     * @return RET_OK, RET_ERR or the validation result of a message
     */
    public int sendFile(List<HwMessageData> messageList) {
        // Every non-null message is validated before anything is posted. The first failure returns
        // its code and nothing in the list is sent. Null entries are skipped but stay in the list
        // handed to the handler.
        Log.d(TAG, "sendFile now.");
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (messageList == null) {
            Log.e(TAG, "Param(sendFileList) is null.");
            return RET_ERR;
        }
        for (HwMessageData messageData : messageList) {
            if (messageData == null) {
                continue;
            }
            // For new-pipeline content types, the text content is overwritten with the parsed
            // pipeline JSON before validation. This modifies the caller's message objects.
            if (AdvancedCommonUtils.isNewPipeLineMsgContentType(messageData.getMsgContentType())) {
                messageData.setTextContent(GsonUtils.parseJsonString(messageData.getNewPipelineMsgContent()));
            }
            int ret = messageData.isValidMtsForSend();
            if (ret != RET_OK) {
                return ret;
            }
        }
        // The same list object goes to the sender handler's thread as Message.obj, so the caller
        // should not change it afterwards.
        MtsMsgSenderHandler.getInstance()
            .obtainMessage(MtsMsgSenderHandler.CMD_SEND_MTS, messageList)
            .sendToTarget();
        return RET_OK;
    }

    /**
     * Download the file of message.
     *
     * @param messageId the message which mts belong to
     * @param mediaId media id of the file
     *
     * @return RET_OK or RET_ERR
     */
    public static int downloadFileByUser(long messageId, String mediaId) {
        // A messageId of 0 is accepted and only negative ids are rejected. mediaId is not checked
        // and may be null.
        Log.i(TAG, "downloadFileByUser messageId " + messageId + " mediaId " + mediaId);
        if (!isManagerInit() || MtsMsgReceiveHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (messageId < 0) {
            Log.e(TAG, "downloadFileByUser invalid params");
            return RET_ERR;
        }
        Bundle bundle = new Bundle();
        // These key strings are the contract with the receive handler that reads the bundle.
        bundle.putLong("messageId", messageId);
        bundle.putString("mediaId", mediaId);
        MtsMsgReceiveHandler.getInstance()
            .obtainMessage(MtsMsgReceiveHandler.CMD_DOWNLOAD_MTS, bundle)
            .sendToTarget();
        return RET_OK;
    }

    /**
     * Stop downloading the file of message.
     *
     * @param messageId the message which mts belong to
     * @param mediaId media id of the file
     *
     * @return RET_OK or RET_ERR
     */
    public static int cancelDownloadFile(long messageId, String mediaId) {
        // Same checks and bundle as downloadFileByUser. Only the command differs.
        Log.i(TAG, "cancelDownloadFile messageId " + messageId + " mediaId " + mediaId);
        if (!isManagerInit() || MtsMsgReceiveHandler.getInstance() == null) {
            return RET_ERR;
        }
        if (messageId < 0) {
            Log.e(TAG, "cancelDownloadFile invalid params");
            return RET_ERR;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("messageId", messageId);
        bundle.putString("mediaId", mediaId);
        MtsMsgReceiveHandler.getInstance()
            .obtainMessage(MtsMsgReceiveHandler.CMD_CANCEL_DOWNLOAD, bundle)
            .sendToTarget();
        return RET_OK;
    }

    /**
     * Cancel sending the file of message.
     *
     * @param messageId the message which mts belong to
     */
    public void cancelSendFile(long messageId) {
        // The method returns nothing, so a missing handler or a negative id is dropped with at
        // most a log line.
        Log.i(TAG, MtsLog.getCancelMtsLog(messageId, "cancel file start."));
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return;
        }
        if (messageId < 0) {
            Log.e(TAG, "cancelSendFile invalid params");
            return;
        }
        // obtainMessage(int, Object) autoboxes messageId, so the handler receives a Long in
        // Message.obj.
        MtsMsgSenderHandler.getInstance()
            .obtainMessage(MtsMsgSenderHandler.CMD_CANCEL_SEND_MTS, messageId)
            .sendToTarget();
    }

    /**
     * Called when a message is deleted to remove its task from queue.
     *
     * @param messageId the message id which need remove from queue.
     * @param deleteType the delete type, 1 or 2.
     *
     * @return RET_OK or RET_ERR
     */
    public int onMessageDelete(long messageId, int deleteType) {
        // Unlike the other entry points, messageId is not range-checked here.
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return RET_ERR;
        }
        // Only delete types 1 and 2 are accepted. For example, 3 returns RET_ERR and posts
        // nothing.
        if (deleteType != 1 && deleteType != 2) {
            Log.i(TAG, "Unsupport delete type(" + deleteType + ").");
            return RET_ERR;
        }
        Log.i(TAG, "On message delete.id " + messageId + " deleteType " + deleteType);
        Bundle bundle = new Bundle();
        bundle.putLong("key_delete_id", messageId);
        bundle.putInt("key_delete_type", deleteType);
        MtsMsgSenderHandler.getInstance()
            .obtainMessage(MtsMsgSenderHandler.CMD_ON_MESSAGE_DELETE, bundle)
            .sendToTarget();
        return RET_OK;
    }

    /**
     * Ignored silently when the manager or the sender handler is missing.
     */
    public void setSendStatusCallback(SendStatusCallback mListener) {
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return;
        }
        MtsMsgSenderHandler.getInstance().setSendFileListener(mListener);
    }

    public void removeSendStatusCallback(SendStatusCallback mListener) {
        if (!isManagerInit() || MtsMsgSenderHandler.getInstance() == null) {
            return;
        }
        MtsMsgSenderHandler.getInstance().removeSendFileListener(mListener);
    }

    /**
     * Registers the listener only if the receive handler already exists. There is no result to
     * tell the caller it was dropped.
     */
    public void setDownloadStatusCallback(DownloadStatusCallback mListener) {
        if (!isManagerInit()) {
            return;
        }
        if (MtsMsgReceiveHandler.getInstance() != null) {
            MtsMsgReceiveHandler.getInstance().setDownloadStatusCallback(mListener);
        }
    }

    public void removeDownloadStatusCallback(DownloadStatusCallback mListener) {
        if (!isManagerInit()) {
            return;
        }
        if (MtsMsgReceiveHandler.getInstance() != null) {
            MtsMsgReceiveHandler.getInstance().removeDownloadStatusCallback(mListener);
        }
    }

    public interface DownloadStatusCallback {
        void onDownloadStatusChange(StatusInfo statusInfo);

        void onDownloadProgress(ProgressInfo progressInfo);
    }

    public interface SendStatusCallback {
        void onFileProcessStatusChange(StatusInfo statusInfo);

        void onUploadProgress(ProgressInfo progressInfo);
    }

    /**
     * Adapter that init installs into MtsPlugin. Each method drops the call when the handler it
     * needs is absent. recreateFileContent and revokeMessage run on the caller's thread, while the
     * rest are posted.
     */
    private static class MtsPluginImp implements MtsPlugin.MtsInf {
        @Override
        public void processReceiveMts(Bundle bodyBundle) {
            if (MtsMsgReceiveHandler.getInstance() != null) {
                MtsMsgReceiveHandler.getInstance()
                    .obtainMessage(MtsMsgReceiveHandler.CMD_ON_RECEIVE_MTS, bodyBundle)
                    .sendToTarget();
            }
        }

        @Override
        public void revokeMts(long messageId) {
            if (MtsMsgReceiveHandler.getInstance() != null) {
                MtsMsgReceiveHandler.getInstance()
                    .obtainMessage(MtsMsgReceiveHandler.CMD_REVOKE_RECEIVE_MTS, messageId)
                    .sendToTarget();
            }
        }

        /**
         * Same checks as forwardMergedMtsMessage but posts CMD_FORWARD_MTS instead of
         * CMD_FORWARD_MTS_FILE.
         */
        @Override
        public void forwardMtsMessage(HwMessageData message) {
            if (message == null) {
                Log.e(TAG, "Forward fail, messageData is null.");
                return;
            }
            Log.i(TAG, MtsLog.getForwardMtsLog(message.getMsgId(), "Forward mts message start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance()
                    .obtainMessage(MtsMsgSenderHandler.CMD_FORWARD_MTS, message)
                    .sendToTarget();
            }
        }

        @Override
        public void forwardMergedMtsMessage(HwMessageData message) {
            if (message == null) {
                Log.e(TAG, "Forward merged fail, messageData is null.");
                return;
            }
            Log.i(TAG, MtsLog.getForwardMtsLog(message.getMsgId(), "Forward merged mts message start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance()
                    .obtainMessage(MtsMsgSenderHandler.CMD_FORWARD_MTS_FILE, message)
                    .sendToTarget();
            }
        }

        @Override
        public MessageFileContent recreateFileContent(MessageFileContent content) {
            // Returns null when no sender handler exists, so callers must handle a null content.
            if (MtsMsgSenderHandler.getInstance() != null) {
                return MtsMsgSenderHandler.getInstance().recreateFileContent(content);
            }
            return null;
        }

        @Override
        public boolean revokeMessage(long messageId, int cloudState, String messageContent) {
            Log.i(TAG, MtsLog.getRevokeMtsLog(messageId, "revokeMessage start."));
            // true only means the request reached the sender handler, not that the revoke
            // succeeded.
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance().revokeMts(messageId, cloudState, messageContent);
                return true;
            } else {
                Log.e(TAG, "Instance of MtsMsgSenderHandler is null when revoke message");
                return false;
            }
        }

        @Override
        public void resendMtsMessasge(HwMessageData message) {
            if (message == null) {
                Log.e(TAG, "Resend fail, messageData is null.");
                return;
            }
            Log.i(TAG, MtsLog.getResendMtsLog(message.getMsgId(), "resendMtsMessasge start."));
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance()
                    .obtainMessage(MtsMsgSenderHandler.CMD_RESEND_MTS, message)
                    .sendToTarget();
            }
        }

        @Override
        public void msgHandleByMts(HwMessageData messageData) {
            // messageData is posted as given, without a null check.
            if (MtsMsgSenderHandler.getInstance() != null) {
                MtsMsgSenderHandler.getInstance()
                    .obtainMessage(MtsMsgSenderHandler.CMD_SHOULD_HANDLE_BY_MTS, messageData)
                    .sendToTarget();
            }
        }
    }

    /**
     * Turns app start and stop into enabling and disabling all downloads and sends. Login changes
     * are ignored.
     */
    private static class MtsAppStateListener extends AppStateManager.AppStateListener {
        @Override
        public void onLoginStateChange(int state, int abilityId, int errorCode) {
        }

        private void enableReceiver(boolean isEnableAbility) {
            Bundle bundle = new Bundle();
            // The flag travels in the message's data bundle (set through setData), not in obj.
            bundle.putBoolean("message_is_enable_ability", isEnableAbility);
            Message message = MtsMsgReceiveHandler.getInstance()
                .obtainMessage(MtsMsgReceiveHandler.CMD_SET_ENABLE_ALL_DOWNLOAD);
            message.setData(bundle);
            message.sendToTarget();
        }

        private void enableSender(boolean isEnableAbility) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("message_is_enable_ability", isEnableAbility);
            Message message = MtsMsgSenderHandler.getInstance()
                .obtainMessage(MtsMsgSenderHandler.CMD_SET_ENABLE_ALL_SEND);
            message.setData(bundle);
            message.sendToTarget();
        }

        @Override
        public void onStart(Bundle bundle) {
            Log.i(TAG, "MtsAppStateListener onStart");
            // The listener stays registered after destroy, so this check makes start and stop
            // events no-ops while no manager exists.
            if (sInstance == null) {
                return;
            }
            // The receiver is switched first and then the sender, both with the same flag.
            enableReceiver(true);
            enableSender(true);
        }

        @Override
        public void onStop(Bundle bundle) {
            Log.i(TAG, "MtsAppStateListener onStop");
            if (sInstance == null) {
                return;
            }
            enableReceiver(false);
            enableSender(false);
        }
    }
}
