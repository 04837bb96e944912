/*
 * Orders received RCS messages so that, for chat services, the app is handed one message at a time
 * and the next waits until the previous one has been stored or 21 seconds pass.
 * addMessageInSequence either delivers a Bundle at once to the listeners registered for its
 * service type, or queues it and records its UspMessage in a sequence map. triggerToKeepInSequence
 * then dequeues one message, starts a timer and delivers it. The turn ends when msgInsertedFinish
 * or the timer removes that sequence from the map, hands the UspMessage to
 * HiRcsCallback.handleMsgSeq and triggers the next message. The isFree flag is a gate that keeps a
 * single dispatch chain running; the queue, sequence map and listener map are static and shared by
 * all instances, while the gate and timers belong to each instance.
 */
package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.messages.rcsim.HiRcsImApi.OnNewMessageReceivedListener;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * java class to handle message receive
 */
public class HiRcsMessageController {
    private static final String TAG = "HiRcsMessageController";

    private static final boolean DEBUG = false;

    /**
     * Sequences queued or delivered but not yet acknowledged, each mapped to the UspMessage to
     * hand back when its turn ends. Whichever of msgInsertedFinish and the timer removes an entry
     * first is the only one that calls handleMsgSeq for it. A duplicate sequence overwrites the
     * earlier UspMessage.
     */
    private static ConcurrentHashMap<Long, UspMessage> sSequenceOnProcessMap = new ConcurrentHashMap<Long, UspMessage>();

    /**
     * The map's lock also guards the ArrayLists it holds: they are added to and copied under it.
     */
    private static Map<Integer, ArrayList<OnNewMessageReceivedListener>>
        sOnMessageReceivedListenerMap = Collections.synchronizedMap(new HashMap<Integer, ArrayList<OnNewMessageReceivedListener>>());
    /**
     * Bundles waiting for their turn in arrival order; they are polled only by the caller that has
     * taken the isFree gate.
     */
    private static ConcurrentLinkedQueue<Bundle> queue = new ConcurrentLinkedQueue<Bundle>();

    /**
     * period time 21s to wait for a message to be inserted
     */
    private final int periodTime = 21 * 1000;

    /**
     * True when no delivered message is waiting for its insert acknowledgement. Callers take the
     * gate with compareAndSet(true, false) before triggering, so only one of several racing
     * callers starts a dispatch.
     */
    private AtomicBoolean isFree = new AtomicBoolean(true);

    /**
     * The pending timeout task and its Timer; a new Timer is created for each dispatched message,
     * and the old one is cancelled first.
     */
    private TimerTask mMsgReceiveTimerTask;

    private Timer mMsgTimer;

    private Context mContext;

    /**
     * Service type pushed to the USP configuration; it stays 0 until a listener for an RCS service
     * type registers.
     */
    private int mCaasServiceType;

    public HiRcsMessageController(Context context) {
        mContext = context;
    }

