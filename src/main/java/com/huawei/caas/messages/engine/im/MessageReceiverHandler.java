/*
 * Receives incoming IM message bundles from an ICaasImService through a binder callback, turns
 * each into an HwMessageData, and stores and announces it on this Handler's looper. The callback's
 * onMessageReceived first filters the bundle: block check, stranger handling, the enable flag,
 * service type and fragment completeness. It then either hands the bundle to MtsPlugin or posts
 * CMD_ON_MESSAGE_RECV, and handleMessageRecv routes the data by option, service and content type
 * into MessageDataManager and the received listener. mCfgLastMsgSeq holds the stored last
 * sequence, is re-read after every write, and causes sequences at or below it to be dropped. Other
 * commands clean data, delete threads or messages, query threads, request a sync and switch
 * receiving on or off.
 */
package com.huawei.caas.messages.engine.im;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.common.utils.BundleUtil;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.FragmentReceiver;
import com.huawei.caas.messages.engine.common.MeetimeCallBack;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;
import com.huawei.caas.messages.engine.provider.ThreadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands arrive as Message.what values; the receive path posts CMD_ON_MESSAGE_RECV to itself, so
 * parsing runs on the binder thread and storage runs on this Handler's looper.
 */
class MessageReceiverHandler extends Handler {
    public static final int CMD_CLEAN_MESSAGE_DATA = 1;
    public static final int CMD_DB_DELETE_MESSAGE_BY_ID = 1003;
    public static final int CMD_DB_DELETE_THREAD_BY_ID = 1002;
    public static final int CMD_DB_QUERY_ALL_THREADS = 1000;
    /**
     * CMD_INIT loads mCfgLastMsgSeq from storage; until it runs the field stays -1 and only the
     * msgSeq <= 0 check in isErrorCondition filters sequences.
     */
    public static final int CMD_INIT = 0;
    public static final int CMD_ON_MESSAGE_RECV = 3;
    public static final int CMD_ON_MESSAGE_SKIP = 4;
    public static final int CMD_ON_SYNC_MESSAGE = 5;
    public static final int CMD_SET_CONFIG_LASTMSGSEQ = 2;
    public static final int CMD_SET_SHOULD_ENABLE = 7;
    private static final String TAG = "MessageReceiverHandler";
    private Context mContext = null;

    /**
     * In-memory copy of the last handled sequence, compared in isErrorCondition. Each branch that
     * writes the sequence to storage reads it back here rather than assigning the value directly.
     */
    private long mCfgLastMsgSeq = -1;
    /**
     * A single callback instance is registered on every service passed in, which lets
     * updateService unregister exactly that object from the old service.
     */
    private final ICaasImCallback mCallback = new CaasImCallback();
    private HwMsgManager.OnMessageCleanListener mOnMessageCleanListener = null;
    private HwMsgManager.OnMessageReceivedListener mOnMessageReceivedListener = null;
    private HwMsgManager.OnMessagesQueryByThreadIdListener onMessagesQueryByThreadIdListener = null;
    private HwMsgManager.OnThreadQueryListener onThreadQueryListener = null;
    /**
     * Written by CMD_SET_SHOULD_ENABLE on the looper thread and read by onMessageReceived on the
     * binder thread; when false every incoming bundle is rejected, but its sequence is still
     * reported.
     */
    private boolean mShouldEnableReceiveAbility = true;
    private ICaasImService mService;

    /**
     * The no-looper Handler constructor binds to the calling thread's looper. A failed
     * registration is only logged, so this handler then receives nothing until updateService
     * registers it again.
     */
    MessageReceiverHandler(Context context, ICaasImService caasImService) {
        Log.d(TAG, "MessageReceiverHandler initialize.");
        this.mContext = context;
        this.mService = caasImService;
        try {
            this.mService.registerCallback(this.mCallback, true);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service initialize.");
        }
    }

    /**
     * Same as the other constructor except that the handler runs on the given looper. That looper
     * is where all storage work and listener calls below take place.
     */
    MessageReceiverHandler(Context context, Looper looper, ICaasImService caasImService) {
        super(looper);
        Log.d(TAG, "MessageReceiverHandler looper initialize.");
        this.mContext = context;
        this.mService = caasImService;
        try {
            this.mService.registerCallback(this.mCallback, true);
        } catch (RemoteException e) {
            Log.d(TAG, "Remote exception when service initialize.");
        }
    }

