/*
 * Runs one process-wide receiver that owns a background handler thread and turns receive-side
 * requests (cleaning data, deleting messages or threads, enabling, syncing, thread queries,
 * listener changes) into handler messages, so the work runs off the caller's thread in the order
 * it was posted. Every static entry point does nothing, or returns a failure value, until init has
 * built the instance with a non-null context and service. The class also checks the signatures of
 * incoming messages and acts as the source of cloud public keys for those checks. It fetches the
 * keys from the bound service and caches them in a map that is fetched again on a miss.
 * updateService swaps a reconnected service into both this object and its handler.
 */
package com.huawei.caas.messages.engine.im;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Message receiver.
 */
public class MessageReceiver implements AdvancedCommonUtils.CheckSignatureInterface {

    private static final String TAG = MessageReceiver.class.getSimpleName();

    /**
     * Set only by init, under the class lock, and never cleared here. The static signature checks
     * pass it as the key source, so they receive null when they are called before init.
     */
    private static MessageReceiver sInstance = null;

    private ICaasImService mImService;

    private HandlerThread mMessageHandlerThread;

    private MessageReceiverHandler mMessageHandler;

    /**
     * Cache of cloud public keys by key version, loaded lazily from the service. It is replaced
     * whenever a fetch returns a HashMap and left unchanged when a fetch returns any other type.
     */
    private HashMap<Integer, String> mCloudPubKeyMap;

    /**
     * Looks the version up in the cached map, loading the map first if there is none. On a miss it
     * fetches the map again with false; if the version is still absent it calls the service with
     * true and returns null. Example: the cache holds versions 1 and 2 and a message needs 3. The
     * first lookup misses, the second fetch still lacks 3, the true call is made and null comes
     * back. A RemoteException at any step also yields null.
     */
    @Override
    public String getCloudPublicKey(int keyVersion) {
        if (mImService == null) {
            return null;
        }
        try {
            // Loads only on the first call, or after an earlier fetch left the cache null.
            if (mCloudPubKeyMap == null) {
                Map pubKeyMap = mImService.getCloudPubKeyMap(false);
                // A result of any other type is ignored, so the cache stays null and the next
                // check returns null.
                if (pubKeyMap instanceof HashMap) {
                    mCloudPubKeyMap = (HashMap<Integer, String>) pubKeyMap;
                }
            }
            if (mCloudPubKeyMap == null) {
                Log.e(TAG, "Can not get cloud pub key map");
                return null;
            }
            String tempPublicKey = mCloudPubKeyMap.get(keyVersion);
            if (!TextUtils.isEmpty(tempPublicKey)) {
                return tempPublicKey;
            }
            // A second fetch on a miss picks up keys the service has gained since the cache was
            // filled.
            Map pubKeyMap = mImService.getCloudPubKeyMap(false);
            if (pubKeyMap instanceof HashMap) {
                mCloudPubKeyMap = (HashMap<Integer, String>) pubKeyMap;
            }
            if (mCloudPubKeyMap == null) {
                Log.e(TAG, "Can not get cloud pub key map when can not find public key ver");
                return null;
            }
            tempPublicKey = mCloudPubKeyMap.get(keyVersion);
            if (TextUtils.isEmpty(tempPublicKey)) {
                Log.w(TAG, "cloud pubKey ver:" + keyVersion
                        + " can not find, get from cloud, ignore the msg");
                // The result of this call is not read; this path returns null whatever it does.
                mImService.getCloudPubKeyMap(true);
                return null;
            }
            return tempPublicKey;
        } catch (RemoteException exception) {
            return null;
        }
    }

    /**
     * Starts the handler thread and posts the initial handler message.
     */
    private MessageReceiver(Context context, ICaasImService imService) {
        mImService = imService;
        // The handler is built on this thread's looper so that posted commands run there. If
        // getLooper returns null, the constructor without a looper is used instead.
        mMessageHandlerThread = new HandlerThread("MessageReceiverHandler");
        mMessageHandlerThread.start();
        Looper looper = mMessageHandlerThread.getLooper();
        if (looper != null) {
            mMessageHandler = new MessageReceiverHandler(context, looper, mImService);
        } else {
            mMessageHandler = new MessageReceiverHandler(context, mImService);
        }
        // CMD_INIT is queued here, before init returns, so it runs ahead of any command sent
        // through the static methods afterwards.
        mMessageHandler.obtainMessage(MessageReceiverHandler.CMD_INIT).sendToTarget();
    }