    /**
     * check if current need to keep sequence for this message
     *
     *    RCS_SINGLE_CHAT  181
     *    RCS_GROUP_CHAT   182
     *    RCSGW_SINGLE_CHAT      185
     *    RCSGW_GROUP_CHAT       186
     *
     * MESSAGE   type
     *
     * 1    MESSAGE_TYPE_NORMAL = 1;
     * 2    MESSAGE_TYPE_DELIVERY = 2;
     * 3    MESSAGE_TYPE_DISPLAY = 3;
     * 4    MESSAGE_TYPE_REVOKE = 4;
     * 5    MESSAGE_TYPE_BURN = 5;
     * 6    MESSAGE_TYPE_ANONYMOUS = 6;
     * 7    MESSAGE_TYPE_STEALTH = 7;
      *
     */
    private boolean checkNeedToKeepSeq(long sequence, int serviceType, int msgOptType) {

        // The sequence is only logged; the decision depends on the two type codes alone.
        UspLog.d(TAG, String.format(Locale.ROOT, "checkNeedToKeepSeq msgSeq: %d, serviceType: %d, msgOptType: %d",
            sequence, serviceType, msgOptType));

        // Only the four chat service types are kept in order; 183 and 184 return false here, so
        // their messages reach listeners at once even though isRcsServiceType accepts them.
        if (serviceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_GROUP_CHAT ||
        serviceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT ||
        serviceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT ||
        serviceType == HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT) {

            // Example: service 182 with operation 4 returns true, while service 182 with operation
            // 9 falls to the default case and returns false.
            switch (msgOptType) {
                // all kinds of operation,  normal / recall / burn / read /
                case HiRcsConstants.MESSAGE_TYPE_NORMAL:
                case HiRcsConstants.MESSAGE_TYPE_DELIVERY:
                case HiRcsConstants.MESSAGE_TYPE_DISPLAY:
                case HiRcsConstants.MESSAGE_TYPE_REVOKE:
                case HiRcsConstants.MESSAGE_TYPE_BURN:
                case HiRcsConstants.MESSAGE_TYPE_ANONYMOUS:
                case HiRcsConstants.MESSAGE_TYPE_STEALTH:
                    return true;
                default:
                    return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Accepts all six RCS codes from 181 to 186. The switch unboxes serviceType, so a null value
     * throws NullPointerException.
     */
    private boolean isRcsServiceType(Integer serviceType) {
        switch (serviceType) {
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_GROUP_CHAT:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_BATCH_MSG:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SYS_NOTIFY:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT:
            case HiRcsConstants.MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT:
                return true;
            default:
                return false;

        }
    }

    // notify APP message received immediately
    private void onReceiveMsg(Bundle msg) {
        UspLog.d(TAG, "onReceiveMsg");
        // A Bundle without a service type reads 0; unless a listener registered under 0, the
        // lookup finds no list and the message is dropped after an error log.
        int serviceType = msg.getInt(HiRcsConstants.KEY_MESSAGE_SERVICE_TYPE);
        ArrayList<OnNewMessageReceivedListener> msgReiceivedListenerList = sOnMessageReceivedListenerMap.
            get(serviceType);
        if (msgReiceivedListenerList == null) {
            UspLog.e(TAG, "msgReiceivedListenerList is null");
            return;
        }

        Iterator<OnNewMessageReceivedListener> iter;
        // The list is copied under the map's lock and iterated outside it, so callbacks run
        // without holding the lock and may register further listeners without disturbing this
        // loop.
        synchronized (sOnMessageReceivedListenerMap) {
            iter = new ArrayList<OnNewMessageReceivedListener>(msgReiceivedListenerList).iterator();
        }

        while (iter.hasNext()) {
            OnNewMessageReceivedListener msgReiceivedListener = iter.next();
            UspLog.d(TAG, String.format(Locale.ROOT, "onReceiveMsg, serviceType: %d, notify listener: %s",
                serviceType, msgReiceivedListener));
            // A listener registered twice is called twice, because registration does not skip
            // duplicates; an exception thrown by a listener propagates and the remaining listeners
            // are not called.
            msgReiceivedListener.onMessageReceived(msg.getString(HiRcsConstants.KEY_MESSAGE_FROM_COM_ID), msg);
        }
    }

    /**
     * avoid blocking the queue more than the min time interval
     *
     * @param msgSequence
     * @param waitTime
     */
    private void startMsgReceiveTimer(final long msgSequence, int waitTime, final UspMessage uspMsg) {
        UspLog.d(TAG, String.format(Locale.ROOT, "startMsgReceiveTimer msgSequence: %d, start waiting: %d",
            msgSequence, waitTime));
        mMsgReceiveTimerTask = new TimerTask() {

            @Override
            public void run() {
                UspLog.d(TAG, String.format(Locale.ROOT, "startMsgReceiveTimer timeout happends!! msgSequence: %d",
                    msgSequence));

                // This runs on the Timer thread. If remove returns null, msgInsertedFinish has
                // already ended this turn, so the task does nothing.
                if (sSequenceOnProcessMap.remove(msgSequence) != null) {
                    // The gate is reopened before handleMsgSeq and taken back with compareAndSet,
                    // so if another thread took it in between, only that thread continues the
                    // chain.
                    isFree.getAndSet(true);
                    HiRcsCallback.getInstance(mContext).handleMsgSeq(uspMsg);
                    if (isFree.compareAndSet(true, false)) {
                        triggerToKeepInSequence();
                    }
                }
            }
        };
        // Cancelling the previous Timer ends its thread and drops any task still scheduled on it,
        // so each instance has at most one pending timeout.
        if (mMsgTimer != null) {
            mMsgTimer.cancel();
        }
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, waitTime);
    }

    private void stopMsgReceiveTimer(long msgSequence) {
        UspLog.d(TAG, String.format(Locale.ROOT, "stopMsgReceiveTimer for msgSequence: %d", msgSequence));
        // The current timer is stopped whatever sequence it was started for.
        stopMsgTimer();
        stopReceiveTimer();
    }

    private void stopMsgTimer() {
        UspLog.d(TAG, "stopMsgTimer");
        if (null == mMsgTimer) {
            UspLog.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        // A cancelled Timer cannot take new tasks, so the field is cleared and
        // startMsgReceiveTimer creates a fresh one.
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    private void stopReceiveTimer() {
        UspLog.d(TAG, "stopReceiveTimer");
        if (null == mMsgReceiveTimerTask) {
            UspLog.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }

        mMsgReceiveTimerTask.cancel();
        mMsgReceiveTimerTask = null;
    }

    private void triggerToKeepInSequence() {
        UspLog.d(TAG, "triggerToKeepInSequence");
        // Every caller has already taken the gate, so setting it to false again changes nothing.
        isFree.getAndSet(false);
        if (!queue.isEmpty()) {
            Bundle msg = queue.poll();
            if (msg != null) {
                // A Bundle without a sequence reads -1, and all such Bundles share the map key -1.
                long msgSeq = msg.getLong(HiRcsConstants.KEY_MESSAGE_SEQ, -1);
                UspMessage uspMsg = sSequenceOnProcessMap.get(msgSeq);
                UspLog.d(TAG, String.format(Locale.ROOT, "triggerToKeepInSequence put sequence msgSeq: %d ",
                    msgSeq));
                if (uspMsg == null) {
                    // Nothing is owed for this sequence, so it is delivered without waiting.
                    onReceiveMsg(msg);
                    // The recursion moves on to the next queued message without releasing the
                    // gate; each message whose turn has already ended adds one stack frame.
                    triggerToKeepInSequence();
                    return;
                }

                // The timer starts before the listeners run, so the 21 second window includes the
                // callbacks, and msgInsertedFinish may end the turn before onReceiveMsg returns.
                startMsgReceiveTimer(msgSeq, periodTime, uspMsg);
                onReceiveMsg(msg);
            } else {
                UspLog.d(TAG, "triggerToKeepInSequence bundle is null");
                isFree.getAndSet(true);
            }
        } else {
            // With nothing queued, the chain stops and the gate reopens; the next
            // addMessageInSequence restarts it.
            isFree.getAndSet(true);
            UspLog.d(TAG, "triggerToKeepInSequence queue is null");
        }
    }

    /**
     * try to put sequence
     *
     * @param msg
     */
    public void addMessageInSequence(Bundle msg, UspMessage uspMsg) {
        UspLog.d(TAG, "addMessageInSequence");
        if (msg == null || uspMsg == null) {
            UspLog.e(TAG, "addMessageInSequence input params is null");
            return;
        }

        int serviceType = msg.getInt(HiRcsConstants.KEY_MESSAGE_SERVICE_TYPE);
        int msgOptType = msg.getInt(HiRcsConstants.KEY_MESSAGE_OP_TYPE);
        // This uses the same -1 default as triggerToKeepInSequence, so the queued Bundle and its
        // map entry share the same key.
        long msgSeq = msg.getLong(HiRcsConstants.KEY_MESSAGE_SEQ, -1);
        // Check if the service type, and msgOptType is need to keep in sequence
        if (checkNeedToKeepSeq(msgSeq, serviceType, msgOptType)) {
            queue.offer(msg);
            UspLog.d(TAG, String.format(Locale.ROOT, "addMessageInSequence offer queue time: %d, msgSeq: %d",
                System.currentTimeMillis(), msgSeq));

            // The sequence is recorded before the gate check, so a dispatch started by this call
            // finds the map entry and waits on the timer instead of skipping ahead.
            sSequenceOnProcessMap.put(msgSeq, uspMsg);

            UspLog.d(TAG, String.format(Locale.ROOT, "addMessageInSequence isFree: %b", isFree.get()));
            // Only the caller that flips the gate from true to false starts dispatching; otherwise
            // the message waits in the queue for the running chain.
            if (isFree.compareAndSet(true, false)) {
                triggerToKeepInSequence();
            }
        } else {
            UspLog.d(TAG, "addMessageInSequence not need to keep in sequence");
            // Messages outside the kept types skip the queue and may reach listeners ahead of
            // messages still waiting in it.
            onReceiveMsg(msg);
        }
    }

    public void msgInsertedFinish(long msgSequence) {
        UspLog.d(TAG, String.format(Locale.ROOT, "msgInsertedFinish msgSequence: %d", msgSequence));

        // An unknown or already timed-out sequence returns null, and the call then has no effect.
        UspMessage uspMsg = sSequenceOnProcessMap.remove(msgSequence);
        if (uspMsg != null) {
            // The sequence is removed first so that the timer task cannot release the same message
            // a second time. Only one message is dispatched at a time, so the current timer belongs
            // to this sequence.
            stopMsgReceiveTimer(msgSequence);

            HiRcsCallback.getInstance(mContext).handleMsgSeq(uspMsg);
            isFree.getAndSet(true);
            // The queue is checked before the gate is taken, so an empty queue leaves the gate
            // open; if the queue empties between the check and the trigger,
            // triggerToKeepInSequence reopens the gate.
            if (!queue.isEmpty() && isFree.compareAndSet(true, false)) {
                triggerToKeepInSequence();
            }
        }
    }

    /**
     * set message receive callback
     *
     * @param serviceType
     * @param l
     */
    public void setOnMessageReceivedListener(Integer serviceType, OnNewMessageReceivedListener l) {
        ArrayList<OnNewMessageReceivedListener> msgReiceivedListenerList;
        // The list is updated and stored under the same lock that onReceiveMsg copies under, so a
        // dispatch never sees a half-updated list; adding a listener that is already present
        // appends it again.
        synchronized (sOnMessageReceivedListenerMap) {
            msgReiceivedListenerList = sOnMessageReceivedListenerMap.get(serviceType);
            if (msgReiceivedListenerList == null) {
                msgReiceivedListenerList = new ArrayList<OnNewMessageReceivedListener>();
            }
            printListenerHashMap();

            msgReiceivedListenerList.add(l);

            sOnMessageReceivedListenerMap.put(serviceType, msgReiceivedListenerList);
        }

        // The first listener for any of the six RCS service types sets the type to 181 and writes
        // it to the USPCFG_JUCFG_HIRCSSYNC item of the initial engine instance, which happens once
        // per instance. Registrations for other types leave the field at 0, and the check repeats
        // on the next registration.
        if (mCaasServiceType == 0) {
            if (isRcsServiceType(serviceType)) {
                mCaasServiceType = HiRcsConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT;

                UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), HiRcsConstants.USPCFG_JUCFG_HIRCSSYNC,
                    4, mCaasServiceType);
            }
        }

        UspLog.d(TAG, String.format(Locale.ROOT, "setOnMessageReceivedListener, serviceType: %d, listener: %s",
            serviceType, l));
        printListenerHashMap();
    }

    private void printListenerHashMap() {
    }
}
