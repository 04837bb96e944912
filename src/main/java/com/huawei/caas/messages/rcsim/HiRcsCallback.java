/*
 * Receives protocol-stack messages through the UspSysCb callback, turns them into Android Bundles
 * and passes them to listeners or to a message controller. onRecvMsg routes on the source process
 * id. One route handles received messages: it builds a bundle with content, media,
 * forwarded-message and @-part data, then hands it to HiRcsMessageController.addMessageInSequence.
 * The other route handles send results and notifies the OnNewMessageSentListener list registered
 * for the message's service type. The client message sequence is kept in SharedPreferences and
 * pushed to UspCfg, and success and fault events go to EventReporter.
 */
package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements UspSysCb so the stack can deliver messages to onRecvMsg. It is normally reached
 * through getInstance, but the public constructor builds separate instances that still share the
 * static sent-listener map.
 */
public class HiRcsCallback implements UspSysCb {
    private static final String CONFIG_MSG_SEQ = "msgSeq";

    private static final String CONFIG_PREFS_NAME = "HiRcsMsgConfig";

    /**
     * Fallback whenever no sequence is stored or a message lacks the sequence field, so the first
     * initMsgSeq on a device pushes "-1".
     */
    private static final long MSG_SEQ = -1;

    private static final String LOG_TAG = "HiRcsCallback";

    /**
     * Guards only the lazy creation in getInstance; the listener map uses its own lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Keyed by service type. The map is static, so every instance shares it, including instances
     * built with the public constructor. Lists are never changed in place; a registration stores an
     * extended copy.
     */
    private static Map<Integer, ArrayList<HiRcsImApi.OnNewMessageSentListener>>
        mOnMessageSentListenerMap = Collections.synchronizedMap(new HashMap<>());

    private static volatile HiRcsCallback sInstance;

    private Context mContext;

    /**
     * Owned per instance, so received-listener registrations and inserted-message notices only
     * reach the controller of the instance they were made on.
     */
    private HiRcsMessageController mMsgController;

    /**
     * HiRcsCallback, 构造函数
     */
    public HiRcsCallback(Context context) {
        mContext = context;
        mMsgController = new HiRcsMessageController(mContext);
    }

