package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.task.CaasHandler;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.fts.IChannelStateListener;
import com.huawei.caas.messages.aidl.fts.IFtsStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;

import java.util.List;

/**
 * The messaging engine's P2P file transfer: registered as the HiTrans plugin, it sends the file of a sent P2P
 * message to its recipient's device through the file transfer service (HwFtsApi), keeps the transfer in
 * HwFtsTaskRecords, its state in the message's FtsMsgInfo, and lets ConnectController keep the link, whose
 * notices to the remote device go as user choices on the message.
 */
public final class HwFtsManager implements HiTransPlugin.HiTransInf, ConnectController.Connector,
        IFtsStateListener, IChannelStateListener {
    private static final String TAG = "HwFtsManager";

    private static final int STATE_FAILED = 1001;

    private static final int STATE_RECEIVING = 1011;

    private static final int STATE_SENDING = 1012;

    private static volatile HwFtsManager sInstance;

    private final Context mContext;

    private final HwFtsApi mApi;

    private final ConnectController mController;

    private final Handler mHandler = CaasHandler.getDefualtHandler();

    private HwFtsManager(Context context, HwFtsApi api) {
        mContext = context;
        mApi = api;
        mController = ConnectController.init(this, context);
    }

    /**
     * Binds the file transfer service and registers the P2P transfer as the engine's HiTrans plugin.
     *
     * @param context context
     * @param service the file transfer service
     * @return the manager, null without a context or service
     */
    public static HwFtsManager init(Context context, ICaasFtsService service) {
        if (context == null || service == null) {
            Log.e(TAG, "params error");
            return null;
        }
        synchronized (HwFtsManager.class) {
            if (sInstance == null) {
                sInstance = new HwFtsManager(context, HwFtsApi.init(service));
                sInstance.mApi.setChannelStateListener(sInstance);
                HiTransPlugin.setInterface(sInstance);
            }
            return sInstance;
        }
    }

    /**
     * Sends the remote device of the message's transfer a user choice (a notice about the link) on that message,
     * with the transfer's file id.
     *
     * @param context context
     * @param userChoice the choice
     * @param msgId the message of the transfer
     */
    public static void sendUserChoice(Context context, int userChoice, long msgId) {
        TaskRecord task = HwFtsTaskRecords.getInstance().getTaskByMsgId(msgId);
        HwMessageData data = MessageDataManager.getMessageInfo(context, msgId, false);
        int result = MessageSender.sendUserChoice(userChoice, task == null ? 0 : task.getFileId(), data);
        Log.i(TAG, "sendUserChoice " + userChoice + " msgId " + msgId + " result " + result);
    }

    /**
     * The user lets the transfers with this remote device use the cellular network: their link is made again.
     *
     * @param remoteId the remote device
     */
    public static void allowCellular(String remoteId) {
        HwFtsTaskRecords.getInstance().allowCellular(remoteId);
        HwFtsManager manager = sInstance;
        if (manager != null) {
            manager.mController.onAllowCellular(remoteId);
        }
    }

    /**
     * A registered plugin has its transfer service, so P2P files may be sent.
     */
    @Override
    public void checkIfAllowSend(HiTransPlugin.AllowSendCallback callback, MessageParams params) {
        callback.onResult(0);
    }

    /**
     * The P2P message has been sent: its file goes to the recipient's device.
     */
    @Override
    public void prepareSend(MessageParams params) {
        // The sender has cleared the keys of the sent message's files: the stored file keeps its key.
        MessageFileContent content = getFileContent(MtsDataManager.getInstance().mtsQueryMsgInfo(params.getMsgId()));
        String remoteId = params.getRecipient();
        if (content == null || TextUtils.isEmpty(content.getFilePath()) || TextUtils.isEmpty(remoteId)) {
            Log.e(TAG, "prepareSend without file or recipient, msgId " + params.getMsgId());
            return;
        }
        int fileId = mApi.generateFileId(remoteId);
        HwFtsTaskRecords.getInstance().addTask(new TaskRecord(params.getMsgId(), remoteId, fileId, true));
        if (mController.getP2pChannel(remoteId) == null) {
            mController.addP2pChannel(remoteId);
        }
        mApi.prepareConnect(remoteId);
        FtsMsgInfo.insertFtsMsgInfo(mContext, STATE_SENDING, params.getMsgId());
        int result = mApi.sendFile(remoteId, content.getFilePath(), fileId, content.getFileAesKey(), this);
        Log.i(TAG, "prepareSend msgId " + params.getMsgId() + " fileId " + fileId + " result " + result);
        if (result != 0) {
            onFtsStateChanged(remoteId, fileId, STATE_FAILED, result);
        }
    }

    /**
     * The remote device's notice about the link of a transfer: 11 from the server side (it is ready, so connect),
     * 19 from the client side (it asks the server to connect).
     */
    @Override
    public void replyUserChoice(Context context, HwMessageData messageData) {
        String remoteId = messageData.getSender();
        int choice = messageData.getUserChoice();
        Log.i(TAG, "replyUserChoice " + choice + " from " + MoreStrings.maskPhoneNumber(remoteId));
        if (choice == 11) {
            mController.onServerReady(remoteId);
        } else if (choice == 19) {
            mController.onSlaveNotice(remoteId);
        }
    }

    @Override
    public void connect(String remoteId, int reason) {
        Log.i(TAG, "connect for reason " + reason + ", result " + mApi.connect(remoteId));
    }

    @Override
    public boolean isServer(String remoteId) {
        return mApi.isServer(remoteId);
    }

    @Override
    public void cancelReconnect(String remoteId) {
        mHandler.removeCallbacksAndMessages(remoteId.intern());
    }

    @Override
    public void scheduleReconnect(String remoteId, long delayMs, int reason) {
        mHandler.postDelayed(() -> mController.onReconnectRetry(remoteId, reason), remoteId.intern(), delayMs);
    }

    @Override
    public void onStateChanged(String fromComId, int newState, int errCode) {
        mController.onChannelStateChanged(fromComId, newState, errCode);
    }

    /**
     * A transfer that finishes or fails (any state but receiving and sending) ends: its record goes, and the link
     * with the remote device once no other transfer works there.
     */
    @Override
    public void onFtsStateChanged(String remoteComId, int fileId, int state, int errorCode) {
        Log.i(TAG, "file " + fileId + " " + FtsConstants.getStateDesc(state) + ", error " + errorCode);
        TaskRecord task = HwFtsTaskRecords.getInstance().getTask(remoteComId, fileId);
        if (task == null) {
            return;
        }
        FtsMsgInfo.updateFtsMsg(mContext, 0, state, task.getMsgId());
        if (state != STATE_RECEIVING && state != STATE_SENDING) {
            HwFtsTaskRecords.getInstance().removeTask(task.getMsgId());
            if (!HwFtsTaskRecords.getInstance().hasWorkingTask(remoteComId)) {
                mController.removeP2pChannel(remoteComId);
                cancelReconnect(remoteComId);
            }
        }
    }

    @Override
    public void onProgressChanged(String remoteComId, int fileId, double progress, long fileLength,
            long transferredLength) {
        Log.d(TAG, "file " + fileId + " progress " + progress);
    }

    @Override
    public void onSpeedUpdated(String remoteComId, int fileId, int speed) {
        Log.d(TAG, "file " + fileId + " speed " + speed);
    }

    private static MessageFileContent getFileContent(MessageParams params) {
        List<MessageFileContent> contents = params.getFileContentList();
        return contents != null && !contents.isEmpty() ? contents.get(0) : params.getFileContent();
    }
}
