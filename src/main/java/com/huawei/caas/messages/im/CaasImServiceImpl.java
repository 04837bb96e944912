/*
 * Connects incoming IM requests to the HiImManager singleton and relays that manager's message
 * events back to registered remote callbacks. Nearly every handle method fetches HiImManager.get()
 * and returns quietly when it is null, so handleInit must run first for calls to reach the
 * manager. handleInit attaches either the board listeners, which broadcast to
 * mBoardMsgRemoteCallbacks, or the chat listeners, which broadcast to mRemoteCallbacks. When a
 * chat event finds no registered callback, or a callback throws RemoteException, bindService calls
 * a content provider through ContentResolver.call. The two callback lists and the isInitChat flag
 * are the state shared between the request methods and the listeners.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.usp.UspLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single instance comes from getInstance, because the listener fields and callback lists must be
 * the same objects that handleInit registers and that the register and unregister methods change.
 */
public class CaasImServiceImpl {
    private static final String TAG = CaasImServiceImpl.class.getSimpleName();

    /**
     * volatile lets the double-checked read in getInstance see a fully built instance without
     * taking the lock.
     */
    private static volatile CaasImServiceImpl sInstance;

    private Map<Integer, ICaasImCallback> mCallbackMap = new ConcurrentHashMap<>();

    /**
     * Callbacks for chat events; the list drops a callback whose process dies, and each callback
     * keeps the requestId it was registered with as its cookie.
     */
    private RemoteCallbackList<ICaasImCallback> mRemoteCallbacks = new RemoteCallbackList<>();

    /**
     * Callbacks for message-board events, kept apart so board and chat clients get only their own
     * kind of event.
     */
    private RemoteCallbackList<ICaasImCallback> mBoardMsgRemoteCallbacks = new RemoteCallbackList<>();

    private final Uri LAUNCHER_CONTEN_TPROVIDER_URI =
        Uri.parse("content://com.huawei.meetime.messages");

    private final String DEFAULT_METHOD = "default";

    private CaasImServiceImpl() {
    }