    /**
     * getInstance, 获取HiRcsCallback单例对象
     */
    public static HiRcsCallback getInstance(Context context) {
        // The context argument is used only on the first call; later calls return the existing
        // instance whatever context they pass.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HiRcsCallback(context);
            }
            return sInstance;
        }
    }

    /**
     * initMsgSeq, 从本地配置读取msgseq并设置到协议栈
     */
    public void initMsgSeq() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
            CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        // The same key that storeMsgSeq and handleMsgSeq write, so a restart resumes from the last
        // sequence saved by either of them.
        long clientMsgSeq = sharedPreferences.getLong(CONFIG_MSG_SEQ, MSG_SEQ);
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "storeMsgSeq, clientMsgSeq: %d",
            clientMsgSeq));
        // Writes the value as a decimal string into the same configuration slot that handleMsgSeq
        // writes, for the initial engine instance.
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(),
            81,
            2,
            String.valueOf(clientMsgSeq));
    }

    /**
     * storeMsgSeq, 保存msgseq到本地配置
     */
    public void storeMsgSeq(long msgSeq) {
        // Saves the value without pushing it to the stack; it takes effect on the stack only at
        // the next initMsgSeq.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
            CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(CONFIG_MSG_SEQ, msgSeq);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this sees the new value.
        editor.apply();
    }

    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, uspMsg: %s", uspMsg));
        // Only a null message returns 1; every non-null message returns 0, including one from an
        // unhandled source.
        if (uspMsg == null) {
            return 1;
        }
        int srcPid = uspMsg.getSrcPid();
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, srcPid: %d ",
            srcPid));
        // Source 165 is treated as the receive/sync channel and 166 as the send-result channel, as
        // shown by the handlers they call.
        switch (srcPid) {
            case 165:
                handleMsgSyncCallback(uspMsg);
                break;
            case 166:
                handleMsgSendCallback(uspMsg);
                break;
            default:
                UspLog.w(LOG_TAG,
                    String.format(Locale.ROOT, "onRecvMsg, unable to handle message from %d",
                        srcPid));
                break;
        }
        return 0;
    }

    /**
     * 接收到的IM消息信令处理
     */
    private void handleNewMsgRecv(UspMessage uspMsg) {
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "handleNewMsgRecv, uspMsg: %s",
            uspMsg));
        // Missing fields fall back to the given defaults: operation and content type 1, service
        // type 181.
        int option = uspMsg.getUint(13, 1);
        int type = uspMsg.getUint(5, 1);
        int service = uspMsg.getUint(14, 181);
        Bundle msgData = new Bundle();
        msgData.putInt("message_operation_ype",
            uspMsg.getUint(13, 1));
        msgData.putInt("message_content_type", type);
        long msgSeq = uspMsg.getUllong(8, MSG_SEQ);
        msgData.putLong("message_seq", msgSeq);
        msgData.putInt("message_service_type", service);
        msgData.putInt("message_operation_ype", option);
        msgData.putString("global_message_id",
            uspMsg.getString(7));
        msgData.putString("message_group_id",
            uspMsg.getString(20));
        msgData.putInt("message_display_enable",
            uspMsg.getUint(16, 0));
        msgData.putInt("message_delivery_enable",
            uspMsg.getUint(15, 0));
        msgData.putString("message_caller_account_id",
            uspMsg.getString(23));
        msgData.putString("message_caller_account_number",
            uspMsg.getString(24));
        msgData.putString("message_caller_phone_number",
            uspMsg.getString(10));
        msgData.putString("message_callee_phone_number",
            uspMsg.getString(11));
        UspLog.d(LOG_TAG, String.format(Locale.ROOT,
            "handleNewMsgRecv, messageOption: %d, contentType: %d",
            option, type));
        // Operations 1 and 6 get the full content, media, forward and @-part handling. Operation
        // 11 adds only the text, and only when the content type is 15. Any other operation passes
        // on just the header fields set above.
        if (option == 1 || option == 6) {
            handleNormalMsgRcv(msgData, uspMsg);
        } else if (option == 11) {
            if (type == 15) {
                msgData.putString("message_content",
                    uspMsg.getString(6));
            }
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "handleNewMsgRecv, msgSeq: %d ",
            msgSeq));

        // Added after the branch, so every received bundle carries the sender id whatever the
        // operation.
        String fromComId = uspMsg.getString(3);
        msgData.putString("message_from_com_id", fromComId);
        // Both the built bundle and the raw message go to the instance's controller; nothing here
        // notifies listeners directly.
        mMsgController.addMessageInSequence(msgData, uspMsg);
    }

    /**
     * 发送消息回调信令处理
     */
    private void handleMsgSendCallback(UspMessage uspMsg) {
        int operation = uspMsg.getMsg();
        // Send-result messages carry the service type in field 17, while received messages use
        // field 14. A service with no registered listeners yields null, which
        // handleNewMsgSendStatus checks.
        int serviceType = uspMsg.getUint(17, 181);
        ArrayList<HiRcsImApi.OnNewMessageSentListener> msgSentListenerList
            = mOnMessageSentListenerMap.get(serviceType);
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, handle MsgSend callback: %d",
            operation));
        // Operation 13 carries a send status; 14 is routed to handleMsgSendError; other operations
        // are ignored.
        switch (operation) {
            case 13:
                handleNewMsgSendStatus(uspMsg, msgSentListenerList);
                break;
            case 14:
                handleMsgSendError(uspMsg);
                break;
            default:
                break;
        }
    }

    /**
     * 接收消息回调信令处理
     */
    private void handleMsgSyncCallback(UspMessage uspMsg) {
        int serviceType = uspMsg.getUint(14, 181);
        UspLog.d(LOG_TAG, String.format(Locale.ROOT,
            "handleMsgSyncCallback, serviceType: %d, uspMsg: %s ", serviceType, uspMsg));
        int operation = uspMsg.getMsg();
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "onRecvMsg, handle MsgSync callback: %d ",
            operation));
        // Operation 2 is a new incoming message, and the receive-success event is reported only
        // after the controller has taken it. Operation 5 is a skipped message, reported as a
        // receive-side fault.
        switch (operation) {
            case 2:
                handleNewMsgRecv(uspMsg);
                reportRcvSucessEvent();
                break;
            case 5:
                handleSkipMsg(uspMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the stored message's sequence to this instance's controller. Calling it on a
     * different instance than the one that received the message reaches a different controller.
     */
    public void onMsgInsertToDb(long msgSeq) {
        mMsgController.msgInsertedFinish(msgSeq);
    }

    /**
     * 处理消息序号，保存并设置到协议栈
     */
    public void handleMsgSeq(UspMessage uspMsg) {
        if (uspMsg == null) {
            UspLog.e(LOG_TAG, "handleMsgSeq, uspMsg is null return");
            return;
        }
        // Absent fields default to reason 0, sequence -1 and operation 1, so a message with none
        // of them stores and pushes "-1".
        int reasonCode = uspMsg.getUint(12, 0);
        long clientMsgSeq = uspMsg.getUllong(8, MSG_SEQ);
        int operation = uspMsg.getUint(13, 1);
        // Operations 8 and 9 return before any reason check, so their sequence is never saved.
        if (operation == 8 || operation == 9) {
            return;
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "handleMsgSeq, msgSeq: %d, reason: %d",
            clientMsgSeq, reasonCode));
        // Only reasons 0, 2 and 3 advance the stored sequence; any other reason leaves the saved
        // and configured value as it was. Example: reason 2 with sequence 57 saves 57 and pushes
        // "57"; reason 1 with sequence 57 changes nothing.
        if (reasonCode == 0 || reasonCode == 2
            || reasonCode == 3) {
            SharedPreferences preferences = mContext.getSharedPreferences(
                CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(CONFIG_MSG_SEQ, clientMsgSeq);
            editor.apply();
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "handleMsgSeq, clientMsgSeq: %d",
                clientMsgSeq));
            // Keeps the stack in step with the saved value, matching what initMsgSeq would push on
            // the next start.
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(),
                81,
                2,
                String.valueOf(clientMsgSeq));
        }
    }

    /**
     * setOnMessageSentListener, 设置消息发送结果通知回调
     */
    public void setOnMessageSentListener(Integer serviceId,
        HiRcsImApi.OnNewMessageSentListener listener) {
        // Each registration stores a new copy of the service's list. Registering the same listener
        // twice makes it get notified twice.
        ArrayList<HiRcsImApi.OnNewMessageSentListener> listenerList;
        // Collections.synchronizedMap locks on the returned map itself, so holding it makes the
        // read-copy-put atomic against other registrations. Readers iterate a list that is never
        // changed after it is stored.
        synchronized (mOnMessageSentListenerMap) {
            ArrayList<HiRcsImApi.OnNewMessageSentListener> oldList =
                mOnMessageSentListenerMap.get(serviceId);
            listenerList = oldList == null ? new ArrayList<HiRcsImApi.OnNewMessageSentListener>()
                : new ArrayList<HiRcsImApi.OnNewMessageSentListener>(oldList);

            listenerList.add(listener);
            mOnMessageSentListenerMap.put(serviceId, listenerList);
        }

        UspLog.d(LOG_TAG, String.format(Locale.ROOT,
            "setOnMessageSentListener, serviceType: %d, listener: %s ", serviceId, listener));
    }

    /**
     * setOnMessageReceivedListener, 设置消息接收结果通知回调
     */
    public void setOnMessageReceivedListener(Integer serviceId,
        HiRcsImApi.OnNewMessageReceivedListener listener) {
        UspLog.d(LOG_TAG, "setOnMessageReceivedListener, setOnMessageReceivedListener: ");
        // Received listeners are kept by the per-instance controller, not in the static map used
        // for sent listeners.
        mMsgController.setOnMessageReceivedListener(serviceId, listener);
    }


    /**
     * reportMessageSendFailed, 通知消息发送失败
     */
    void reportMessageSendFailed(long msgSeq, Bundle data) {
        if (data == null) {
            UspLog.e(LOG_TAG, "Bundle data is null in reportMessageSendFailed");
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without a service type looks up
        // service 0.
        int serviceType = data.getInt("message_service_type");
        int operationType = data.getInt("message_operation_ype");
        String globalMsgId = data.getString("global_message_id");
        ArrayList<HiRcsImApi.OnNewMessageSentListener> msgSentListenerList =
            mOnMessageSentListenerMap.get(serviceType);
        // With no listeners for the service, no fault event is reported either.
        if (msgSentListenerList == null) {
            UspLog.w(LOG_TAG, "reportMessageSendFailed, no OnMessageSentListener");
            return;
        } else {
            // Fixed reason code 1 with isSend true marks this as a send-side fault.
            int successStr = 1;
            reportFaultEvent(successStr, operationType, globalMsgId, true);
        }

        // Each listener receives the same Bundle object, so a change made by one listener is seen
        // by the ones after it.
        for (HiRcsImApi.OnNewMessageSentListener listener : msgSentListenerList) {
            listener.onMessageSendFailed(msgSeq, data);
        }

        return;
    }

    private void handleNormalMsgRcv(Bundle msgData, UspMessage uspMsg) {
        // Reads the same field with the same default as handleNewMsgRecv, so it matches the
        // content type the caller logged.
        int type = uspMsg.getUint(5, 1);
        fillNormalMsgContent(msgData, uspMsg);
        // Types 2, 3, 4, 5, 7 and 13 carry media lists, and 11 and 12 carry forwarded messages.
        // Every branch ends with the @-part lists.
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                int mediaContentCount = uspMsg.getUint(26, 0);
                UspLog.d(LOG_TAG, String.format(Locale.ROOT,
                    "onRecvMsg, handleNewMsgRecv: MediaContentCount: %d", mediaContentCount));
                int i = 0;
                // Stops at the first missing media bundle rather than skipping it, so entries
                // after a gap are dropped.
                for (; i < mediaContentCount; i++) {
                    Bundle mediaBundle = new Bundle();
                    UspBundle tempBundle = uspMsg.getBundle(25, i);
                    if (tempBundle == null) {
                        UspLog.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: tempBundle is null");
                        break;
                    }
                    handleMediaContent(mediaBundle, type, tempBundle);
                    String key = "message_mediacontent_list_" + i;
                    UspLog.d(LOG_TAG, String.format(Locale.ROOT,
                        "onRecvMsg, handleNewMsgRecv: key: %s", key));
                    msgData.putBundle(key, mediaBundle);
                }
                // Stores the number actually filled, not the announced count. Example: an
                // announced count of 3 with index 1 missing gives only message_mediacontent_list_0
                // and a count of 1.
                msgData.putInt("message_mediacontent_count", i);
                fillAtPartMsg(msgData, uspMsg);
                break;
            case 11:
            case 12:
                // Passes the message and no bundle, so forwarded entries are read from the
                // top-level message's fields.
                handleFowardMsgInfo(msgData, uspMsg, null);
                fillAtPartMsg(msgData, uspMsg);
                break;
            default:
                fillAtPartMsg(msgData, uspMsg);
                break;
        }
    }

    private void fillNormalMsgContent(Bundle msgData, UspMessage uspMsg) {
        msgData.putString("message_content",
            uspMsg.getString(6));
        // A missing time becomes 0.
        msgData.putLong("message_time",
            uspMsg.getUllong(9, 0));
    }

    private void handleMediaContent(Bundle bundle, int mediaType, UspBundle mediaContent) {
        // Chooses the filler by content type: 2 for audio, 3 and 4 for pictures, 5 and 13 for
        // files, 7 for location. Any other type leaves the bundle empty, but the caller still
        // stores it under its index key.
        switch (mediaType) {
            case 2:
                fillAudioMediaContent(bundle, mediaContent);
                break;
            case 3:
            case 4:
                fillPictureMediaContent(bundle, mediaContent);
                break;
            case 5:
            case 13:
                fillFileMediaContent(bundle, mediaContent);
                break;
            case 7:
                fillLocationMediaContent(bundle, mediaContent);
                break;
            default:
                break;
        }
    }

    private void fillPictureMediaContent(Bundle bundle, UspBundle mediaContent) {
        // Picture, audio and file bundles share the keys file_url, file_name, file_size,
        // file_aes_key and file_sub_index, so consumers can read the common fields the same way
        // for every media type.
        bundle.putString("file_url",
            mediaContent.getString(101));
        bundle.putString("file_name",
            mediaContent.getString(102));
        // Numeric fields missing from the media bundle become 0.
        bundle.putInt("file_size",
            mediaContent.getUint(103, 0));
        bundle.putInt("file_duration",
            mediaContent.getUint(104, 0));
        bundle.putInt("file_width",
            mediaContent.getUint(107, 0));
        bundle.putInt("file_height",
            mediaContent.getUint(108, 0));
        bundle.putInt("file_thumb_width",
            mediaContent.getUint(110, 0));
        bundle.putInt("file_thumb_height",
            mediaContent.getUint(111, 0));
        bundle.putString("file_thumb_url",
            mediaContent.getString(109));
        bundle.putString("file_aes_key",
            mediaContent.getString(114));
        bundle.putInt("file_sub_index",
            mediaContent.getUint(115, 0));
    }

    private void fillAudioMediaContent(Bundle bundle, UspBundle mediaContent) {
        bundle.putString("file_url",
            mediaContent.getString(101));
        bundle.putString("file_name",
            mediaContent.getString(102));
        bundle.putInt("file_size",
            mediaContent.getUint(103, 0));
        bundle.putInt("file_duration",
            mediaContent.getUint(104, 0));
        // Audio adds a sound-wave string and a note on top of the common file fields.
        bundle.putString("file_sound_wave",
            mediaContent.getString(105));
        bundle.putString("file_note",
            mediaContent.getString(106));
        bundle.putString("file_aes_key",
            mediaContent.getString(114));
        bundle.putInt("file_sub_index",
            mediaContent.getUint(115, 0));
    }

    private void fillFileMediaContent(Bundle bundle, UspBundle mediaContent) {
        // Files carry only the common fields, with no duration or dimensions.
        bundle.putString("file_url",
            mediaContent.getString(101));
        bundle.putString("file_name",
            mediaContent.getString(102));
        bundle.putInt("file_size",
            mediaContent.getUint(103, 0));
        bundle.putString("file_aes_key",
            mediaContent.getString(114));
        bundle.putInt("file_sub_index",
            mediaContent.getUint(115, 0));
    }

    private void fillLocationMediaContent(Bundle bundle, UspBundle mediaContent) {
        try {
            // Double.parseDouble throws NullPointerException on a missing string and
            // NumberFormatException on bad text. If the latitude fails, nothing is stored. If only
            // the longitude fails, the latitude stays but the note is skipped.
            double latitude = Double.parseDouble(mediaContent.getString(113));
            bundle.putDouble("message_latitude", latitude);
            double longitude = Double.parseDouble(mediaContent.getString(112));
            bundle.putDouble("message_longitude", longitude);
            bundle.putString("file_note",
                mediaContent.getString(106));
        } catch (NumberFormatException | NullPointerException nfe) {
            UspLog.e(LOG_TAG, "NumberFormatException");
        }
    }

    private void handleFowardMsgInfo(Bundle bundle, UspMessage rcvMsg,
        UspBundle fwdBundle) {
        // When both sources are null it returns without writing a forward count key.
        if (rcvMsg == null && fwdBundle == null) {
            return;
        }
        int forwardMsgCount;
        // The message is preferred when both are given. The top-level call passes only the
        // message, and nested calls pass only the forwarded bundle.
        if (rcvMsg != null) {
            forwardMsgCount = rcvMsg.getUint(22, 0);
        } else {
            forwardMsgCount = fwdBundle.getUint(22, 0);
        }
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "handleFowardMsgInfo, forwardMsgCount: %d",
            forwardMsgCount));

        int i = 0;
        for (; i < forwardMsgCount; i++) {
            UspBundle forwardMsg;
            if (rcvMsg != null) {
                forwardMsg = rcvMsg.getBundle(21, i);
            } else {
                forwardMsg = fwdBundle.getBundle(21, i);
            }
            // As with media, the first missing entry ends the loop, and the count written
            // afterwards is the number of entries actually stored.
            if (forwardMsg == null) {
                UspLog.d(LOG_TAG, "handleFowardMsgInfo, forwardMsg is null");
                break;
            }
            Bundle forwardMsgBundle = new Bundle();
            int forwardMsgType = forwardMsg.getUint(5, 1);
            int serviceType = forwardMsg.getUint(14, 181);

            UspLog.d(LOG_TAG, String.format(Locale.ROOT,
                "handleFowardMsgInfo, forwardMsg index: %d , contentType: %d, serviceType: %d",
                i, forwardMsgType, serviceType));

            // For forwarded content types 11 and 12 this calls back into handleFowardMsgInfo, so
            // nested forwards are expanded as deep as the data goes.
            fillForwardDataBundle(forwardMsgBundle, forwardMsgType, forwardMsg);
            String key = "message_forward_message_list_" + i;
            bundle.putBundle(key, forwardMsgBundle);
        }
        bundle.putInt("message_forward_message_count", i);
    }

    private void fillForwardDataBundle(Bundle fwdDataBundle, int contentType,
        UspBundle forwardMsg) {
        // Mirrors handleNormalMsgRcv but reads from a UspBundle and ends with the mandatory
        // forward fields instead of @-part lists.
        switch (contentType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                int mediaContentCount = forwardMsg.getUint(26, 0);
                UspLog.d(LOG_TAG, String.format(Locale.ROOT,
                    "onRecvMsg, handleNewMsgRecv: MediaContentCount: %d", mediaContentCount));
                int i = 0;
                for (; i < mediaContentCount; i++) {
                    Bundle mediaBundle = new Bundle();
                    UspBundle tempBundle = forwardMsg.getBundle(25, i);
                    if (tempBundle == null) {
                        UspLog.d(LOG_TAG, "onRecvMsg, handleNewMsgRecv: tempBundle is null");
                        break;
                    }
                    handleMediaContent(mediaBundle, contentType, tempBundle);
                    String key = "message_mediacontent_list_" + i;
                    UspLog.d(LOG_TAG, String.format(Locale.ROOT,
                        "onRecvMsg, handleNewMsgRecv: key: %s", key));
                    fwdDataBundle.putBundle(key, mediaBundle);
                }
                fwdDataBundle.putInt("message_mediacontent_count", i);
                fillMandatoryforwardData(fwdDataBundle, forwardMsg);
                break;
            case 11:
            case 12:
                // Passes a null message so the nested forward list is read from this forwarded
                // message's own fields 21 and 22.
                handleFowardMsgInfo(fwdDataBundle, null, forwardMsg);
                fillMandatoryforwardData(fwdDataBundle, forwardMsg);
                break;
            default:
                fillMandatoryforwardData(fwdDataBundle, forwardMsg);
                break;
        }
    }

    private void fillMandatoryforwardData(Bundle fwdDataBundle,
        UspBundle uspFwdData) {
        // Unlike top-level received bundles, forwarded entries also get callee account id and
        // number.
        fwdDataBundle.putInt("message_content_type",
            uspFwdData.getUint(5, 1));
        fwdDataBundle.putInt("message_service_type",
            uspFwdData.getUint(14, 181));
        fwdDataBundle.putLong("message_time",
            uspFwdData.getUllong(9, 0));
        fwdDataBundle.putString("message_content",
            uspFwdData.getString(6));
        fwdDataBundle.putString("message_caller_account_id",
            uspFwdData.getString(23));
        fwdDataBundle.putString("message_caller_account_number",
            uspFwdData.getString(24));
        fwdDataBundle.putString("message_callee_account_id",
            uspFwdData.getString(27));
        fwdDataBundle.putString("message_callee_account_number",
            uspFwdData.getString(28));
    }

    private void fillAtPartMsg(Bundle msgData, UspMessage uspMsg) {
        int atPartCount =
            uspMsg.getUint(19, 0);
        // A zero or absent count writes neither list key, so consumers must cope with the keys
        // being absent.
        if (atPartCount > 0) {
            ArrayList<String> atPartAccountIdList = new ArrayList<>();
            ArrayList<String> atPartNumberList = new ArrayList<>();
            for (int i = 0; i < atPartCount; i++) {
                // The two lists are parallel: index i in each belongs to the same participant.
                atPartAccountIdList.add(uspMsg.getString(17, i));
                atPartNumberList.add(uspMsg.getString(18, i));
            }
            msgData.putStringArrayList("message_atpart_accountid_list",
                atPartAccountIdList);
            msgData.putStringArrayList("message_atpart_phonenumber_list",
                atPartNumberList);
        }
    }

    private Bundle createDataBundle(UspMessage uspMsg) {
        Bundle bundle = new Bundle();
        // Send-result messages use a different field layout from received ones, for example
        // content type in field 7 and global id in field 10.
        bundle.putInt("message_content_type", uspMsg.getUint(7, 1));
        bundle.putInt("message_service_type", uspMsg.getUint(17, 181));
        bundle.putInt("message_operation_ype", uspMsg.getUint(16, 1));
        bundle.putString("global_message_id", uspMsg.getString(10));
        bundle.putLong("message_time", uspMsg.getUllong(26, 0));
        // A missing response code defaults to 200, which handleNewMsgSendStatus treats as success
        // when the status is 0.
        bundle.putInt("message_response_code",
            uspMsg.getUint(9, 200));

        return bundle;
    }

    private void handleSkipMsg(UspMessage msg) {
        int reasonCode = msg.getUint(12, 0);
        long msgSeq = msg.getUllong(8, MSG_SEQ);
        String globalMsgId = msg.getString(7);
        UspLog.d(LOG_TAG, String.format(Locale.ROOT, "handleSkipMsg, msgSeq: %d, reason: %d ",
            msgSeq, reasonCode));
        // The skip reason is reported as the fault reason, with operation 0 and isSend false,
        // marking a receive-side fault.
        reportFaultEvent(reasonCode, 0, globalMsgId, false);
    }

    private void handleMsgSendError(UspMessage msg) {}

    private void handleNewMsgSendStatus(UspMessage uspMsg,
        ArrayList<HiRcsImApi.OnNewMessageSentListener> listenerList) {
        // The sequence defaults to 0 and the status to -1. A missing status therefore lands in the
        // default branch and is only logged.
        long msgSeq = uspMsg.getUllong(2, 0);
        int status = uspMsg.getUint(11, -1);
        Bundle bundle = createDataBundle(uspMsg);
        int contentType = bundle.getInt("message_content_type");
        int serviceType = bundle.getInt("message_service_type");
        int operation = bundle.getInt("message_operation_ype");
        String globalMsgId = bundle.getString("global_message_id");
        int responseCode = bundle.getInt("message_response_code");
        long msgTime = bundle.getLong("message_time");
        UspLog.d(LOG_TAG, String.format(Locale.ROOT,
            "handleNewMsgSendStatus, serviceType: %d, contentType: %d, globalMsgId: %s, status: %d, messageTime: %d ",
            serviceType, contentType, globalMsgId, status, msgTime));
        // With no listeners, nothing is reported to EventReporter either, whatever the status.
        if (listenerList != null && listenerList.size() > 0) {
            switch (status) {
                case 0:
                    // Status 0 with response 200 is a success. Status 0 with any other response is
                    // a fault whose reason is the response code: for example response 404 reports
                    // reason 404 and calls onMessageSendFailed on each listener.
                    if (responseCode == 200) {
                        reportSendSucessEvent();
                        for (HiRcsImApi.OnNewMessageSentListener listener : listenerList) {
                            listener.onMessageSent(msgSeq, bundle);
                        }
                    } else {
                        reportFaultEvent(responseCode, operation, globalMsgId, true);
                        for (HiRcsImApi.OnNewMessageSentListener listener : listenerList) {
                            listener.onMessageSendFailed(msgSeq, bundle);
                        }
                    }
                    break;
                // Status 64 is always a failure, reported with the fixed reason 2 whatever the
                // response code.
                case 64: {
                    reportFaultEvent(2, operation, globalMsgId, true);
                    for (HiRcsImApi.OnNewMessageSentListener listener : listenerList) {
                        listener.onMessageSendFailed(msgSeq, bundle);
                    }
                    break;
                }
                default:
                    UspLog.w(LOG_TAG, String.format(Locale.ROOT,
                        "handleMsgSendStatus, invalid status: %d ", status));
                    break;
            }
        } else {
            UspLog.w(LOG_TAG, "handleNewMsgSendStatus, no OnMessageSentListener");
        }
        return;
    }

    private void reportSendSucessEvent() {
        // Event value 1 marks a send success and 2 marks a receive success, matching the
        // successStr values reportFaultEvent uses for the send and receive sides. Both are
        // reported under category 2.
        int message = 1;
        EventEntity event = new EventEntity(166,
            message, 0, null, null);
        EventReporter.getInstance().report(2, event);
    }

    private void reportRcvSucessEvent() {
        int message = 2;
        EventEntity event = new EventEntity(166,
            message, 0, null, null);
        EventReporter.getInstance().report(2, event);
    }

    private void reportFaultEvent(int reasonCode, int operation, String globalMsgId, boolean isSend) {
        int successStr;
        // isSend picks 1 for send-side and 2 for receive-side faults. Fault events go to category
        // 1 and carry the reason, operation and global id in the bundle.
        if (isSend) {
            successStr = 1;
        } else {
            successStr = 2;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("reasonCode", reasonCode);
        bundle.putInt("messageOptCode", operation);
        bundle.putString("globalMsgId", globalMsgId);
        EventEntity event = new EventEntity(166, 0, successStr, null, bundle);
        EventReporter.getInstance().report(1, event);
    }
}
