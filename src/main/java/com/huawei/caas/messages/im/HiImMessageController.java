/*
 * Orders incoming IM message bundles so that each sequenced one is delivered to its registered
 * listeners and finished before the next one starts. addMessageInSequence either hands a bundle
 * straight to the listeners, or appends it to a static bounded queue and records its UspMessage in
 * a static map keyed by sequence. triggerToKeepInSequence then delivers the queue head and starts
 * a timeout. msgInsertedFinish, called publicly or internally when no ack is awaited, or else the
 * timeout, pops the head and starts the next one. mIsFree, claimed with compareAndSet, keeps a
 * single head in progress, and mIsPending throttles sync when the queue nears capacity.
 * resetMessageController halts all processing until enbaleMessageController is called.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.SendAckNotifyEntity;
import com.huawei.caas.messages.aidl.msn.common.HwMsnUtils;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupIdEntity;
import com.huawei.caas.messages.aidl.msn.common.NotifyGroupInfoField;
import com.huawei.caas.messages.aidl.msn.common.NotifyUpdateGroupEntity;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiImSend;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Message Controller class for Hi IM services
 */
public class HiImMessageController {
    private static final String TAG = "HiImMessageController";

    private static final boolean DEBUG = false;

    /**
     * Capacity of the shared queue; addMessageInSequence stops accepting at BOUND_QUEUE_SIZE,
     * leaving 100 slots below this limit.
     */
    private static final int MAX_QUEUE_SIZE = 10000;

    /**
     * Queue length at which addMessageInSequence halts all message sync and enters the pending
     * state: 9900 of the 10000 slots.
     */
    private static final int BOUND_QUEUE_SIZE = 9900;

    // wait 24 minutes
    private final int periodTime = 1440 * 1000;

    /**
     * Value of mCaasServiceType until a listener is registered for a type that
     * isMeeTimeServiceType accepts; setOnMessageReceivedServiceType only writes its config while
     * the field still holds it.
     */
    private static final int CAAS_SERVICETYPE_DEFAULT_VALUE = 0;

    /**
     * Initial StringBuilder capacity used when composing the debug lines in shouldAddInQueue and
     * shouldWaitAck.
     */
    private final int defaultBuilderSize = 96;

    /**
     * The single outstanding timeout for the head message. startMsgReceiveTimer refuses to
     * schedule another while this is set, and it is cleared under this instance's lock, either by
     * the task itself or by the stop helpers.
     */
    private TimerTask mMsgReceiveTimerTask;

    /**
     * A new Timer is created for each scheduled timeout; stopMsgTimer cancels it and drops the
     * reference.
     */
    private Timer mMsgTimer;

    /**
     * Used to read the stored account id and phone number and to obtain the HiImCallback instance.
     */
    private Context mContext;

    /**
     * Becomes 5 once a listener is registered for a type accepted by isMeeTimeServiceType, and
     * otherwise stays 0, which gates setOnMessageReceivedServiceType.
     */
    private int mCaasServiceType;

    /**
     * True when no queued head is in progress; callers win compareAndSet(true, false) before
     * starting triggerToKeepInSequence, so a second start is not begun while one is running.
     */
    private AtomicBoolean mIsFree = new AtomicBoolean(true);

    /**
     * Set when the queue reaches BOUND_QUEUE_SIZE and sync is halted. While it is set,
     * addMessageInSequence drops new bundles; checkNeedReleasePendingState clears it once the
     * queue drains.
     */
    private AtomicBoolean mIsPending = new AtomicBoolean(false);

    /**
     * Master gate: false after resetMessageController, which makes addMessageInSequence,
     * triggerToKeepInSequence and msgInsertedFinish return early until enbaleMessageController
     * sets it again.
     */
    private AtomicBoolean mShouldBeginAllReceive = new AtomicBoolean(true);

    /**
     * Per thread, true while the loop in triggerWithoutNesting runs, so a nested call on the same
     * thread defers instead of recursing; an unset value reads as null and counts as false.
     */
    private final ThreadLocal<Boolean> mIsTriggering = new ThreadLocal<>();

    /**
     * Per thread, set by a deferred nested call to ask the running loop in triggerWithoutNesting
     * for one more pass.
     */
    private final ThreadLocal<Boolean> mHasPendingTrigger = new ThreadLocal<>();