    /**
     * Used only by the chat listeners, when a broadcast reaches no one or a callback fails. It
     * calls the provider with method and argument both set to "default" and an empty Bundle.
     * ContentResolver.call throws IllegalArgumentException when no provider matches the URI, and
     * this method only logs that case, so the caller's broadcast loop goes on.
     */
    private void bindService() {
        UspLog.i(TAG, "caas im binder service again");
        try {
            HwCaasEngine.getContext().getContentResolver().
                call(LAUNCHER_CONTEN_TPROVIDER_URI, DEFAULT_METHOD, DEFAULT_METHOD, new Bundle());
        } catch (IllegalArgumentException e) {
            UspLog.e(TAG, "caas im binder service exception, cannot find that uri");
        }
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls off the lock, and
     * the second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static CaasImServiceImpl getInstance() {
        if (sInstance == null) {
            synchronized (CaasImServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new CaasImServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static, so it reaches the manager without an instance; it does nothing if HiImManager has
     * not been initialized.
     */
    public static void notifyMsgInsertDb(long msgId) {
        HiImManager manager = HiImManager.get();
        if (manager != null) {
            manager.onMsgInsertToDb(msgId);
        }
        return;
    }

    /**
     * Decrypts three values stored in shared preferences and returns them in a fixed order: index
     * 0 public key, 1 private key, 2 the key from the cloud. Callers read the array by index, so
     * that order must not change.
     */
    String[] getClientKeyGroup() {
        Context context = HwCaasEngine.getContext();
        String pubKey = CaasSecurityManager.decrypt(SharedPreferencesUtils
            .getSignaturePubKey(context));
        String priKey = CaasSecurityManager.decrypt(SharedPreferencesUtils
            .getSignaturePriKey(context));
        String cloudKey = CaasSecurityManager.decrypt(SharedPreferencesUtils
            .getSignatureByCloud(context));
        String[] result = new String[] {pubKey, priKey, cloudKey};
        return result;
    }

    /**
     * The map always comes from the local encrypted cache; isFromCloud only adds a warning log.
     * The cache holds entries split by ';', each written as key_version, and each entry maps
     * version to key. Example: "abc_1;def_2" gives {1="abc", 2="def"}. An entry with no '_' is
     * skipped. A non-numeric version is logged and skipped, so "a_b_3" is dropped because "b" is
     * not a number. When two entries share a version, the later one wins.
     */
    Map<Integer, String> getCloudPubKeyMap(boolean isFromCloud) {
        if (isFromCloud) {
            UspLog.w(TAG, "getCloudPubKeyMap need get from cloud");
        }
        String cloudPubKeyMapCache = CaasSecurityManager.
            decrypt(SharedPreferencesUtils.getCloudPubKeyMap(HwCaasEngine.getContext()));
        Map<Integer, String> result = new HashMap<Integer, String>();
        // An empty or missing cache gives an empty map, not null, so callers can iterate without a
        // null check.
        if (TextUtils.isEmpty(cloudPubKeyMapCache)) {
            return result;
        }
        String[] cloudPubKeyMapArray = cloudPubKeyMapCache.split(";");
        for (String cloudPubKeyAndVersion : cloudPubKeyMapArray) {
            try {
                if (cloudPubKeyAndVersion != null) {
                    String[] detailInfo = cloudPubKeyAndVersion.split("_");
                    if (detailInfo != null && detailInfo.length >= 2) {
                        result.put(Integer.valueOf(detailInfo[1]), detailInfo[0]);
                    }
                }
            } catch (NumberFormatException e) {
                UspLog.e(TAG, "getCloudPubKeyMap number format err");
            }
        }
        return result;
    }

    /**
     * Turns the manager's message controller on or off; it does nothing before init.
     */
    public void handleEnableMessageController(boolean enable) {
        UspLog.d(TAG, "remote call enableMessageController");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        if (enable) {
            manager.beginMessageController();
        } else {
            manager.stopMessageController();
        }
        return;
    }

    /**
     * HiImManager.init runs on every call and comes before get(), so the listener setup below sees
     * the manager it creates. The board path has no guard, so each type-1 call sets the board
     * listeners again. The chat path uses isInitChat, so its listeners are attached once per
     * instance. Any other type, or a null manager, initializes without attaching listeners.
     */
    public void handleInit(int requestId, int imIntegratedType) {
        UspLog.d(TAG, "remote call init");
        HiImManager.init(HwCaasEngine.getContext(), imIntegratedType);
        HiImManager manager = HiImManager.get();
        // integrated type 1: message board, 0: chat
        if (manager != null && imIntegratedType == 1) {
            UspLog.d(TAG, "Message module board init");
            // Board messages use one receive key and the keyless sent-listener overload, while
            // chat below uses several keys for receive and for sent.
            manager.setOnMessageReceivedListener(Integer.valueOf(4),
                mBoardMsgReceiveListener);
            manager.setOnMessageSentListener(mBoardMsgSentListener);
        } else if (manager != null && imIntegratedType == 0
                    && isInitChat == false) {
            UspLog.d(TAG, "Message module chat init");
            // The flag is set before the listeners are attached, so a later type-0 call skips this
            // block even if one of these calls throws.
            isInitChat = true;
            manager.setOnMessageReceivedListener(Integer.valueOf(5),
                    mNewMsgReceiveListener);
            manager.setOnMessageReceivedListener(Integer.valueOf(8),
                    mNewMsgReceiveListener);
            manager.setOnMessageReceivedListener(Integer.valueOf(7),
                    mNewMsgReceiveListener);
            manager.setOnMessageReceivedListener(
                    Integer.valueOf(13),
                    mNewMsgReceiveListener);
            manager.setOnMessageReceivedListener(
                    Integer.valueOf(11),
                    mNewMsgReceiveListener);
            manager.setOnMessageReceivedListener(Integer.valueOf(9),
                    mNewMsgReceiveListener);
            manager.setOnMessageSentListener(Integer.valueOf(5),
                    mNewMsgSentListener);
            manager.setOnMessageSentListener(Integer.valueOf(7),
                    mNewMsgSentListener);
            manager.setOnMessageSentListener(Integer.valueOf(11),
                    mNewMsgSentListener);
            manager.setOnMessageSentListener(
                    Integer.valueOf(8),
                    mNewMsgSentListener);
        }
    }

    /**
     * requestId is stored as the RemoteCallbackList cookie; registering the same binder again
     * replaces its entry rather than adding a second one.
     */
    public void handleRegistBoardMsgCallback(int requestId, ICaasImCallback callback) {
        if (null == callback) {
            UspLog.e(TAG, "handleRegistBoardMsgCallback - invalid callback!");
            return;
        }
        mBoardMsgRemoteCallbacks.register(callback, requestId);
    }

    /**
     * Same as the board registration, but into the chat list that the chat listeners broadcast to.
     */
    public void handleRegistCallback(int requestId, ICaasImCallback callback) {
        UspLog.d(TAG, "handleRegistCallback");
        if (null == callback) {
            UspLog.e(TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        mRemoteCallbacks.register(callback, requestId);
    }

    /**
     * Revokes by sequence number and peer; the overload further down revokes by id, room, chat
     * type and time.
     */
    public void handleRevokeMessage(int requestId, long msgSeq, String otherId,
        MessageParams extraParams) {
        UspLog.d(TAG, "remote call revokeMessage");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.revokeMessage(msgSeq, otherId, extraParams);
        return;
    }

    /**
     * Forwards typing state with a plain address and int chat type; the overload further down
     * takes a conversation id, a group flag and MessageParams.
     */
    public void handleSendComposingState(int requestId, String targetAddr, int chatType,
        int composingState, boolean isComposing) {
        UspLog.d(TAG, "remote call sendComposingState");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.sendComposingState(targetAddr, chatType, composingState, isComposing);
        return;
    }

    /**
     * Only forwards to the manager; the result comes back later through mNewMsgSentListener or
     * mBoardMsgSentListener, not as a return value.
     */
    public void handleSendMessage(int requestId, long msgSeq, String dataType,
        MessageParams extraParams) {
        UspLog.d(TAG, "remote call sendMessage");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.sendMessage(msgSeq, dataType, extraParams);
        return;
    }

    public void handleSendNotifyToCloud(MessageParams extraParams) {
        UspLog.d(TAG, "remote call handleSendNotifyToCloud");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.sendNotifyToCloud(extraParams);
        return;
    }

    /**
     * Unlike most handlers, this one passes requestId on to the manager.
     */
    public void handleSendUserChoice(int requestId, int messageId, MessageParams extraParams) {
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.sendUserChoice(requestId, messageId, extraParams);
        return;
    }

    public void handleSendVoice(int requestId, long msgSeq, String dataType,
        MessageParams extraParams) {
        UspLog.d(TAG, "remote call sendVoice is deprecated");
    }

    public void handleSetCfgClientMsgSeq(int requestId, long clientSeq) {
        UspLog.d(TAG, "remote call registerCallback");
    }

    public void handleSetCfgStorageRootDir(int requestId, String rootDir) {
        UspLog.d(TAG, "remote call setCfgStorageRootDir");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setCfgStorageRootDir(rootDir);
        return;
    }

    public void handleSetMessageDelivered(int requestId, long messageId, String otherId,
        MessageParams extraParams) {
        UspLog.d(TAG, "remote call setMessageDelivered");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setMessageDelivered(messageId, otherId, extraParams);
        return;
    }

    /**
     * Overload with explicit chat type, time and response status; the MessageParams overload sits
     * at the end of the class.
     */
    public void handleSetMessageDisplayed(int requestId, long messageId, String otherId,
        int chatType, String msgTime, long respStatus) {
        UspLog.d(TAG, "remote call setMessageDisplayed");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setMessageDisplayed(messageId, otherId, chatType, msgTime, respStatus);
        return;
    }

    public void handleSetMessageRead(int requestId, long messageId, String otherId,
        MessageParams extraParams) {
        UspLog.d(TAG, "remote call setMessageRead");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setMessageRead(messageId, otherId, extraParams);
        return;
    }

    public void handleSetRequestDeliveryStatus(int requestId, int requestDeliveryStatus) {
        UspLog.d(TAG, "remote call setRequestDeliveryStatus");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setRequestDeliveryStatus(requestDeliveryStatus);
        return;
    }

    public void handleSetRequestDisplayStatus(int requestId, int requestDisplayStatus) {
        UspLog.d(TAG, "remote call setRequestDisplayStatus");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setRequestDisplayStatus(requestDisplayStatus);
        return;
    }

    /**
     * Returns false both when the manager refuses the mode and when init has not run, so callers
     * cannot tell these cases apart.
     */
    public boolean handleSetSyncMessageMode(int mode) {
        UspLog.i(TAG, "remote call setSyncMessageMode mode = " + mode);
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return false;
        }
        return manager.setSyncMessageMode(mode);
    }

    /**
     * Asks the manager to pull new messages; results arrive through the received listeners.
     */
    public void handleSyncMessage(int requestId) {
        UspLog.d(TAG, "remote call syncMessage");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.syncNewMessage();
        return;
    }

    /**
     * Unregistering a callback that was never registered does nothing in RemoteCallbackList.
     */
    public void handleUnRegistBoardMsgCallback(int requestId, ICaasImCallback callback) {
        if (null == callback) {
            UspLog.e(TAG, "handleRegistBoardMsgCallback - invalid callback!");
            return;
        }
        mBoardMsgRemoteCallbacks.unregister(callback);
    }

    public void handleUnRegistCallback(int requestId, ICaasImCallback callback) {
        UspLog.d(TAG, "handleUnRegistCallback");
        if (null == callback) {
            UspLog.e(TAG, "handleUnRegistCallback - invalid callback!");
            return;
        }
        mRemoteCallbacks.unregister(callback);
    }

    /**
     * Relays board receive events to every board callback. It does not call bindService, unlike
     * the chat listeners.
     */
    private HiImApi.OnMessageReceivedListener mBoardMsgReceiveListener =
        new HiImApi.OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(String msgType, int messageNum, Bundle data) {
            // beginBroadcast returns the number of live callbacks and must be paired with
            // finishBroadcast, or the next beginBroadcast on this list fails. The loop counts down
            // from that number, so index num-1 is read first and 0 last.
            int num = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (num != 0) {
                num = num - 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(num)
                        .onBoardMessageReceived(msgType, messageNum, data);
                } catch (RemoteException e) {
                    UspLog.e(TAG, "Remote exception happened mBoardMsgReceiveListener " +
                        "onMessageReceived.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSkipped(int messageId, String otherId, long messageSeq) {
            int num = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (num != 0) {
                num = num - 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(num)
                        .onBoardMessageSkipped(messageId, otherId, messageSeq);
                } catch (RemoteException e) {
                    UspLog.e(TAG, "Remote exception happened mBoardMsgReceiveListener " +
                        "onMessageSkipped.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * Chat receive listener attached for several message types in handleInit.
     */
    private HiImApi.OnNewMessageReceivedListener mNewMsgReceiveListener =
        new HiImApi.OnNewMessageReceivedListener() {
        @Override
        public void onMessageReceived(String msgType, Bundle data) {
            // -1 marks a missing sequence number and only appears in the log; a null Bundle is
            // still passed on to the callbacks.
            long msgSeq = -1;
            if (data != null) {
                msgSeq = data.getLong("message_seq", -1);
            } else {
                UspLog.e(TAG, " onMessageReceived data is null");
            }
            int num = mRemoteCallbacks.beginBroadcast();
            HwLogUtil.i(TAG, " onMessageReceived "
                     + " msgSeq " + msgSeq + " num " + num, true);
            // With no chat client registered, the event is not delivered, and bindService is
            // called instead.
            if (num == 0) {
                bindService();
            }
            while (num != 0) {
                num = num - 1;
                try {
                    mRemoteCallbacks.getBroadcastItem(num).onMessageReceived(msgType, data);
                } catch (RemoteException e) {
                    // bindService runs once for each callback that fails, so two failing callbacks
                    // give two provider calls in one broadcast.
                    bindService();
                    UspLog.e(TAG, "Remote exception happened mNewMsgReceiveListener " +
                        "onMessageReceived.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * Relays board send progress, failure and success to the board callbacks without any
     * bindService fallback.
     */
    private HiImApi.OnMessageSentListener mBoardMsgSentListener =
        new HiImApi.OnMessageSentListener() {
        @Override
        public void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength) {
            int num = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (num != 0) {
                num = num - 1;
                try {
                    // otherId from the board listener goes into the same callback parameter that
                    // carries dataType in the chat sent listener.
                    mBoardMsgRemoteCallbacks
                        .getBroadcastItem(num).onFileSendInProgress(msgId, otherId, sentLen, totalLength);
                } catch (RemoteException e) {
                    UspLog.e(TAG, "Remote exception happened mBoardMsgSentListener " +
                        "onFileSendInProgress.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSendFailed(long msgSeq, int messageId, String otherId) {
            UspLog.d(TAG, "onMessageSendFailed.");
            int num = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (num != 0) {
                num = num - 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(num)
                        .onBoardMessageSendFailed(msgSeq, messageId, otherId);
                } catch (RemoteException e) {
                    UspLog.e(TAG, "Remote exception happened mBoardMsgSentListener " +
                        "onMessageSendFailed.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSent(long msgSeq, int messageId, String otherId) {
            UspLog.d(TAG, "onMessageSent.");
            int num = mBoardMsgRemoteCallbacks.beginBroadcast();
            while (num != 0) {
                num = num - 1;
                try {
                    mBoardMsgRemoteCallbacks.getBroadcastItem(num)
                        .onBoardMessageSent(msgSeq, messageId, otherId);
                } catch (RemoteException e) {
                    UspLog.e(TAG, "Remote exception happened mBoardMsgSentListener " +
                        "onMessageSent.");
                }
            }
            mBoardMsgRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * Chat send listener: same broadcast pattern as above, plus bindService on an empty list or a
     * RemoteException.
     */
    private HiImApi.OnNewMessageSentListener mNewMsgSentListener =
        new HiImApi.OnNewMessageSentListener() {
        @Override
        public void onFileSendInProgress(long msgId, String dataType, int sentLen, int totalLength) {
            int num = mRemoteCallbacks.beginBroadcast();
            if (num == 0) {
                UspLog.e(TAG, " onFileSendInProgress num 0");
                bindService();
            }
            while (num != 0) {
                num = num - 1;
                try {
                    mRemoteCallbacks
                        .getBroadcastItem(num).onFileSendInProgress(msgId, dataType, sentLen, totalLength);
                } catch (RemoteException e) {
                    bindService();
                    UspLog.e(TAG, "Remote exception happened mNewMsgSentListener " +
                        "onFileSendInProgress.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSendFailed(MessageParams extraParams, int response) {
            // A null MessageParams returns before beginBroadcast, so no callback is told of the
            // failure and bindService is not called.
            if (null == extraParams) {
                UspLog.e(TAG, ", onMessageSendFailed param is null");
                return;
            }
            int num = mRemoteCallbacks.beginBroadcast();
            long msgId = extraParams.getMsgId();
            UspLog.d(TAG, " onMessageSendFailed "
                     + " msgId " + msgId + " num " + num + " response " + response);
            // The check follows the log so the log still records num as 0 before the fallback
            // runs.
            if (num == 0) {
                bindService();
            }
            while (num != 0) {
                num = num - 1;
                try {
                    mRemoteCallbacks.getBroadcastItem(num)
                        .onMessageSendFailed(extraParams, response);
                } catch (RemoteException e) {
                    bindService();
                    UspLog.e(TAG, "Remote exception happened mNewMsgSentListener " +
                        "onMessageSendFailed.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }

        @Override
        public void onMessageSent(MessageParams extraParams, int response) {
            // Returns before beginBroadcast, the same as the failure path, so no finishBroadcast
            // is needed here.
            if (null == extraParams) {
                UspLog.e(TAG, ", onMessageSent param is null");
                return;
            }
            int num = mRemoteCallbacks.beginBroadcast();
            // msgSeq is read only for the log; callbacks get the whole MessageParams.
            long msgSeq = extraParams.getMsgSeq();
            UspLog.d(TAG, " onMessageSent "
                     + " msgSeq " + msgSeq + " num " + num);
            if (num == 0) {
                bindService();
            }
            while (num != 0) {
                num = num - 1;
                try {
                    mRemoteCallbacks.getBroadcastItem(num).onMessageSent(extraParams, response);
                } catch (RemoteException e) {
                    bindService();
                    UspLog.e(TAG, "Remote exception happened mNewMsgSentListener " +
                        "onMessageSent.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    };

    /**
     * Written only by handleInit's chat branch and never reset, so chat listeners cannot be
     * attached again through this instance.
     */
    private boolean isInitChat = false;
    /**
     * Overload told apart by its parameters: revokes by message id, room, chat type and time,
     * rather than by sequence and MessageParams.
     */
    public void handleRevokeMessage(int requestId, long msgId, String roomId, int chatType, String msgTime) {
        UspLog.d(TAG, "remote call revokeMessage.");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.revokeMessage(msgId, roomId, chatType, msgTime);
        return;
    }

    /**
     * Overload passing a group flag and MessageParams instead of a raw address and int states.
     */
    public void handleSendComposingState(int requestId, String conversationId, boolean isGroup, MessageParams messageParams) {
        UspLog.d(TAG, "remote call sendComposingState with message param");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.sendComposingState(conversationId, isGroup, messageParams);
        return;
    }

    /**
     * Overload that carries display details in MessageParams instead of separate chat type, time
     * and status arguments.
     */
    public void handleSetMessageDisplayed(int requestId, long messageId, String otherId, MessageParams messageParams) {
        UspLog.d(TAG, "remote call setMessageDisplayed.");
        HiImManager manager = HiImManager.get();
        if (null == manager) {
            return;
        }
        manager.setMessageDisplayed(messageId, otherId, messageParams);
        return;
    }
}