    /**
     * check message signature
     *
     * @param data       msg data
     * @param hwMsgParam msgParam
     */
    public static void checkForSafe(Bundle data, MessageParams hwMsgParam) {
        // Bundle.getInt gives 0 when the key is missing. The same algorithm value drives all three
        // checks below.
        int signatureAlgorithm = data.getInt("sign_algorithm_info");
        // Determine whether the fragmented message meets the signature requirements
        if (CommonUtils.isFragment(data)
                && !checkFragmentSignature(hwMsgParam, signatureAlgorithm)) {
            throw new IllegalArgumentException("check fragment signature fail");
        }

        // This check never rejects a message. It only sets the lowest bit of the message config,
        // and processing continues with the forward check.
        if (AdvancedCommonUtils.checkIsUnVerified(hwMsgParam.getBase64MsgSignature(),
                hwMsgParam.getBase64SignatureByCloud(), signatureAlgorithm)) {
            Log.i(TAG, "Msg is unverified");
            // mark the message as unverified
            hwMsgParam.setMsgConfig(hwMsgParam.getMsgConfig() | 1);
        }
        // Because of the order, the fragment check may throw first, then the flag may be set on
        // hwMsgParam, then this check may throw. A message rejected here can therefore already
        // carry the flag.
        if (!checkForwardMsgSignature(hwMsgParam, signatureAlgorithm)) {
            throw new IllegalArgumentException("check forward signature fail");
        }
    }

    /**
     * check forward signature
     *
     * @param hwMsgParam         msg param
     * @param signatureAlgorithm signature algorithm
     * @return boolean
     */
    public static boolean checkForwardMsgSignature(MessageParams hwMsgParam,
            int signatureAlgorithm) {
        // A null param fails, which checkForSafe turns into an IllegalArgumentException.
        if (hwMsgParam == null) {
            return false;
        }
        // Only content type 12 goes through forward-signature verification; every other type
        // passes.
        if (hwMsgParam.getMsgContentType() != 12) {
            return true;
        }
        // sInstance supplies the cloud keys for verification and is null before init.
        return AdvancedCommonUtils.checkForwardMsgSignature(hwMsgParam, signatureAlgorithm,
                sInstance);
    }

    /**
     * check fragment signature
     *
     * @param hwMsgParam msg param
     * @param signatureAlgorithmByMesh signature algorithm
     * @return boolean
     */
    public static boolean checkFragmentSignature(MessageParams hwMsgParam,
            int signatureAlgorithmByMesh) {
        if (hwMsgParam == null) {
            return false;
        }
        // Unlike the forward check, every non-null message is verified here. checkForSafe calls
        // this only for fragments.
        return AdvancedCommonUtils.checkFragmentSignature(hwMsgParam, signatureAlgorithmByMesh,
                sInstance);
    }

    /**
     * clean message data.
     */
    public static void cleanMessageData() {
        if (sInstance == null) {
            return;
        }
        // The command is only queued on the handler thread, so this returns before the cleanup
        // runs.
        sInstance.mMessageHandler.obtainMessage(MessageReceiverHandler.CMD_CLEAN_MESSAGE_DATA)
                .sendToTarget();
    }

