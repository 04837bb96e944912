/*
 * Keeps one FIFO queue of MtsMessageParams for each message content type and allows only one item
 * per type to be in the sending state at a time. addPararmsToQueue appends an item.
 * peekNextMessageParams hands out the head only while that type's queue is idle, then marks the
 * queue as sending. pollParamFromQueue removes a finished or cancelled item and resets the queue
 * to idle when that item was the head. All public methods synchronize on the controller, which
 * also guards the plain status field.
 */
package com.huawei.caas.messages.engine.mts;

import android.util.Log;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MtsMsgSenderController {
    private static final String TAG = MtsMsgSenderController.class.getSimpleName();
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MtsMsgSenderController sInstance;
    /**
     * Keyed by getMsgContentType(). A queue is created on the first add for its type and is never
     * removed.
     */
    private ConcurrentHashMap<Integer, MtsMsgQueue> mSendFileQueueMap = new ConcurrentHashMap<>();

    private MtsMsgSenderController() {
    }

    public static synchronized MtsMsgSenderController getInstance() {
        if (sInstance == null) {
            sInstance = new MtsMsgSenderController();
        }
        return sInstance;
    }

    /**
     * The return value is the queue's add result. Adding the same params twice gives them two
     * slots.
     */
    public synchronized boolean addPararmsToQueue(MtsMessageParams addParams) {
        if (addParams == null) {
            Log.e(TAG, "removeParams is null when add params to Queue.");
            return false;
        }
        int mtsType = addParams.getMsgContentType();
        MtsMsgQueue sendFileQueue = mSendFileQueueMap.get(mtsType);
        if (sendFileQueue == null) {
            sendFileQueue = new MtsMsgQueue();
            mSendFileQueueMap.put(mtsType, sendFileQueue);
        }
        Log.i(TAG, "addPararms msgId " + addParams.getMsgId() + " processId " + addParams.getProcessId());
        return sendFileQueue.add(addParams);
    }

    private class MtsMsgQueue {
        private static final int QUEUE_STATUS_IDLE = 1;
        private static final int QUEUE_STATUS_SENDING = 2;
        /**
         * Not volatile. It is read and written only inside the controller's synchronized methods.
         */
        private int mQueueStatus = QUEUE_STATUS_IDLE;
        private ConcurrentLinkedQueue<MtsMessageParams> mQueue = new ConcurrentLinkedQueue<>();

        private MtsMessageParams peek() {
            return mQueue.peek();
        }

        private void setQueueStatus(int queueStatus) {
            mQueueStatus = queueStatus;
        }

        private boolean isFreeNow() {
            return mQueueStatus == QUEUE_STATUS_IDLE;
        }

        private MtsMessageParams poll() {
            return mQueue.poll();
        }

        private boolean remove(MtsMessageParams removeParams) {
            return mQueue.remove(removeParams);
        }

        private boolean add(MtsMessageParams addParams) {
            return mQueue.add(addParams);
        }

        private boolean isEmpty() {
            return mQueue.isEmpty();
        }
    }

    /**
     * The head stays in the queue. Example: with queue [A, B] idle, this returns A and marks the
     * queue sending. A second call returns null. After pollParamFromQueue(A), the queue is [B] and
     * idle, so the next call returns B.
     */
    public synchronized MtsMessageParams peekNextMessageParams(int mtsType) {
        Log.d(TAG, "trigger next sending now. contentType = " + mtsType);
        MtsMsgQueue sendFileQueue = mSendFileQueueMap.get(mtsType);
        if (sendFileQueue == null) {
            return null;
        }
        if (sendFileQueue.isFreeNow() && !sendFileQueue.isEmpty()) {
            MtsMessageParams firstMessageParams = sendFileQueue.peek();
            Log.d(TAG, "Top message of queue messageId = " + firstMessageParams.getMsgId()
                + " processId " + firstMessageParams.getProcessId());
            sendFileQueue.setQueueStatus(sendFileQueue.QUEUE_STATUS_SENDING);
            return firstMessageParams;
        } else {
            Log.d(TAG, "Queue is not free or is empty, isFreeNow ? " + sendFileQueue.isFreeNow());
            return null;
        }
    }

    public synchronized boolean pollParamFromQueue(MtsMessageParams removeParams) {
        if (removeParams == null) {
            Log.e(TAG, "removeParams is null when poll params from Queue.");
            // A null argument returns true without touching any queue.
            return true;
        }
        Log.i(TAG, "Remove this message. messageId = " + removeParams.getMsgId() + " contentType = "
            + removeParams.getMsgContentType());
        MtsMsgQueue sendFileQueue = mSendFileQueueMap.get(removeParams.getMsgContentType());
        if (sendFileQueue == null || sendFileQueue.isEmpty()) {
            Log.e(TAG, "Queue is not exists, or is empty. queue is null ? " + (sendFileQueue == null));
            return false;
        }
        MtsMessageParams firstMessageParams = sendFileQueue.peek();
        // MtsMessageParams.equals decides whether the argument is the head.
        if (firstMessageParams.equals(removeParams)) {
            Log.d(TAG, "poll this messageId from header, headerMsgId = " + firstMessageParams.getMsgId());
            sendFileQueue.poll();
            sendFileQueue.setQueueStatus(sendFileQueue.QUEUE_STATUS_IDLE);
            return true;
        } else {
            Log.d(TAG, "Remove params from other position, header now is " + firstMessageParams.getMsgId());
            // Removing an item that is not the head leaves the status alone, so the head in flight
            // keeps the queue sending.
            return sendFileQueue.remove(removeParams);
        }
    }
}