    /**
     * Dispatches by message.what, and unknown values are only logged. DB command values 1000, 1002
     * and 1003 share the same dispatch as the small receive commands.
     */
    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // The base Handler.handleMessage does nothing, so this call has no effect on dispatch.
        super.handleMessage(message);
        int command = message.what;
        if (command == CMD_INIT) {
            handleInit();
        } else if (command == CMD_CLEAN_MESSAGE_DATA) {
            handleCleanMessageData();
        } else if (command != CMD_SET_CONFIG_LASTMSGSEQ) {
            if (command != CMD_ON_MESSAGE_RECV) {
                if (command != CMD_ON_MESSAGE_SKIP) {
                    if (command != CMD_ON_SYNC_MESSAGE) {
                        if (command != CMD_SET_SHOULD_ENABLE) {
                            if (command != CMD_DB_QUERY_ALL_THREADS) {
                                if (command != CMD_DB_DELETE_THREAD_BY_ID) {
                                    if (command != CMD_DB_DELETE_MESSAGE_BY_ID) {
                                        Log.e(TAG, "handleMessage, invalid command: " + message.what);
                                        return;
                                    }
                                    handleDeleteMessageById(message);
                                    return;
                                }
                                handleDeleteThreadById(message);
                                return;
                            }
                            // The query-all branch returns to the end of the method without an
                            // explicit return.
                            handleQueryAllThreads();
                        } else {
                            handleEnableReceiver(message);
                        }
                    } else {
                        handleMessageSync();
                    }
                } else {
                    handleMessageSkip(message);
                }
            } else {
                handleMessageRecv(message);
            }
        } else {
            handleSetConfigLastMsgSeq(message);
        }
    }

    public void setOnMessageCleanListener(HwMsgManager.OnMessageCleanListener onMessageCleanListener) {
        this.mOnMessageCleanListener = onMessageCleanListener;
    }

    public void setOnMessageReceivedListener(HwMsgManager.OnMessageReceivedListener onMessageReceivedListener) {
        this.mOnMessageReceivedListener = onMessageReceivedListener;
    }

    public void setOnMessagesQueryByThreadIdListener(HwMsgManager.OnMessagesQueryByThreadIdListener onMessagesQueryByThreadIdListener) {
        this.onMessagesQueryByThreadIdListener = onMessagesQueryByThreadIdListener;
    }

    public void setOnThreadQueryListener(HwMsgManager.OnThreadQueryListener onThreadQueryListener) {
        this.onThreadQueryListener = onThreadQueryListener;
    }

    /**
     * Clears the listener only when the same instance is passed, so a stale unset call cannot
     * remove a listener registered after it.
     */
    public void unsetOnMessageCleanListener(HwMsgManager.OnMessageCleanListener onMessageCleanListener) {
        if (this.mOnMessageCleanListener == onMessageCleanListener) {
            this.mOnMessageCleanListener = null;
        }
    }

    public void unsetOnMessageReceivedListener(HwMsgManager.OnMessageReceivedListener onMessageReceivedListener) {
        if (this.mOnMessageReceivedListener == onMessageReceivedListener) {
            this.mOnMessageReceivedListener = null;
        }
    }

    /**
     * A null service is ignored and the current one is kept. Otherwise the callback is
     * unregistered from the old service before the switch, so events are not delivered twice. A
     * failure to unregister does not stop registration on the new service.
     */
    public void updateService(ICaasImService caasImService) {
        if (caasImService != null) {
            try {
                if (this.mService != null) {
                    this.mService.unRegisterCallback(this.mCallback);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote exception when unRegisterCallback callback.");
            }
            this.mService = caasImService;
            Log.d(TAG, "updateReceiverService initialize.");
            try {
                this.mService.registerCallback(this.mCallback, true);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception when register callback.");
            }
        }
    }

    /**
     * Always returns a non-null list. A missing bundle or an empty or absent
     * "message_atpart_accountid_list" yields an empty list, and each account id becomes one
     * UserInfo in the order given.
     */
    private List<HwMessageData.UserInfo> parseAtPartList(Bundle bundle) {
        List<HwMessageData.UserInfo> atAccounts = new ArrayList<>();
        if (bundle == null) {
            Log.e(TAG, "parseAtPartList, no data");
            return atAccounts;
        }
        List<String> accountIds = BundleUtil.getStringArrayList(bundle, "message_atpart_accountid_list");
        if (accountIds == null || accountIds.size() == 0) {
            Log.e(TAG, "handleFowardMsgInfo accountIds no data ");
            return atAccounts;
        }
        for (String accountId : accountIds) {
            atAccounts.add(new HwMessageData.UserInfo(accountId));
        }
        return atAccounts;
    }

    /**
     * For valid message types, the content is filled by type. The bundle is rejected with
     * IllegalArgumentException only when neither the content type nor the option type can be
     * handled; onMessageReceived catches it. For invalid types, only text and @-accounts are
     * copied. Both paths then fill the common header fields.
     */
    private void setMessageInfo(boolean isValid, HwMessageData hwMessageData, Bundle bundle, String sender) {
        if (isValid) {
            int contentType = bundle.getInt("message_content_type");
            int optType = bundle.getInt("message_operation_ype");
            // An option type listed in isOnlyImCanHandleOpt lets an unknown content type through.
            // For example, option 8 with an unhandled content type is still accepted, because it
            // needs no body.
            if (!isImCanHandleContent(hwMessageData, bundle, contentType) && !isOnlyImCanHandleOpt(optType)) {
                throw new IllegalArgumentException("opt " + optType + " contentType " + contentType + " handle fail");
            }
        } else {
            hwMessageData.setTextContent(bundle.getString("message_content"));
            hwMessageData.setAtAccounts(parseAtPartList(bundle));
        }
        setMessageDataOtherFields(hwMessageData, sender, bundle);
    }

    /**
     * Returns true for option types 8, 9, 10, 12, 13, 18 and 21 and false for every other value.
     */
    private boolean isOnlyImCanHandleOpt(int optType) {
        Log.d(TAG, "onMessageReceived, msgOptType " + optType);
        if (optType != 12 && optType != 13 && optType != 18 && optType != 21) {
            switch (optType) {
                case 8:
                case 9:
                case 10:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Fills the body of hwMessageData according to contentType and reports whether the type was
     * handled. Types 1 and 22 carry text plus @-accounts, 19 carries text plus share fields, and
     * 11 and 12 unfold forwarded messages. Other types are accepted only when AdvancedCommonUtils
     * treats them as new-pipeline content.
     */
    private boolean isImCanHandleContent(HwMessageData hwMessageData, Bundle bundle, int contentType) {
        Log.d(TAG, "onMessageReceived, contentType " + contentType + " msgSeq " + bundle.getLong("message_seq", -1));
        String content = bundle.getString("message_content");
        if (contentType == 1 || contentType == 22) {
            hwMessageData.setTextContent(content);
            hwMessageData.setAtAccounts(parseAtPartList(bundle));
            // Story fields are copied only for option 11, the case the log below names a story
            // reply. notifyMessageReceived passes them on only under the same condition.
            if (bundle.getInt("message_operation_ype", 1) == 11) {
                Log.d(TAG, "onMessageReceived, Message Option type is story reply");
                hwMessageData.setStoryTopicId(bundle.getString("message_story_topid_id"));
                hwMessageData.setStoryCommentId(bundle.getString("message_story_comment_id"));
            }
            Log.d(TAG, "onMessageReceived txt content:" + MoreStrings.toSafeString(bundle.getString("message_content")));
            return true;
        } else if (contentType != 19) {
            if (!(contentType == 11 || contentType == 12)) {
                if (AdvancedCommonUtils.isImNewPipelineMsgContentType(contentType, content)) {
                    hwMessageData.setTextContent(content);
                    hwMessageData.setAtAccounts(parseAtPartList(bundle));
                    return true;
                }
                Log.e(TAG, "onMessageReceived, not im msg content type: " + contentType);
                return false;
            }
            // Forwarded lists are built through handleForwardMsgInfo, and the helper's return
            // value becomes this method's result.
            return AdvancedCommonUtils.fillFwdMsg(hwMessageData, bundle,
                    (fwdBundle, level) -> handleForwardMsgInfo(fwdBundle, level));
        } else {
            hwMessageData.setTextContent(content);
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(bundle.getString("message_share_title"));
            shareInfo.setShareUrl(bundle.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(bundle.getString("message_quick_play_url"));
            hwMessageData.setShareInfo(shareInfo);
            return true;
        }
    }

    /**
     * Throws when the plugin is absent; onMessageReceived catches that and still reports the
     * sequence to the service.
     */
    private void processMts(Bundle bundle) {
        if (MtsPlugin.isPresent()) {
            MtsPlugin.getPlugin().processReceiveMts(bundle);
            return;
        }
        throw new IllegalArgumentException("Receive mts, but mts plugin is not ready");
    }

    /**
     * Non-fragment bundles pass straight through. For a fragment, the first one resets the
     * fragment bookkeeping, and every fragment before the last throws. That stops processing of
     * the bundle, while its sequence is still reported by onMessageReceived's catch.
     */
    private void checkIsNormalMsgOrFragHasReceiveAll(Bundle bundle) {
        if (CommonUtils.isFragment(bundle)) {
            if (FragmentReceiver.isFirstMsg()) {
                Log.i(TAG, "onMessageReceived, received the first message.");
                FragmentReceiver.reBuildFragmentInfo();
            }
            if (!FragmentReceiver.isAllFragmentsSpliced(this.mContext, bundle)) {
                throw new IllegalArgumentException("Not receive all msg fragment, wait");
            }
        }
    }

    /**
     * Only service types 4, 5, 7, 8, 9, 11 and 13 are accepted; any other value aborts the bundle
     * in onMessageReceived.
     */
    private void checkServiceType(int serviceType) {
        if (serviceType != 4 && serviceType != 5 && serviceType != 7 && serviceType != 8 && serviceType != 9 && serviceType != 11 && serviceType != 13) {
            throw new IllegalArgumentException("invalid service type:" + serviceType);
        }
    }

    /**
     * Service and content types are fixed at construction from the bundle. Everything else,
     * including the forwarded-media flag needed later by revokeIfReceiveMtsMsg, is set afterwards.
     */
    private HwMessageData createMsgFromData(Bundle bundle, String sender, boolean forwardHasMts, boolean isValid) {
        HwMessageData hwMessageData = new HwMessageData(bundle.getInt("message_service_type"), bundle.getInt("message_content_type"), new MessageFileContent());
        hwMessageData.setHasForwardMtsInfo(forwardHasMts);
        setMessageInfo(isValid, hwMessageData, bundle, sender);
        return hwMessageData;
    }

    /**
     * Copies the header fields shared by every message type. Missing ints read as 0, msgSeq
     * defaults to -1 (so isErrorCondition rejects it) and the option type defaults to 1.
     */
    private void setMessageDataOtherFields(HwMessageData hwMessageData, String sender, Bundle bundle) {
        hwMessageData.setDisplayEnable(bundle.getInt("message_display_enable"));
        hwMessageData.setDeliveryEnable(bundle.getInt("message_delivery_enable"));
        hwMessageData.setSenderPhoneNumber(bundle.getString("message_caller_phone_number"));
        hwMessageData.setRecipientPhoneNumber(bundle.getString("message_callee_phone_number"));
        hwMessageData.setSenderAccountId(bundle.getString("message_caller_account_id"));
        hwMessageData.setRecipientAccountId(bundle.getString("message_callee_account_id"));
        hwMessageData.setSender(sender);
        hwMessageData.setRecipient(bundle.getString("message_to_com_id"));
        hwMessageData.setSenderDevType(bundle.getInt("message_from_device_type"));
        hwMessageData.setRecipientDevType(bundle.getInt("message_to_device_type"));
        hwMessageData.setChatType(bundle.getInt("message_chat_type"));
        hwMessageData.setNotifyControl(bundle.getString("message_notify_control"));
        hwMessageData.setMsgGroupId(bundle.getString("message_group_id"));
        hwMessageData.setMsgTime(bundle.getLong("message_time", 0));
        hwMessageData.setRead(bundle.getInt("message_read_status", 0));
        hwMessageData.setGlobalMsgId(bundle.getString("global_message_id"));
        hwMessageData.setRefGlobalMsgId(bundle.getString("refglobal_message_id"));
        hwMessageData.setMsgSeq(bundle.getLong("message_seq", -1));
        hwMessageData.setMsgOptionType(bundle.getInt("message_operation_ype", 1));
        hwMessageData.setUserChoice(bundle.getInt("message_user_reply_choice", 0));
        // A non-zero user choice replaces any text content parsed earlier with the extra message
        // and records the file id that the reply refers to.
        if (hwMessageData.getUserChoice() != 0) {
            hwMessageData.setExtendId(bundle.getInt("fts_p2p_bigfile_id", 0));
            hwMessageData.setTextContent(bundle.getString("message_extra_msg"));
        }
        hwMessageData.setExtraMsg(bundle.getString("message_extra_msg"));
        hwMessageData.setMultiDeviceFlag(bundle.getInt("message_is_multi_device", 0));
        // Multi-device flag 1 sets send type 2; handleMessageRecvCommon then stores the message in
        // the outbox, and updateThreadId keys its thread on the recipient.
        if (hwMessageData.getMultiDeviceFlag() == 1) {
            hwMessageData.setSendType(2);
        }
        hwMessageData.setFragmentSourceMsgId(bundle.getString("fragment_source_msg_id"));
        hwMessageData.setBase64MsgSignature(bundle.getString("msg_signature"));
        hwMessageData.setBase64SignatureByCloud(bundle.getString("public_key_signature"));
        hwMessageData.setExtParams(bundle.getString("message_ext_params"));
        hwMessageData.setMsgControl(bundle.getInt("message_msg_control"));
    }

    // Nested forwarded messages are only unfolded up to a depth of one.
    private List<ForwardMessageInfo> handleForwardMsgInfo(Bundle bundle, int level) {
        // Each entry i is read from "message_forward_message_list_i" for i from 0 to the count
        // minus one. A missing entry is logged and skipped, so the list can be shorter than the
        // count.
        if (level <= 1) {
            ArrayList forwardMsgList = new ArrayList();
            int fwdMsgCount = bundle.getInt("message_forward_message_count");
            Log.i(TAG, "handleForwardMsgInfo fwdMsgCount: " + fwdMsgCount);
            for (int index = 0; index < fwdMsgCount; index++) {
                ForwardMessageInfo forwardMessageInfo = new ForwardMessageInfo();
                Bundle fwdMsgBundle = bundle.getBundle("message_forward_message_list_" + index);
                if (fwdMsgBundle == null) {
                    Log.e(TAG, "handleForwardMsgInfo is null");
                } else {
                    int contentType = fwdMsgBundle.getInt("message_content_type");
                    long msgTime = fwdMsgBundle.getLong("message_time");
                    String callerAccountId = fwdMsgBundle.getString("message_caller_account_id");
                    String callerAccountNumber = fwdMsgBundle.getString("message_caller_account_number");
                    int callerDeviceType = fwdMsgBundle.getInt("message_from_device_type");
                    AccountInfo callerAccountInfo = new AccountInfo(callerAccountId, callerAccountNumber, callerDeviceType);
                    String calleeAccountId = fwdMsgBundle.getString("message_callee_account_id");
                    String calleeAccountNumber = fwdMsgBundle.getString("message_callee_account_number");
                    int calleeDeviceType = fwdMsgBundle.getInt("message_to_device_type");
                    AccountInfo calleeAccountInfo = new AccountInfo(calleeAccountId, calleeAccountNumber, calleeDeviceType);
                    forwardMessageInfo.setMsgContentType(contentType);
                    forwardMessageInfo.setMsgServiceType(fwdMsgBundle.getInt("message_service_type"));
                    forwardMessageInfo.setMsgTime(msgTime);
                    forwardMessageInfo.setCallerAccountInfo(callerAccountInfo);
                    forwardMessageInfo.setCalleeAccountInfo(calleeAccountInfo);
                    // Nested forwards recurse with level + 1, so a nested forward found at level 1
                    // calls this method with 2 and throws. The exception is not caught in this
                    // class's forward helpers, and the whole forward fails.
                    fillFwdMsgDataByContentType(forwardMessageInfo, fwdMsgBundle, contentType, level);
                    forwardMsgList.add(forwardMessageInfo);
                }
            }
            Log.i(TAG, "handleForwardMsgInfo forwardMsgList.size: " + forwardMsgList.size());
            return forwardMsgList;
        }
        // Reached only when level exceeds 1.
        throw new IllegalArgumentException("handleForwardMsgInfo forward node height out of limit");
    }

    /**
     * The nested list is stored twice, as JSON in the text content and as the object list, so
     * readers of either field see it. Null arguments leave the entry untouched.
     */
    private void fillFwdDataOfFwdMsg(ForwardMessageInfo forwardMessageInfo, Bundle bundle, int level) {
        if (forwardMessageInfo != null && bundle != null) {
            List subFwdMsgList = handleForwardMsgInfo(bundle, level);
            Log.i(TAG, "handleForwardMsgInfo subFwdMsgList:" + subFwdMsgList);
            if (subFwdMsgList != null) {
                String subFwdMsgJson = GsonUtils.parseJsonString(subFwdMsgList);
                Log.i(TAG, "handleForwardMsgInfo forward merged message. forwardMsgContent:" + subFwdMsgList);
                forwardMessageInfo.setTextContent(subFwdMsgJson);
                forwardMessageInfo.setForwardMessageInfoList(subFwdMsgList);
            }
        }
    }

    /**
     * Fills a forward entry's body. Type 1 is plain text and type 19 adds share fields, matching
     * isImCanHandleContent, while 11 and 12 recurse one level deeper.
     */
    private void fillFwdMsgDataByContentType(ForwardMessageInfo forwardMessageInfo, Bundle bundle, int contentType, int level) {
        if (contentType == 1) {
            forwardMessageInfo.setTextContent(bundle.getString("message_content"));
        } else if (contentType == 19) {
            forwardMessageInfo.setTextContent(bundle.getString("message_content"));
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setShareTitle(bundle.getString("message_share_title"));
            shareInfo.setShareUrl(bundle.getString("message_share_url"));
            shareInfo.setQuickPlayUrl(bundle.getString("message_quick_play_url"));
            forwardMessageInfo.setShareInfo(shareInfo);
        } else if (contentType == 11 || contentType == 12) {
            fillFwdDataOfFwdMsg(forwardMessageInfo, bundle, level + 1);
        } else {
            String content = bundle.getString("message_content");
            if (!AdvancedCommonUtils.isImNewPipelineMsgContentType(contentType, content) && HiImConstants.isValidContentType(contentType)) {
                Log.e(TAG, "handleFowardMsgInfo, invalid message type: " + contentType);
            } else {
                forwardMessageInfo.setTextContent(content);
            }
        }
    }

    /**
     * Loads the persisted last sequence so that duplicates received before any storage write are
     * still rejected.
     */
    private void handleInit() {
        this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        Log.d(TAG, "handleInit, init lastMsgSeq: " + this.mCfgLastMsgSeq);
    }

    /**
     * Despite its name this returns nothing and throws on the first failing rule. For example,
     * with mCfgLastMsgSeq at 100, sequence 100 is rejected as already received and 101 passes on
     * to the sender and globalMsgId checks.
     */
    private void isErrorCondition(HwMessageData hwMessageData) {
        long msgSeq = hwMessageData.getMsgSeq();
        if (msgSeq <= 0) {
            throw new IllegalArgumentException("handleMessageRecv, new msg does NOT have msgSeq, ignore");
        } else if (msgSeq <= this.mCfgLastMsgSeq) {
            throw new IllegalArgumentException("handleMessageRecv, msg has already received, ignore mCfgLastMsgSeq " + this.mCfgLastMsgSeq);
        } else if (TextUtils.isEmpty(hwMessageData.getSender())) {
            throw new IllegalArgumentException("handleMessageRecv, invalid msg no sender, ignore");
        } else if (TextUtils.isEmpty(hwMessageData.getGlobalMsgId())) {
            throw new IllegalArgumentException("handleMessageRecv, invalid msg globalMsgId is null, ignore");
        }
    }

    /**
     * Ignores messages whose obj is not HwMessageData. Any IllegalArgumentException from the chain
     * is logged and ends the chain early. Completed and failed paths then report the sequence
     * through notifyToSp.
     */
    private void handleMessageRecv(Message message) {
        Object obj = message.obj;
        if (obj instanceof HwMessageData) {
            HwMessageData hwMessageData = (HwMessageData) obj;
            long msgSeq = hwMessageData.getMsgSeq();
            try {
                // Invalid types are stored as they are, and status, typing, read-sync and choice
                // options are handled without the sequence checks. Only ordinary messages reach
                // isErrorCondition.
                if (!checkIsIllegalMessage(hwMessageData) && !handleMsgReceiveByOptionType(hwMessageData)) {
                    isErrorCondition(hwMessageData);
                    // Service types 9 and 13 are only announced, not stored. The return here also
                    // skips notifyToSp for them.
                    if (handleMsgReceiveByServiceType(hwMessageData)) {
                        Log.d(TAG, "handleMsgReceiveByServiceType " + msgSeq);
                        return;
                    }
                    handleMsgReceiveByContentType(hwMessageData);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "handleMessageRecv " + e.getMessage() + " seq " + msgSeq);
            }
            notifyToSp(msgSeq);
        }
    }

    /**
     * Returns true when the content and option pair is not a valid message type, after storing the
     * message through the common path. A duplicate or a storage failure there throws to
     * handleMessageRecv.
     */
    private boolean checkIsIllegalMessage(HwMessageData hwMessageData) {
        int msgContentType = hwMessageData.getMsgContentType();
        if (HiImConstants.isValidMessageType(msgContentType, hwMessageData.getMsgOptionType())) {
            return false;
        }
        Log.i(TAG, "handleMessageRecv, isNotValidMessage just insert to db");
        handleMessageRecvCommon(hwMessageData);
        return true;
    }

    /**
     * Returns true when the option type was fully handled here. Options 2 to 4 update delivery
     * status, 8 and 9 report typing state, 10 syncs read state across devices and 12 goes to the
     * transfer plugin's user-choice reply.
     */
    private boolean handleMsgReceiveByOptionType(HwMessageData hwMessageData) {
        int msgOptionType = hwMessageData.getMsgOptionType();
        Log.d(TAG, "handleMessageRecv, msg option type: " + msgOptionType);
        if (!(msgOptionType == 2 || msgOptionType == 3 || msgOptionType == 4)) {
            if (msgOptionType == 12) {
                HiTransPlugin.getPlugin().replyUserChoice(this.mContext, hwMessageData);
            } else {
                switch (msgOptionType) {
                    case 8:
                    case 9:
                        handleComposingStatusChanged(hwMessageData);
                        break;
                    case 10:
                        handleReadSendMultiDeviceSync(hwMessageData);
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
        handleMessageStatusChanged(hwMessageData);
        return true;
    }

    /**
     * Only service types 9 and 13 return true; they skip storage entirely.
     */
    private boolean handleMsgReceiveByServiceType(HwMessageData hwMessageData) {
        int msgServiceType = hwMessageData.getMsgServiceType();
        Log.d(TAG, "handleMessageRecvCommon, msg service type: " + msgServiceType);
        if (msgServiceType == 9 || msgServiceType == 13) {
            notifyMessageReceived(hwMessageData);
            return true;
        }
        return false;
    }

    /**
     * Content types 1, 11 and 12 and new-pipeline types share the text path and need non-empty
     * text. Type 19 needs text or share info, and 22 goes to the A2P path. Any other type is only
     * logged.
     */
    private void handleMsgReceiveByContentType(HwMessageData hwMessageData) {
        int msgContentType = hwMessageData.getMsgContentType();
        Log.d(TAG, "handleMessageRecv, msg content type: " + msgContentType);
        if (msgContentType == 1 || msgContentType == 11 || msgContentType == 12) {
            handleTextMessageRecv(hwMessageData);
        } else if (msgContentType == 19) {
            handleShareMessageRecv(hwMessageData);
        } else if (msgContentType == 22) {
            handleMessageRecvA2p(hwMessageData);
        } else if (AdvancedCommonUtils.isImNewPipelineMsgContentType(msgContentType, hwMessageData.getTextContent())) {
            handleTextMessageRecv(hwMessageData);
        } else {
            Log.e(TAG, "handleMessageRecv, invalid content type: " + msgContentType);
        }
    }

    /**
     * Returns the row id parsed from the inbox URI. The catch also covers the null-URI exception
     * thrown just above, so either failure reaches the caller as one IllegalArgumentException.
     */
    private long addA2pMsgToInbox(String commId, String phoneNumber, String accountId, int threadType, HwMessageData hwMessageData) {
        try {
            hwMessageData.setThreadId(MessageDataManager.getOrCreateThreadId(this.mContext, commId, phoneNumber, accountId, threadType, DeviceTypeEnum.UNKNOWN.value()));
            Uri uri = MessageDataManager.getInstance().addMessageToInbox(this.mContext, hwMessageData);
            if (uri == null) {
                throw new IllegalArgumentException("handleMessageRecvA2p, failed to add message to inbox");
            }
            return ContentUris.parseId(uri);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new IllegalArgumentException("handleMessageRecvA2p, failed to get thread id");
        }
    }

    /**
     * Service type 7 keys the thread on the group id with thread type 10, service 8 uses thread
     * type 40, and others use 0. An empty key falls back to "SysNotify". Option 13 updates an
     * existing record instead of inserting, so msgId stays -1 in the notification.
     */
    private void handleMessageRecvA2p(HwMessageData hwMessageData) {
        try {
            int threadType = 0;
            int msgServiceType = hwMessageData.getMsgServiceType();
            String sender = hwMessageData.getSender();
            String senderPhoneNumber = hwMessageData.getSenderPhoneNumber();
            String senderAccountId = hwMessageData.getSenderAccountId();
            // Null or empty phone numbers and account ids become empty strings before the thread
            // lookup.
            String callerPhoneNum = TextUtils.isEmpty(senderPhoneNumber) ? "" : senderPhoneNumber;
            String callerAccountId = TextUtils.isEmpty(senderAccountId) ? "" : senderAccountId;
            Log.d(TAG, "handleMessageRecvA2p, callerPhoneNum:" + MoreStrings.toSafeString(callerPhoneNum) + ", callerAccountId: " + MoreStrings.toSafeString(callerAccountId));
            if (msgServiceType == 7) {
                sender = hwMessageData.getMsgGroupId();
                threadType = 10;
            } else if (msgServiceType == 8) {
                threadType = 40;
            }
            String callerCommId = TextUtils.isEmpty(sender) ? "SysNotify" : sender;
            int msgOptionType = hwMessageData.getMsgOptionType();
            Log.d(TAG, "handleMessageRecvA2p, callerCommId " + MoreStrings.toSafeString(callerCommId) + ", serviceType:" + msgServiceType + ", opType:" + msgOptionType + ", threadType:" + threadType);
            long msgId = -1;
            if (msgOptionType == 13) {
                MessageDataManager.updateRecSysDeleteMessage(hwMessageData);
            } else {
                msgId = addA2pMsgToInbox(callerCommId, callerPhoneNum, callerAccountId, threadType, hwMessageData);
            }
            hwMessageData.setMsgId(msgId);
            notifyMessageReceived(hwMessageData);
        } catch (UnsupportedOperationException unused) {
            throw new IllegalArgumentException("handleMessageRecvA2p, Unsupported Operation Exception");
        }
    }

    /**
     * Accepts the message when it has either text or a share object; with neither it throws, and
     * handleMessageRecv logs it.
     */
    private void handleShareMessageRecv(HwMessageData hwMessageData) {
        if (!TextUtils.isEmpty(hwMessageData.getTextContent()) || hwMessageData.getShareInfo() != null) {
            handleMessageRecvCommon(hwMessageData);
            return;
        }
        throw new IllegalArgumentException("handleShareMessageRecv, no content and share info");
    }

    private void handleTextMessageRecv(HwMessageData hwMessageData) {
        if (!TextUtils.isEmpty(hwMessageData.getTextContent())) {
            handleMessageRecvCommon(hwMessageData);
            return;
        }
        throw new IllegalArgumentException("handleTextMessageRecv, no content");
    }

    /**
     * Picks the remote party for the thread: recipient fields when the multi-device flag is 1,
     * sender fields otherwise, and the group id for service type 7. Returns false instead of
     * throwing when the thread lookup fails, and handleMessageRecvCommon turns that into an
     * exception.
     */
    private boolean updateThreadId(HwMessageData hwMessageData) {
        String remoteAccountId;
        String remotePhoneNum;
        String remoteComId;
        int msgServiceType = hwMessageData.getMsgServiceType();
        boolean isMultiDeviceMsg = hwMessageData.getMultiDeviceFlag() == 1;
        if (isMultiDeviceMsg) {
            remoteAccountId = hwMessageData.getRecipientAccountId();
        } else {
            remoteAccountId = hwMessageData.getSenderAccountId();
        }
        if (isMultiDeviceMsg) {
            remotePhoneNum = hwMessageData.getRecipientPhoneNumber();
        } else {
            remotePhoneNum = hwMessageData.getSenderPhoneNumber();
        }
        if (msgServiceType == 7) {
            remoteComId = hwMessageData.getMsgGroupId();
        } else if (isMultiDeviceMsg) {
            remoteComId = hwMessageData.getRecipient();
        } else {
            remoteComId = hwMessageData.getSender();
        }
        int recipientDevType = isMultiDeviceMsg ? hwMessageData.getRecipientDevType() : hwMessageData.getSenderDevType();
        int msgControl = hwMessageData.getMsgControl();
        // The thread type also depends on the stranger control value that onMessageReceived wrote
        // into the bundle.
        int threadType = MessageDataManager.getThreadType(msgServiceType, recipientDevType, msgControl);
        Log.i(TAG, "updateThreadId, isMultiDeviceMsg: " + isMultiDeviceMsg + " remoteAccountId:" + MoreStrings.maskPhoneNumber(remoteAccountId) + " remotePhoneNum:" + MoreStrings.maskPhoneNumber(remotePhoneNum) + " remoteComId:" + MoreStrings.maskPhoneNumber(remoteComId) + " remoteDeviceType: " + recipientDevType);
        try {
            MessageDataManager.ThreadMessage threadMessage = MessageDataManager.getOrCreateThreadMsgCount(this.mContext, remoteComId, remotePhoneNum, remoteAccountId, threadType, recipientDevType);
            hwMessageData.setThreadId(threadMessage.threadId);
            hwMessageData.setThreadMsgCount(threadMessage.msgCount);
            return true;
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "IllegalException failed to get thread id " + e.getMessage());
            return false;
        }
    }

    /**
     * Duplicates are detected by globalMsgId before any thread is created. A duplicate advances
     * the stored sequence through skip reason 2, runs the duplicate-message hook, and then throws
     * so that the caller logs it.
     */
    private void handleMessageRecvCommon(HwMessageData hwMessageData) {
        Uri uri;
        if (!MessageDataManager.hasDuplicatedMessage(this.mContext, hwMessageData.getGlobalMsgId())) {
            // The app hook runs after the thread id is set and before the row is written, so it
            // sees the final thread.
            if (updateThreadId(hwMessageData)) {
                MeetimeCallBack.handleRecvMessageShouldInsertByApp(hwMessageData, this.mContext);
                if (hwMessageData.getMultiDeviceFlag() == 1) {
                    uri = MessageDataManager.getInstance().addSentMessageToOutbox(this.mContext, hwMessageData);
                } else {
                    uri = MessageDataManager.getInstance().addMessageToInbox(this.mContext, hwMessageData);
                }
                if (uri != null) {
                    // The stored last sequence is re-read after an insert, so later
                    // isErrorCondition checks use whatever storage now holds.
                    this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
                    hwMessageData.setMsgId(ContentUris.parseId(uri));
                    notifyMessageReceived(hwMessageData);
                    // Once a message rebuilt from fragments is stored, command 1 with the source
                    // message id is sent to the fragment DB handler, when one exists.
                    if (hwMessageData.isMsgSplicedFromFrg()) {
                        String fragmentSourceMsgId = hwMessageData.getFragmentSourceMsgId();
                        Handler dbHandler = FragmentDbHandler.getInstance();
                        if (dbHandler != null) {
                            dbHandler.obtainMessage(1, fragmentSourceMsgId).sendToTarget();
                        }
                    }
                    Log.d(TAG, "handleMessageRecvCommon, msgSequence " + hwMessageData.getMsgSeq());
                    return;
                }
                throw new IllegalArgumentException("handleMessageRecvCommon, failed to add message to inbox");
            }
            throw new IllegalArgumentException("handleMessageRecvCommon, updateThreadId fail");
        }
        hwMessageData.setMsgSkippedReason(2);
        handleMessageSkip(hwMessageData);
        Log.i(TAG, "handleMessageRecvCommon MeetimeCallBack handleDuplicateMessage begin");
        MeetimeCallBack.handleDuplicateMessage(hwMessageData.getMessageParams());
        Log.i(TAG, "handleMessageRecvCommon MeetimeCallBack handleDuplicateMessage end");
        throw new IllegalArgumentException("handleMessageRecvCommon, duplicated msg");
    }

    /**
     * A missing key stores -1. The value is read back instead of being kept as msgSeq, so memory
     * matches what was persisted.
     */
    private void handleSetConfigLastMsgSeq(Message message) {
        Bundle data = message.getData();
        if (data != null) {
            long msgSeq = data.getLong("message_seq", -1);
            MessageDataManager.setLastMsgSeq(this.mContext, msgSeq);
            this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
            Log.d(TAG, "handleSetConfigLastMsgSeq, set lastMsgSeq: " + this.mCfgLastMsgSeq);
        }
    }

    /**
     * Sequences of 0 or below, such as the -1 default for a missing key, are never reported. A
     * remote failure is only logged.
     */
    private void notifyToSp(long msgSeq) {
        if (msgSeq > 0) {
            Log.d(TAG, "notifyToSp msgSequence " + msgSeq);
            try {
                this.mService.notifyMsgInsertDb(msgSeq);
            } catch (RemoteException unused) {
                Log.d(TAG, "Remote exception when set cfg seq.");
            }
        }
    }

    /**
     * Uses queryThreadId rather than the get-or-create lookup used for stored messages, so a
     * typing event does not create a thread. The thread type here ignores msgControl.
     */
    private void handleComposingStatusChanged(HwMessageData hwMessageData) {
        int msgOptionType = hwMessageData.getMsgOptionType();
        int senderDevType = hwMessageData.getSenderDevType();
        int msgServiceType = hwMessageData.getMsgServiceType();
        String senderAccountId = hwMessageData.getSenderAccountId();
        String senderPhoneNumber = hwMessageData.getSenderPhoneNumber();
        String msgGroupId = msgServiceType == 7 ? hwMessageData.getMsgGroupId() : hwMessageData.getSender();
        long queryThreadId = MessageDataManager.queryThreadId(this.mContext, msgGroupId, senderPhoneNumber, senderAccountId, MessageDataManager.getThreadType(msgServiceType, senderDevType), senderDevType);
        Log.i(TAG, "handleComposingStatusChanged threadId:" + queryThreadId + " opType:" + msgOptionType + " phoneNumber: " + MoreStrings.maskPhoneNumber(senderPhoneNumber) + " contentType:" + hwMessageData.getMsgContentType());
        hwMessageData.setThreadId(queryThreadId);
        notifyMessageReceived(hwMessageData);
    }

    /**
     * Writes the received status for the stored message with the same globalMsgId, advances the
     * stored sequence, and then announces the change with details from the stored row. An update
     * of zero rows is logged but still announced.
     */
    private void handleMessageStatusChanged(HwMessageData hwMessageData) {
        long msgId = hwMessageData.getMsgId();
        int msgOptionType = hwMessageData.getMsgOptionType();
        int msgContentType = hwMessageData.getMsgContentType();
        String globalMsgId = hwMessageData.getGlobalMsgId();
        long msgSeq = hwMessageData.getMsgSeq();
        Log.d(TAG, "handleMessageStatusChanged, globalMsgId: " + globalMsgId + ", msgSeq: " + msgSeq + ", status: 1 msgId:" + msgId + " contentType " + msgContentType + " opt " + msgOptionType);
        // Option types 2, 3 and 4 map to received statuses 1, 2 and 3.
        int receivedStatus = 3;
        if (msgOptionType == 2) {
            receivedStatus = 1;
        } else if (msgOptionType == 3) {
            receivedStatus = 2;
        } else if (msgOptionType != 4) {
            Log.e(TAG, "handleMessageStatusChanged, invalid opType: " + msgOptionType);
            return;
        }
        if (MessageDataManager.updateMessageByReceivedStatus(this.mContext, globalMsgId, receivedStatus) == 0) {
            Log.e(TAG, "handleMessageStatusChanged, no message updated");
        }
        MessageDataManager.setConfigLastMsgSeq(this.mContext, msgSeq);
        this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        notifyMsgReceived(hwMessageData, receivedStatus);
    }

    /**
     * Revokes MTS media for a message that carried forwarded media or whose content is media;
     * nothing happens when the plugin is absent.
     */
    private void revokeIfReceiveMtsMsg(long msgId, String textContent, int msgContentType, boolean hasForwardMtsInfo) {
        if (hasForwardMtsInfo || AdvancedCommonUtils.isMediaContent(msgContentType, textContent)) {
            MtsPlugin.MtsInf plugin = MtsPlugin.getPlugin();
            if (plugin != null) {
                Log.i(TAG, "handleMessageStatusChanged mts != null msgId " + msgId);
                plugin.revokeMts(msgId);
            }
        }
    }

    /**
     * The stored row supplies msgId, thread and content type, so listeners see the original
     * message rather than the status packet. Status 3 also triggers MTS revocation.
     */
    private void notifyMsgReceived(HwMessageData hwMessageData, int status) {
        String globalMsgId = hwMessageData.getGlobalMsgId();
        HwMessageData storedMessage = MessageDataManager.getMessageInfoByGlobalMsgId(this.mContext, globalMsgId, true);
        long msgId = storedMessage.getMsgId();
        int msgContentType = storedMessage.getMsgContentType();
        Log.d(TAG, "handleMessageStatusChanged, msgId: " + msgId + ", contentType: " + msgContentType + " status " + status);
        String textContent = storedMessage.getTextContent();
        if (status == 3) {
            revokeIfReceiveMtsMsg(msgId, textContent, msgContentType, storedMessage.getHasForwardMtsInfo());
        }
        hwMessageData.setMsgId(msgId);
        hwMessageData.setThreadId(storedMessage.getThreadId());
        hwMessageData.setMsgContentType(msgContentType);
        hwMessageData.setMsgStatus(status);
        notifyMessageReceived(hwMessageData);
    }

    /**
     * Posted skip messages must carry HwMessageData in obj; anything else is ignored.
     */
    private void handleMessageSkip(Message message) {
        Object obj = message.obj;
        if (obj != null && (obj instanceof HwMessageData)) {
            handleMessageSkip((HwMessageData) obj);
        }
    }

    /**
     * Only reasons 2, used for duplicates in handleMessageRecvCommon, and 3 move the stored last
     * sequence; other reasons are just logged.
     */
    private void handleMessageSkip(HwMessageData hwMessageData) {
        long msgSeq = hwMessageData.getMsgSeq();
        int msgSkippedReason = hwMessageData.getMsgSkippedReason();
        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + msgSkippedReason);
        if (msgSkippedReason == 2 || msgSkippedReason == 3) {
            MessageDataManager.setConfigLastMsgSeq(this.mContext, msgSeq);
            this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        }
    }

    /**
     * Asks the service to sync messages; results arrive later through the callback. A remote
     * failure is only logged.
     */
    private void handleMessageSync() {
        Log.d(TAG, "handleMessageSync");
        try {
            this.mService.syncMessage();
        } catch (RemoteException unused) {
            Log.d(TAG, "Remote exception when syncMessage.");
        }
    }

    /**
     * A null query result is passed to the listener as a failure with null threads instead of
     * being dropped.
     */
    private void handleQueryAllThreads() {
        List<ThreadData> threads = MessageDataManager.getInstance().queryAllThreadsOrderByDate();
        boolean isSuccess = threads != null;
        HwMsgManager.OnThreadQueryListener listener = this.onThreadQueryListener;
        if (listener != null) {
            listener.onThreadsQuery(isSuccess, threads);
        }
    }

    /**
     * Copies thread, sequence and msgId from the locally stored message with the same globalMsgId,
     * so the listener can find the row that was read or sent on another device.
     */
    private void handleReadSendMultiDeviceSync(HwMessageData hwMessageData) {
        String globalMsgId = hwMessageData.getGlobalMsgId();
        HwMessageData messageInfoByGlobalMsgId = MessageDataManager.getMessageInfoByGlobalMsgId(this.mContext, globalMsgId);
        hwMessageData.setThreadId(messageInfoByGlobalMsgId.getThreadId());
        hwMessageData.setMsgSeq(messageInfoByGlobalMsgId.getMsgSeq());
        hwMessageData.setMsgId(messageInfoByGlobalMsgId.getMsgId());
        notifyMessageReceived(hwMessageData);
    }

    /**
     * After the wipe, the last sequence is re-read so that duplicate filtering follows the cleaned
     * storage.
     */
    private void handleCleanMessageData() {
        MessageDataManager.cleanMessageData(this.mContext);
        this.mCfgLastMsgSeq = MessageDataManager.getConfigLastMsgSeq(this.mContext);
        Log.d(TAG, "handleCleanMessageData, set lastMsgSeq: " + this.mCfgLastMsgSeq);
        if (this.mOnMessageCleanListener != null) {
            this.mOnMessageCleanListener.onMessageCleaned();
        }
    }

    /**
     * Thread ids come from the "thread_id_array" long array in the message data; a missing array
     * means no deletion.
     */
    private void handleDeleteThreadById(Message message) {
        long[] longArray = BundleUtil.getLongArray(message.getData(), "thread_id_array");
        if (MessageDataManager.getInstance() != null && longArray != null) {
            MessageDataManager.getInstance().deleteThreadByThreadIds(longArray);
        }
    }

    /**
     * Message ids come from "message_id_array"; a missing array means no deletion.
     */
    private void handleDeleteMessageById(Message message) {
        long[] longArray = BundleUtil.getLongArray(message.getData(), "message_id_array");
        if (MessageDataManager.getInstance() != null && longArray != null) {
            MessageDataManager.getInstance().deleteMessagesByMessageIds(longArray);
        }
    }

    private void updateShouldEnable(boolean isEnabled) {
        this.mShouldEnableReceiveAbility = isEnabled;
    }

    /**
     * A missing flag is passed on as whatever BundleUtil.getBoolean returns for it. The value
     * gates onMessageReceived locally and is also sent to the service's message controller.
     */
    private void handleEnableReceiver(Message message) {
        boolean isEnabled = BundleUtil.getBoolean(message.getData(), "message_is_enable_ability");
        updateShouldEnable(isEnabled);
        handleEnableMessageController(isEnabled);
    }

    /**
     * Binder stub registered with the service; its methods run on binder threads. Only
     * onMessageReceived does any work, and every other event is ignored here.
     */
    private class CaasImCallback extends ICaasImCallback.Stub {
        private CaasImCallback() {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onMessageReceived(String sender, Bundle data) {
            MessageReceiverHandler.this.onMessageReceived(sender, data);
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onMessageSendFailed(MessageParams messageParams, int result) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onMessageSent(MessageParams messageParams, int result) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageReceived(String sender, int messageNum, Bundle data) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageSent(long msgSeq, int messageId, String otherId) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageSendFailed(long msgSeq, int messageId, String otherId) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength) {
        }

        @Override // com.huawei.caas.messages.aidl.im.ICaasImCallback
        public void onBoardMessageSkipped(int reason, String sender, long msgSeq) {
        }
    }

    /**
     * Runs on the binder thread. Blocked, disabled, invalid-service or incomplete-fragment bundles
     * throw IllegalArgumentException, and the catch reports their sequence so the service does not
     * wait on them. Accepted bundles are parsed here and posted to the looper, or passed to
     * MtsPlugin.
     */
    private void onMessageReceived(String sender, Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "onMessageReceived, no data");
            return;
        }
        long msgSeq = bundle.getLong("message_seq", -1);
        int multiDeviceFlag = bundle.getInt("message_is_multi_device", 0);
        try {
            if (!MeetimeCallBack.handleRecvMessageIsBlock(bundle)) {
                int msgControl = 0;
                // Stranger handling is skipped for multi-device copies, so they always carry
                // msgControl 0.
                if (multiDeviceFlag != 1) {
                    Log.i(TAG, "onMessageReceived MeetimeCallBack handleStrangersMessage begin");
                    msgControl = MeetimeCallBack.handleStrangersMessage(bundle);
                    Log.i(TAG, "onMessageReceived MeetimeCallBack handleStrangersMessage end");
                    // msgControl 1 marks the message read before parsing, so it is stored as read.
                    if (msgControl == 1) {
                        bundle.putInt("message_read_status", 1);
                    }
                }
                // The control value is written back into the bundle so that
                // setMessageDataOtherFields can read it under "message_msg_control".
                bundle.putInt("message_msg_control", msgControl);
                if (!this.mShouldEnableReceiveAbility) {
                    throw new IllegalArgumentException("receive ability has been abandoned");
                }
                int serviceType = bundle.getInt("message_service_type");
                checkServiceType(serviceType);
                int msgOptType = bundle.getInt("message_operation_ype");
                int contentType = bundle.getInt("message_content_type");
                boolean isValidMessageType = HiImConstants.isValidMessageType(contentType, msgOptType);
                boolean isForwardHasMts = bundle.getBoolean("forward_mts_message", false);
                Log.i(TAG, "onMessageReceived contentType " + contentType + " msgSeq " + msgSeq + " isValid " + isValidMessageType + " isForwardHasMts" + isForwardHasMts + " msgControl " + msgControl + " msgOptType " + msgOptType + " serviceType" + serviceType);
                checkIsNormalMsgOrFragHasReceiveAll(bundle);
                // MtsPlugin handles the bundle only when the type is valid and AdvancedCommonUtils
                // accepts it for MTS. Invalid types always take the normal path, where they are
                // stored as they are.
                if (!isValidMessageType || !AdvancedCommonUtils.isMtsCanHandleMsg(contentType, isForwardHasMts, bundle)) {
                    HwMessageData hwMessageData = createMsgFromData(bundle, sender, isForwardHasMts, isValidMessageType);
                    // Parsing and the MessageReceiver check run before posting, so a failure in
                    // them is caught below on the binder thread and no receive command is queued.
                    MessageReceiver.checkForSafe(bundle, hwMessageData);
                    obtainMessage(CMD_ON_MESSAGE_RECV, hwMessageData).sendToTarget();
                    return;
                }
                processMts(bundle);
            } else {
                throw new IllegalArgumentException("this msg is isBlocked");
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onMessageReceived fail, reason: " + e.getMessage() + " seq:" + msgSeq);
            notifyToSp(msgSeq);
        }
    }

    /**
     * Forwards the enable flag to the service; a remote failure is only logged and the local flag
     * keeps its new value.
     */
    private void handleEnableMessageController(boolean enable) {
        Log.d(TAG, "handleEnableMessageController " + enable);
        try {
            this.mService.enableMessageController(enable);
        } catch (RemoteException unused) {
            Log.e(TAG, "Remote exception when enableMessageController.");
        }
    }

    /**
     * Flattens the message into a Bundle for the listener, keyed by msgId. At-accounts are
     * included only when they form a non-empty ArrayList, and story fields only for option 11.
     * Some runtime exceptions thrown while building the bundle or inside the listener are logged
     * instead of reaching handleMessage.
     */
    private void notifyMessageReceived(HwMessageData hwMessageData) {
        if (this.mOnMessageReceivedListener != null) {
            try {
                int msgOptionType = hwMessageData.getMsgOptionType();
                Bundle bundle = new Bundle();
                bundle.putLong("threadId", hwMessageData.getThreadId());
                bundle.putString("sender", hwMessageData.getSender());
                bundle.putString("recipient", hwMessageData.getRecipient());
                bundle.putString("group_id", hwMessageData.getMsgGroupId());
                bundle.putString("sender_phone_number", hwMessageData.getSenderPhoneNumber());
                bundle.putString("recipient_phone_number", hwMessageData.getRecipientPhoneNumber());
                bundle.putInt("message_content_type", hwMessageData.getMsgContentType());
                bundle.putInt("message_operation_ype", msgOptionType);
                bundle.putInt("message_service_type", hwMessageData.getMsgServiceType());
                bundle.putLong("message_time", hwMessageData.getMsgTime());
                bundle.putInt("message_read_status", hwMessageData.getRead());
                bundle.putString("global_msgid", hwMessageData.getGlobalMsgId());
                bundle.putString("ref_global_msgid", hwMessageData.getRefGlobalMsgId());
                bundle.putLong("msg_sequence", hwMessageData.getMsgSeq());
                bundle.putString("message_content", hwMessageData.getTextContent());
                bundle.putInt("message_delivery_enable", hwMessageData.getDeliveryEnable());
                bundle.putInt("message_display_enable", hwMessageData.getDisplayEnable());
                bundle.putInt("message_from_device_type", hwMessageData.getSenderDevType());
                bundle.putInt("message_to_device_type", hwMessageData.getRecipientDevType());
                bundle.putInt("message_chat_type", hwMessageData.getChatType());
                bundle.putString("message_notify_control", hwMessageData.getNotifyControl());
                bundle.putString("message_ext_params", hwMessageData.getExtParams());
                bundle.putInt("message_msg_control", hwMessageData.getMsgControl());
                if ((hwMessageData.getAtAccounts() instanceof ArrayList) && hwMessageData.getAtAccounts().size() > 0) {
                    bundle.putParcelableArrayList("message_to_at_account", (ArrayList) hwMessageData.getAtAccounts());
                }
                if (msgOptionType == 11) {
                    Log.d(TAG, "handleTextMessageRecv, StoryTopicId = " + hwMessageData.getStoryTopicId() + "StoryCommentId = " + hwMessageData.getStoryCommentId());
                    bundle.putString("message_story_topid_id", hwMessageData.getStoryTopicId());
                    bundle.putString("message_story_comment_id", hwMessageData.getStoryCommentId());
                }
                // The status is 0 unless a status path such as notifyMsgReceived set it
                // beforehand.
                bundle.putInt("message_status", hwMessageData.getMsgStatus());
                this.mOnMessageReceivedListener.onMessageReceived(hwMessageData.getMsgId(), bundle);
                Log.d(TAG, "notifyMessageReceived, threadId:" + hwMessageData.getThreadId() + " msgSeq " + hwMessageData.getMsgSeq() + " msgId " + hwMessageData.getMsgId());
            } catch (UnsupportedOperationException unused) {
                Log.e(TAG, "handleTextMessageRecv, UnsupportedOperationException");
            } catch (NumberFormatException unused) {
                Log.e(TAG, "handleTextMessageRecv, NumberFormatException");
            } catch (SecurityException unused) {
                Log.e(TAG, "handleTextMessageRecv, SecurityException");
            }
        } else {
            Log.e(TAG, "handleTextMessageRecv, mOnMessageReceivedListener is null");
        }
    }
}