    /**
     * delete message by id.
     *
     * @param id message ids.
     */
    public static void deleteMessageById(long[] id) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        // The ids travel in the message's data Bundle, not as obj. A null array is passed on
        // unchecked.
        data.putLongArray("message_id_array", id);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageReceiverHandler.CMD_DB_DELETE_MESSAGE_BY_ID);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * delete thread by id.
     *
     * @param id thread ids.
     */
    public static void deleteThreadById(long[] id) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLongArray("thread_id_array", id);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageReceiverHandler.CMD_DB_DELETE_THREAD_BY_ID);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Enable message receiver.
     *
     * @param enable enable or not.
     */
    public static void enableReceiver(boolean enable) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("message_is_enable_ability", enable);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageReceiverHandler.CMD_SET_SHOULD_ENABLE);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * get offline mode.
     *
     * @return offline mode or not
     */
    public static boolean getOfflineMode() {
        // Reads the shared flag directly, so unlike setOfflineMode it also works before init.
        boolean offlineMode = CommonUtils.isInOfflineMode();
        Log.i(TAG, "getOfflineMode " + offlineMode);
        return offlineMode;
    }

    /**
     * message receiver init.
     *
     * @param context applicationmContext.
     * @param imService imservice ICaasImService.
     */
    public static void init(Context context, ICaasImService imService) {
        synchronized (MessageReceiver.class) {
            // Calls after the first successful one, or with a null argument, do nothing. A new
            // service reaches the existing instance only through updateService.
            if (sInstance == null && context != null && imService != null) {
                sInstance = new MessageReceiver(context, imService);
            }
        }
    }

    /**
     * Query all threads order by date.
     *
     * @param listener result callback.
     * @return true/false.
     */
    public static boolean queryAllThreadsOrderByDate(
            HwMsgManager.OnThreadQueryListener listener) {
        if (sInstance == null) {
            return false;
        }
        // The listener is set on the handler before the query is posted, so it is in place when
        // the query runs. True means only that the query was queued, not that it has finished.
        sInstance.mMessageHandler.setOnThreadQueryListener(listener);
        sInstance.mMessageHandler
                .obtainMessage(MessageReceiverHandler.CMD_DB_QUERY_ALL_THREADS)
                .sendToTarget();
        return true;
    }

    /**
     * config last msg seq.
     *
     * @param msgSeq msg seq.
     */
    public static void setConfigLastMsgSeq(long msgSeq) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putLong("message_seq", msgSeq);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageReceiverHandler.CMD_SET_CONFIG_LASTMSGSEQ);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Set offline mode.
     *
     * @param offlineMode offlineMode true/false.
     * @return 0 on success, 1 if not initialized.
     */
    public static int setOfflineMode(boolean offlineMode) {
        if (sInstance == null) {
            return 1;
        }
        // The mode is stored in CommonUtils, not in this object; the instance check only gates the
        // call.
        CommonUtils.setInOfflineMode(offlineMode);
        return 0;
    }

    /**
     * Set message listener.
     *
     * @param listener listener.
     */
    public static void setOnMessageCleanListener(
            HwMsgManager.OnMessageCleanListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.setOnMessageCleanListener(listener);
    }

    /**
     * Set message listener.
     *
     * @param listener listener.
     */
    public static void setOnMessageReceivedListener(
            HwMsgManager.OnMessageReceivedListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.setOnMessageReceivedListener(listener);
    }

    /**
     * set sync message mode.
     *
     * @param mode sync mode
     * @return true false
     */
    public static boolean setSyncMessageMode(int mode) {
        if (sInstance == null) {
            return false;
        }
        try {
            // A synchronous binder call on the caller's thread, unlike most methods here, which
            // post to the handler.
            return sInstance.mImService.setSyncMessageMode(mode);
        } catch (RemoteException exception) {
            Log.e(TAG, "Remote exception occured when setSyncMessageMode.");
            return false;
        }
    }

    /**
     * Trigger message list sycn.
     *
     * @return int 0/1.
     */
    public static int syncMessage() {
        if (sInstance == null) {
            return 1;
        }
        // 0 means the sync command was queued and 1 means init has not run; the outcome of the
        // sync is not reported.
        sInstance.mMessageHandler.obtainMessage(MessageReceiverHandler.CMD_ON_SYNC_MESSAGE)
                .sendToTarget();
        return 0;
    }

    /**
     * Remove message listener.
     *
     * @param listener listener.
     */
    public static void unsetOnMessageCleanListener(
            HwMsgManager.OnMessageCleanListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.unsetOnMessageCleanListener(listener);
    }

    /**
     * Remove message listener.
     *
     * @param listener listener.
     */
    public static void unsetOnMessageReceivedListener(
            HwMsgManager.OnMessageReceivedListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.unsetOnMessageReceivedListener(listener);
    }

    /**
     * service reconnect.
     *
     * @param imService sService ICaasImService.
     */
    public static void updateService(ICaasImService imService) {
        if (imService == null || sInstance == null) {
            return;
        }
        // Replacing the field makes later getCloudPublicKey and setSyncMessageMode calls use the
        // new service. The cached key map is kept.
        sInstance.mImService = imService;
        if (sInstance.mMessageHandler != null) {
            sInstance.mMessageHandler.updateService(imService);
        }
    }
}