    /**
     * Messages in process, keyed by message sequence
     */
    private static ConcurrentHashMap<Long, UspMessage> sSequenceOnProcessMap = new ConcurrentHashMap<>();

    /**
     * Listeners per message service type. The map is synchronized, but its lock does not cover the
     * lists it holds, so each list is also locked on itself whenever it is modified or copied.
     */
    private static Map<Integer, ArrayList<HiImApi.OnNewMessageReceivedListener>> sOnMessageReceivedListenerMap =
        Collections.synchronizedMap(new HashMap<>());

    /**
     * Static, so all controller instances share one FIFO of sequenced bundles; the head is the
     * message in progress and stays queued until popMsgFromQueue removes it.
     */
    private static ArrayBlockingQueue<Bundle> queue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);

    /**
     * Constructor for HiImMessageController
     *
     * @param context context
     */
    public HiImMessageController(Context context) {
        this.mContext = context;
    }

    /**
     * Builds read-report parameters by swapping directions: the bundle's "to" com id becomes the
     * sender and its "from" com id the recipient. Missing keys fall back to 0 for multi-device, -1
     * for the sequence, and 1 for the operation and content types.
     */
    private MessageParams buildSendReadMsgParams(Bundle bundleMsg) {
        UspLog.i(TAG, "buildSendReadMsgParams");

        // NOTE: recipient and sender are set in reverse in build message function!
        MessageParams msgParams = new MessageParams();
        msgParams.setRecipientDevType(bundleMsg.getInt("message_to_device_type"));
        msgParams.setSenderDevType(bundleMsg.getInt("message_from_device_type"));
        msgParams.setMultiDeviceFlag(bundleMsg.getInt("message_is_multi_device", 0));
        msgParams.setMsgSeq(bundleMsg.getLong("message_seq", -1));
        msgParams.setMsgServiceType(bundleMsg.getInt("message_service_type"));
        msgParams.setMsgOptionType(bundleMsg.getInt("message_operation_ype", 1));
        msgParams.setMsgContentType(bundleMsg.getInt("message_content_type", 1));
        msgParams.setGlobalMsgId(bundleMsg.getString("global_message_id"));
        msgParams.setSender(bundleMsg.getString("message_to_com_id"));
        msgParams.setRecipient(bundleMsg.getString("message_from_com_id"));

        // The caller side is the local user: the stored account id is decrypted here, and the same
        // stored phone number fills both the account info and the sender phone field.
        AccountInfo email = new AccountInfo();
        email.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(this.mContext)));
        String phone = SharedPreferencesUtils.getPhoneNumber(this.mContext);
        email.setPhoneNumber(phone);
        msgParams.setCallerAccountInfo(email);
        msgParams.setSenderPhoneNumber(phone);

        // The callee side mirrors the bundle's caller fields, so the read status is addressed back
        // to the message's caller.
        AccountInfo sCallee = new AccountInfo();
        sCallee.setAccountId(bundleMsg.getString("message_caller_account_id"));
        String number = bundleMsg.getString("message_caller_phone_number");
        sCallee.setPhoneNumber(number);
        msgParams.setCalleeAccountInfo(sCallee);
        msgParams.setRecipientPhoneNumber(number);

        return msgParams;
    }

    /**
     * Decides whether a GRP_INFO_CHANGE notice is stored. The first non-null field keyed groupName
     * or groupTags returns true at once; otherwise the result tracks only the last non-null field,
     * so [groupAnnouncement, other] gives false while [other, groupAnnouncement] gives true.
     * Unparsable content or a missing field list gives false.
     */
    private boolean checkInfoChangeMessage(String param) {
        boolean result = false;
        NotifyUpdateGroupEntity notifyMessage = GsonUtils.parseObject(param, NotifyUpdateGroupEntity.class);
        if (notifyMessage == null) {
            return false;
        }
        List<NotifyGroupInfoField> updateField = notifyMessage.getGroupInfoField();
        UspLog.d(TAG, " storeNotifyMessageAndNotify GRP_INFO_CHANGE updateField :" + updateField);
        if (updateField == null) {
            return false;
        }
        for (NotifyGroupInfoField groupInfoField : updateField) {
            // Null entries are skipped without resetting the result carried over from earlier
            // fields.
            if (groupInfoField == null) {
                continue;
            }
            String key = groupInfoField.getKey();
            if (TextUtils.equals(key, "groupName")
                || TextUtils.equals(key, "groupTags")) {
                result = true;
                break;
            }
            result = TextUtils.equals(key, "groupAnnouncement");
        }
        return result;
    }

    /**
     * Reached when the queue is found empty. If sync was halted for a full queue, it is restarted
     * first and mIsPending is cleared only afterwards, so bundles arriving during the restart call
     * are still ignored.
     */
    private void checkNeedReleasePendingState() {
        UspLog.d(TAG, "checkNeedReleasePendingState isPending " + mIsPending);
        if (mIsPending.get()) {
            HiImManager.get().syncNewMessage();
            mIsPending.getAndSet(false);
        }
    }

    /**
     * Handles save acks for messages sent from this side. For service type 9 with event
     * MSG_SAVE_ACK, it reports the send status with the bundle's time, stops resending that global
     * id, and marks the message read; a true result makes onReceiveMsg skip the listeners. Any
     * other type or event, or unparsable content, returns false.
     */
    private boolean handleSysNotifyAck(int msgServiceType, Bundle bundleMsg) {
        boolean isAckMsg = false;
        // 9: system notice service type
        if (msgServiceType == 9) {
            String content = bundleMsg.getString("message_content");
            SendAckNotifyEntity sendAckmessage = GsonUtils.parseObject(content, SendAckNotifyEntity.class);
            if (sendAckmessage == null) {
                UspLog.i(TAG, "handleSysNotifyAck sendAckmessage is null no need to handle");
                return false;
            }
            String eventType = sendAckmessage.getEventType();
            if (TextUtils.equals(eventType, "MSG_SAVE_ACK")) {
                isAckMsg = true;
                long msgTime = bundleMsg.getLong("message_time");
                String globalMsgId = sendAckmessage.getGlobalMsgId();
                HiImCallback.getInstance(this.mContext).reportSendStatusByNotifyAck(globalMsgId, msgTime);
                stopSending(globalMsgId);
                // The read marker needs sender and recipient reversed, so its recipient is the
                // bundle's "from" com id.
                MessageParams msgParams = buildSendReadMsgParams(bundleMsg);
                // set message as read status only when receive ack messages
                HiImManager.get().setMessageRead(0, msgParams.getRecipient(), msgParams);
                HwLogUtil.i(TAG,
                    "handleReceiveSendAck globalMsgId " + globalMsgId + " eventType " + eventType, true);
            }
        }
        return isAckMsg;
    }

    /**
     * Accepts service types 4, 5, 7, 8, 9, 11 and 13; the switch unboxes the Integer, so a null
     * argument throws NullPointerException.
     */
    private boolean isMeeTimeServiceType(Integer messageServiceType) {
        switch (messageServiceType) {
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * Group system notices that need a stored entry: membership and ownership events always do,
     * invites defer to HwMsnUtils, and info changes defer to checkInfoChangeMessage. A null
     * bundle, unparsable content, or an empty or unknown event returns false.
     */
    private boolean isSystemNotifyMsnInsertToDb(Bundle bundleMsg) {
        if (bundleMsg == null) {
            UspLog.e(TAG, "isSystemNotifyMsnInsertToDb bundleMsg is null");
            return false;
        }

        String content = bundleMsg.getString("message_content");
        NotifyGroupIdEntity groupId = GsonUtils.parseObject(content, NotifyGroupIdEntity.class);
        if (groupId == null) {
            UspLog.e(TAG, "isSystemNotifyUserInsertToDb groupIdmessage is null");
            return false;
        }
        String eventType = groupId.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            UspLog.e(TAG, "isSystemNotifyUserInsertToDb eventType is null");
            return false;
        }
        UspLog.i(TAG, "isSystemNotifyMsnInsertToDb eventType is " + eventType);
        switch (eventType) {
            case "GRP_USER_CREATE":
            case "GRP_USER_QUIT":
            case "GRP_OWNER_CHANGE":
            case "GRP_DISMISS":
            case "GRP_USER_DELETE":
            case "GRP_USER_ADD":
                return true;
            case "GRP_USER_INVITE":
                return HwMsnUtils.isInviteTypeNeedInsertToDb(content);
            case "GRP_INFO_CHANGE":
                return checkInfoChangeMessage(content);
            default:
                UspLog.d(TAG,"isSystemNotifyMsnInsertToDb false eventType : " + eventType);
                break;
        }
        return false;
    }

    /**
     * Phone-number system notices that need a stored entry: only PHONE_NUMBER_INVITE and
     * PHONE_NUMBER_ANSWER. A null bundle, unparsable content or an empty event type returns false.
     */
    private boolean isSystemNotifyUserInsertToDb(Bundle bundleMsg) {
        if (bundleMsg == null) {
            UspLog.e(TAG, "isSystemNotifyUserInsertToDb bundleMsg is null");
            return false;
        }
        String content = bundleMsg.getString("message_content");
        NotifyPhoneNumberReq notifyInfo = GsonUtils.parseObject(content, NotifyPhoneNumberReq.class);
        if (notifyInfo == null) {
                UspLog.e(TAG, "isSystemNotifyUserInsertToDb notifyInfo is null");
                return false;
            }
        String eventType = notifyInfo.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            UspLog.e(TAG, "isSystemNotifyUserInsertToDb eventType is null");
            return false;
        }
        UspLog.i(TAG, "isSystemNotifyUserInsertToDb event type is " + eventType);
        switch (eventType) {
            case "PHONE_NUMBER_INVITE":
            case "PHONE_NUMBER_ANSWER":
                return true;
            default:
                UspLog.e(TAG, "user event type is invalid");
                break;
        }
        return false;
    }

    /**
     * serach UI listener handle message
     *
     * @param bundleMsg serch message
     */
    private void onReceiveMsg(Bundle bundleMsg) {
        // A missing sequence reads as -1; it is logged, and passed to msgInsertedFinish only when
        // no listener exists.
        long msgSeq = bundleMsg.getLong("message_seq", -1);
        int messageContentType = bundleMsg.getInt("message_content_type");
        int messageServiceType = bundleMsg.getInt("message_service_type");
        UspLog.d(TAG, "onReceiveMsg msgSeq " + msgSeq + " contentType "
            + messageContentType + " serviceType: "
            + messageServiceType);

        ArrayList<HiImApi.OnNewMessageReceivedListener> msgReiceivedListenerList
            = sOnMessageReceivedListenerMap.get(messageServiceType);
        // With no listener for this service type, the bundle is finished at once, so a queued head
        // does not block the queue until its timeout; a sequence with no map entry only logs
        // there.
        if (msgReiceivedListenerList == null) {
            UspLog.e(TAG, "onReceiveMsg msgReiceivedListenerList is null " + msgSeq);
            msgInsertedFinish(msgSeq);
            return;
        }

        UspLog.d(TAG, "msgReiceivedListenerList size: " + msgReiceivedListenerList.size());

        // Save acks are consumed here and never reach the listeners; finishing a queued ack is
        // left to the shouldWaitAck check in triggerToKeepInSequence.
        if (handleSysNotifyAck(messageServiceType, bundleMsg)) {
            return;
        }

        // Listeners are copied under the list's own lock and called outside it, so a concurrent
        // registration cannot cause a ConcurrentModificationException during delivery and a slow
        // callback does not block registrations.
        List<HiImApi.OnNewMessageReceivedListener> listenersCopy;
        synchronized (msgReiceivedListenerList) {
            listenersCopy = new ArrayList<>(msgReiceivedListenerList);
        }
        for (HiImApi.OnNewMessageReceivedListener msgReceiverListener : listenersCopy) {
            String sender = bundleMsg.getString("message_from_com_id");
            // Null entries are skipped; a listener registered twice is called twice.
            if (msgReceiverListener != null) {
                msgReceiverListener.onMessageReceived(sender, bundleMsg);
            }
        }

    }

    /**
     * Removes the queue head, which is expected to be the finished message. If its sequence
     * differs, the head is still removed and only an error is logged; an empty queue leaves
     * nothing to remove.
     */
    private void popMsgFromQueue(long msgSequence) {
        Bundle pollBundle = queue.poll();

        if (pollBundle == null) {
            UspLog.e(TAG, "popMsgFromQueue input params is null");
            return;
        }
        long finishedmsgSeqInQue = pollBundle.getLong("message_seq", -1);
        UspLog.d(TAG, "popMsgFromQueue remove finished msgseq " + finishedmsgSeqInQue);
        if (msgSequence == finishedmsgSeqInQue) {
            return;
        } else {
            UspLog.e(TAG, "popMsgFromQueue error msgSequence "
                    + msgSequence
                    + " finishedmsgSeqInQue " + finishedmsgSeqInQue);
        }
    }

    /**
     * A bundle uses the ordered queue only if it has a positive sequence and an operation type
     * other than 8, 9 or 12. For example, a bundle without message_seq reads -1 and is dispatched
     * directly.
     */
    private boolean shouldAddInQueue(Bundle bundleMsg) {
        long msgSeq = bundleMsg.getLong("message_seq", -1);
        int msgOptType = bundleMsg.getInt("message_operation_ype");
        int serviceType = bundleMsg.getInt("message_service_type");
        int contentType = bundleMsg.getInt("message_content_type");
        UspLog.d(TAG, new StringBuilder(defaultBuilderSize)
            .append("shouldAddInQueue msgSeq ").append(msgSeq)
            .append(" msgOptType ").append(msgOptType)
            .append(" serviceType ").append(serviceType)
            .append(" contentType ").append(contentType).toString());
        boolean isKeepInSequence = false;
        if (isValidSeqId(msgSeq) && msgOptType != 8
            && msgOptType != 9 && msgOptType != 12) {
            isKeepInSequence = true;
        }
        UspLog.d(TAG, "shouldAddInQueue msgSeq " + msgSeq + " shouldAddInQueue " + isKeepInSequence);
        return isKeepInSequence;
    }

    /**
     * Decides whether the head stays in progress until msgInsertedFinish. The operation type must
     * be 1 to 6, 14, 15 or 19. Service types 5, 7 and 11 then always wait, and type 9 waits only
     * for a stored group or phone-number notice. Anything else returns false, so
     * triggerToKeepInSequence finishes the head immediately.
     */
    private boolean shouldWaitAck(Bundle bundleMsg) {
        long msgSeq = bundleMsg.getLong("message_seq", -1);
        int serviceType = bundleMsg.getInt("message_service_type");
        int msgOptType = bundleMsg.getInt("message_operation_ype");
        int contentType = bundleMsg.getInt("message_content_type");
        UspLog.d(TAG, new StringBuilder(defaultBuilderSize)
            .append("shouldWaitAck msgSeq ").append(msgSeq)
            .append(" msgOptType ").append(msgOptType)
            .append(" serviceType ").append(serviceType)
            .append(" contentType ").append(contentType).toString());

        boolean isMsgForAck = false;
        switch (msgOptType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 15:
            case 19:
                break;
            default:
                return false;
        }
        switch (serviceType) {
            case 5:
            case 7:
            case 11:
                isMsgForAck = true;
                break;
            case 9:
                if (isSystemNotifyMsnInsertToDb(bundleMsg) || isSystemNotifyUserInsertToDb(bundleMsg)) {
                    isMsgForAck = true;
                }
                break;
            default:
                break;
        }
        return isMsgForAck;
    }

    /**
     * Schedules the one-shot timeout that releases a head whose finish never arrives. Only one
     * timeout can be outstanding: a call made while a task exists returns without scheduling.
     * uspMsg is null when the head's sequence is no longer in the map.
     */
    private synchronized void startMsgReceiveTimer(long msgSequence, int waitTime,
                                                   UspMessage uspMsg) {
        UspLog.d(TAG, "startMsgReceiveTimer msgSequence " + msgSequence + " start waiting "
                + waitTime);

        if (mMsgReceiveTimerTask != null) {
            UspLog.e(TAG, "mMsgReceiveTimerTask is null return");
            return;
        }
        mMsgReceiveTimerTask = new TimerTask() {
            public void run() {
                HwLogUtil.i(TAG,
                    "startMsgReceiveTimer timeout happends!! msgSequence is " + msgSequence, true);
                // The fields are cleared under the same lock that start and stop use, so a timeout
                // can be scheduled for the next head.
                synchronized (HiImMessageController.this) {
                    mMsgReceiveTimerTask = null;
                    mMsgTimer = null;
                }
                // Removing the map entry settles the race with msgInsertedFinish: whichever
                // removes it first does the release, and the other gets null and does nothing.
                UspMessage currentMsg = sSequenceOnProcessMap.remove(msgSequence);
                if (currentMsg != null) {
                    // These are the same release steps as in msgInsertedFinish: report the
                    // sequence, drop the head, free the controller, then start the next head if
                    // this thread wins the claim.
                    HiImCallback.getInstance(mContext).handleMsgSeq(uspMsg);
                    popMsgFromQueue(msgSequence);
                    mIsFree.getAndSet(true);
                    UspLog.d(TAG, "addMessageInSequence is free trigger after timeout " + msgSequence);
                    if (mIsFree.compareAndSet(true, false)) {
                        triggerToKeepInSequence();
                    }
                }
            }
        };
        // A fresh Timer is needed for each timeout, because a cancelled Timer throws
        // IllegalStateException when asked to schedule again.
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, waitTime);
    }

    /**
     * Cancels both the Timer and its task under this instance's lock; the sequence only appears in
     * the log, so whatever timeout is outstanding gets cancelled.
     */
    private synchronized void stopMsgReceiveTimer(long msgSequence) {
        UspLog.d(TAG, "stopMsgReceiveTimer for msgSequence " + msgSequence);
        stopMsgTimer();
        stopReceiveTimer();
    }

    /**
     * Unsynchronized; its callers hold this instance's lock. Cancelling the Timer also discards
     * its scheduled task.
     */
    private void stopMsgTimer() {
        UspLog.d(TAG, "stopMsgTimer");
        if (mMsgTimer == null) {
            UspLog.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    /**
     * Unsynchronized like stopMsgTimer; clearing the field lets startMsgReceiveTimer schedule
     * again.
     */
    private void stopReceiveTimer() {
        UspLog.d(TAG, "stopReceiveTimer");
        if (mMsgReceiveTimerTask == null) {
            UspLog.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        mMsgReceiveTimerTask.cancel();
        mMsgReceiveTimerTask = null;
    }

    /**
     * Asks the sending stack to stop resending the message with this global id once its save ack
     * has arrived.
     */
    private void stopSending(String globalMsgId) {
        UspLog.d(TAG, "stopSending globalMsgId " + globalMsgId);
        UspHiImSend.stopSendingTargetMsg(globalMsgId);
    }

    /**
     * enter all queued message into new message
     *
     * @param bundleMsg received message
     * @param uspMsg message for close timer
     */
    public void addMessageInSequence(Bundle bundleMsg, UspMessage uspMsg) {
        UspLog.d(TAG, "addMessageInSequence");
        // Null input is rejected before any state changes.
        if (bundleMsg == null || uspMsg == null) {
            UspLog.e(TAG, "addMessageInSequence input params is null");
            return;
        }

        // While pending, new bundles are dropped rather than queued, because sync is halted until
        // the queue drains.
        if (mIsPending.get()) {
            UspLog.e(TAG, "addMessageInSequence is pending ignore");
            return;
        }

        if (!mShouldBeginAllReceive.get()) {
            UspLog.e(TAG, "addMessageInSequence all receive has been stopped");
            return;
        }

        long msgSeq = bundleMsg.getLong("message_seq", -1);
        int msgOptType = bundleMsg.getInt("message_operation_ype");
        int serviceType = bundleMsg.getInt("message_service_type");
        HwLogUtil.i(TAG,
            "addMessageInSequence isFree " + mIsFree + " msgSeq " + msgSeq + " msgOptType "
                + msgOptType + " serviceType " + serviceType, true);

        // queue nearly full: stop syncing and pend until the queue drains
        if (queue.size() >= BOUND_QUEUE_SIZE) {
            HwLogUtil.i(
                TAG, "addMessageInSequence fail!!! msgSeq " + msgSeq + " isPending " + mIsPending.get(),
                true);
            // The bundle in hand is not queued: sync is halted first, and pending is set after
            // that, so later arrivals are refused at the check above.
            HiImManager.get().stopAllMsgSync();
            mIsPending.getAndSet(true);
            return;
        }

        // A sequence already in process is treated as a duplicate and dropped, so it is never
        // queued twice and never replaces the stored UspMessage.
        if (sSequenceOnProcessMap.get(msgSeq) != null) {
            UspLog.e(TAG, "addMessageInSequence fail!!! msgSeq " + msgSeq + " has been add in queue");
            return;
        }

        if (shouldAddInQueue(bundleMsg)) {
            // offer returns false rather than blocking if the queue is full.
            queue.offer(bundleMsg);
            HwLogUtil.i(
                    TAG, "addMessageInSequence offer queue time " + System.currentTimeMillis()
                            + " msgSeq " + msgSeq, true);
            // The map entry marks the sequence as in process until msgInsertedFinish or the
            // timeout removes it.
            sSequenceOnProcessMap.put(msgSeq, uspMsg);
            // Only a caller that flips the controller from free to busy starts processing;
            // otherwise the bundle waits behind the current head.
            if (mIsFree.compareAndSet(true, false)) {
                UspLog.d(TAG, "addMessageInSequence is free trigger after insert " + msgSeq);
                triggerToKeepInSequence();
            }
        } else {
            HwLogUtil.i(TAG,
                "addMessageInSequence no need to keep in queue " + msgSeq, true);
            // Unsequenced bundles skip the queue and the timeout and go straight to the listeners.
            onReceiveMsg(bundleMsg);
        }
    }

    /**
     * Resume message controller
     */
    public void enbaleMessageController() {
        // Reopens the gate and clears the busy and pending flags, so the next addMessageInSequence
        // can start processing.
        mShouldBeginAllReceive.getAndSet(true);
        mIsFree.getAndSet(true);
        mIsPending.getAndSet(false);
    }

    /**
     * Reports that the insertion of the message is completed, so the next queued message can be handled
     *
     * @param msgSequence sequence of msg
     */
    public void msgInsertedFinish(long msgSequence) {
        HwLogUtil.i(TAG, "msgInsertedFinish msgSequence " + msgSequence, true);
        // After a reset, finishes are ignored; the map has already been cleared.
        if (!mShouldBeginAllReceive.get()) {
            UspLog.d(TAG, "msgInsertedFinish receive has been stopped" + msgSequence);
            return;
        }
        // Removing the entry claims the release, so a second finish for the same sequence, or the
        // timeout, gets null and does nothing.
        UspMessage uspMessage = sSequenceOnProcessMap.remove(msgSequence);
        if (uspMessage != null) {
            HiImCallback.getInstance(mContext).handleMsgSeq(uspMessage);
            // The timeout is cancelled regardless of which sequence it was set for.
            stopMsgReceiveTimer(msgSequence);
            // The finished message is still at the head, so this pops it before freeing the
            // controller, and starts the next one unless a concurrent insert already did.
            boolean isQueued = !queue.isEmpty();
            if (isQueued) {
                popMsgFromQueue(msgSequence);
            }
            mIsFree.getAndSet(true);
            // Triggers only if the queue was non-empty before the pop. If that pop emptied it, the
            // trigger takes its empty branch, which releases a pending sync and frees the
            // controller. Going through triggerWithoutNesting stops a chain of heads that need no
            // ack from recursing.
            if (isQueued && mIsFree.compareAndSet(true, false)) {
                UspLog.d(TAG, "msgInsertedFinish trigger after pop " + msgSequence);
                triggerWithoutNesting();
            }
        } else {
            HwLogUtil.i(TAG, "msgInsertedFinish msgSequence map get null " + msgSequence,  true);
        }
    }

    /**
     * reset message controller
     */
    public void resetMessageController() {
        // Holding this instance's lock here keeps a running timeout task from clearing the timer
        // fields halfway through. The queue and map are static, so they are emptied for every
        // instance. Receiving stays off until enbaleMessageController is called.
        synchronized (this) {
            queue.clear();
            sSequenceOnProcessMap.clear();
            stopMsgTimer();
            stopReceiveTimer();
            mIsFree.getAndSet(true);
            mIsPending.getAndSet(false);
            mShouldBeginAllReceive.getAndSet(false);
        }
    }

    /**
     * Add new message listener
     *
     * @param messageServiceType Message Service Type
     * @param listener           OnNewMessageReceivedListener
     */
    public void setOnMessageReceivedListener(Integer messageServiceType,
        HiImApi.OnNewMessageReceivedListener listener) {
        // Looks up or creates the list for this type; the list is put back into the map every
        // time, which is how a first registration gets stored.
        ArrayList<HiImApi.OnNewMessageReceivedListener> msgReiceivedListenerList =
            sOnMessageReceivedListenerMap.get(messageServiceType);
        if (msgReiceivedListenerList == null) {
            msgReiceivedListenerList = new ArrayList<>();
        }
        printListenerHashMap();
        synchronized (msgReiceivedListenerList) {
            // Adding under the list's lock pairs with the copy made in onReceiveMsg.
            msgReiceivedListenerList.add(listener);
        }
        sOnMessageReceivedListenerMap.put(messageServiceType, msgReiceivedListenerList);
        // Registering any type accepted by isMeeTimeServiceType sets mCaasServiceType to 5 and
        // writes the stack config with that value; nothing here sets it back.
        if (isMeeTimeServiceType(messageServiceType)) {
            mCaasServiceType = 5;
            UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 20, 4, 5);
        }
        HwLogUtil.i(TAG,
            "setOnMessageReceivedListener, serviceType:" + messageServiceType
                + ", listener: " + listener, true);
        printListenerHashMap();
    }

    /**
     * Register Service Type in Stack for message Recievd
     *
     * @param messageServiceType Message Service Type
     */
    public void setOnMessageReceivedServiceType(Integer messageServiceType) {
        // Applies the type-4 config only while mCaasServiceType is still 0. Type 4 is itself
        // accepted by isMeeTimeServiceType, so a listener registered for it sets 5 first, and this
        // call then does nothing.
        if (mCaasServiceType == CAAS_SERVICETYPE_DEFAULT_VALUE
            && messageServiceType == 4) {
            UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 20, 4, 4);
        }
    }

    /**
     * handle message seqenced from message queue
     */
    public void triggerToKeepInSequence() {
        UspLog.d(TAG, "triggerToKeepInSequence");
        if (!mShouldBeginAllReceive.get()) {
            UspLog.d(TAG, "all receive has been stopped");
            return;
        }
        // Marks the controller busy unconditionally, since this public method can be called
        // without a compareAndSet claim.
        mIsFree.getAndSet(false);

        if (!queue.isEmpty()) {
            // The head is peeked, not polled: it stays queued while in progress and is removed
            // only by popMsgFromQueue after a finish or timeout.
            Bundle bundleMsg = queue.peek();
            if (bundleMsg == null) {
                UspLog.d(TAG, "triggerToKeepInSequence bundle is null");
                mIsFree.getAndSet(true);
                return;
            }

            long msgSeq = bundleMsg.getLong("message_seq", -1);
            UspMessage uspMessage = sSequenceOnProcessMap.get(msgSeq);
            HwLogUtil.i(TAG, "triggerToKeepInSequence put sequence msgSeq " + msgSeq, true);
            // The timeout starts before delivery, so a head whose finish never comes holds the
            // queue for at most periodTime; if a timeout is still outstanding, no new one is
            // scheduled.
            startMsgReceiveTimer(msgSeq, periodTime, uspMessage);

            onReceiveMsg(bundleMsg);

            // A head that needs no ack is finished here on the same thread, which pops it and
            // moves on to the next; a head that waits stays busy until msgInsertedFinish or the
            // timeout.
            if (!shouldWaitAck(bundleMsg)) {
                HwLogUtil.i(TAG, "addMessageInSequence msg in queue no need to wait ACK "
                    + msgSeq, true);
                msgInsertedFinish(msgSeq);
            }

        } else {
            // An empty queue means everything has drained: a halted sync resumes and the
            // controller becomes free.
            checkNeedReleasePendingState();
            mIsFree.getAndSet(true);
            UspLog.d(TAG, "triggerToKeepInSequence queue is null");
        }
    }

    /**
     * Runs triggerToKeepInSequence in a loop, so a finish reached from within it on the same
     * thread marks the controller busy and continues in the loop instead of nesting a call.
     */
    private void triggerWithoutNesting() {
        // A nested call on a thread that is already looping only marks the controller busy and
        // requests another pass, and the outer loop runs the next trigger once the current one
        // unwinds. For example, with three heads that need no ack, each pass finishes one head and
        // requests the next, so the call depth does not grow with the number of messages.
        if (Boolean.TRUE.equals(mIsTriggering.get())) {
            mIsFree.getAndSet(false);
            mHasPendingTrigger.set(true);
            return;
        }
        mIsTriggering.set(true);
        try {
            do {
                mHasPendingTrigger.set(false);
                triggerToKeepInSequence();
            } while (Boolean.TRUE.equals(mHasPendingTrigger.get()));
        } finally {
            // Cleared in finally so that an exception thrown by a listener does not leave this
            // thread deferring every later trigger.
            mIsTriggering.set(false);
        }
    }

    /**
     * Sequences of 0 or below, including the -1 default for a missing key, are treated as
     * unsequenced.
     */
    private boolean isValidSeqId(long seqId) {
        return seqId > 0;
    }

    private void printListenerHashMap() {
    }
}
