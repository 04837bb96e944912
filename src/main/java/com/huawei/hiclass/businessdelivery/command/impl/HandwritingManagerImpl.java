/*
 * Receives handwriting records over a channel, reorders them by id and hands each to the listener
 * registered for its code; it also encodes and sends outgoing records on the same channel.
 * Incoming bytes go through receiveMessage, decodeData and put2ReceivedHandwritingMap into a
 * priority queue guarded by mLock, and then a looper worker delivers them. The worker delivers
 * only the record whose id equals mNextHandwritingId; a gap holds later records back until a 2000
 * ms fallback takes the lowest id anyway. The channel, encoder and zip must be set before init.
 */
package com.huawei.hiclass.businessdelivery.command.impl;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.command.Handwriting;
import com.huawei.hiclass.businessdelivery.command.HandwritingManager;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.channel.AbstractChannel;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoder;
import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZip;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.LooperThreads;
import com.huawei.hiclass.common.utils.executor.LooperThreads.LooperWorker;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

public class HandwritingManagerImpl implements HandwritingManager {
    private static final String TAG = "HandwritingManagerImpl";

    /**
     * Worker message codes: MSG_HANDLE_NEXT triggers in-order delivery and MSG_HANDLE_NONEXT
     * triggers gap-skipping delivery; each has its own delay below.
     */
    private static final int MSG_HANDLE_NEXT = 0x123231;
    private static final long TIMEOUT_HANDLE_NEXT = 50L;

    private static final int MSG_HANDLE_NONEXT = 0x123232;
    private static final long TIMEOUT_HANDLE_NONEXT = 2000L;

    private final Object mLock = new Object();

    private AbstractChannel mChannel;

    private MessageEncoder mMessageEncoder;

    private MessageZip mMessageZip;

    /**
     * Listeners keyed by handwriting code; setOnHandwritingReceived with null removes an entry,
     * and release empties the map but clear does not.
     */
    private Map<Short, OnHandwritingReceived> mHwCode2ReceivedMap = new ConcurrentHashMap<>();

    /**
     * Id of the record the worker may deliver next; records below it are discarded on arrival, and
     * only getFirstHandwriting can jump it forward past a gap.
     */
    private int mNextHandwritingId = 1;

    private PriorityQueue<Handwriting> mReceivedHandwritingQueue = new PriorityQueue<>(
            new HandwritingComparator());

    /**
     * While in-order records keep arriving, NEXT repeats every 50 ms, and every NEXT run re-arms
     * the 2000 ms NONEXT timer, so NONEXT fires only after 2 s with no NEXT run. Example: expected
     * id 3, queue holds 5 and 6: NEXT delivers nothing, 2 s later NONEXT delivers 5 and sets the
     * expected id to 6, and the NEXT scheduled 50 ms later delivers 6.
     */
    private LooperWorker mHandwritingHandler = LooperThreads.newWorker(TAG,
            message -> {
                switch (message.what) {
                    case MSG_HANDLE_NEXT:
                        if (handleNextHandwriting()) {
                            sendHandleNextMessageDelay();
                        }
                        sendNoNextMessageDelay();
                        break;
                    case MSG_HANDLE_NONEXT:
                        if (handleFirstHandwriting()) {
                            sendHandleNextMessageDelay();
                        }
                        break;
                    default:
                        Logger.debug(TAG, "not implement");
                }
                return true;
            });

    /**
     * Orders records by ascending id so the queue head is always the lowest id.
     */
    private static class HandwritingComparator implements Comparator<Handwriting> {
        @Override
        public int compare(Handwriting hw1, Handwriting hw2) {
            if (hw1 == null) {
                return 1;
            } else if (hw2 == null) {
                return -1;
            } else {
                return hw1.getHandwritingId() - hw2.getHandwritingId();
            }
        }
    }

    private void dispatchHandwriting(Handwriting handwriting) {
        Logger.debug(TAG, "dispatchHandwriting: handwriting={0}", handwriting);
        if (handwriting == null) {
            return;
        }

        handleReceivedHandwritingMessage(handwriting);
    }

    /**
     * Takes the lowest-id record even if it is not the expected one, and moves the expected id to
     * just after it, which skips the gap for good.
     */
    private Handwriting getFirstHandwriting() {
        synchronized (mLock) {
            if (mReceivedHandwritingQueue.isEmpty()) {
                return null;
            }

            Handwriting tmpHandwriting = mReceivedHandwritingQueue.poll();
            if (tmpHandwriting == null) {
                return null;
            }

            mNextHandwritingId = tmpHandwriting.getHandwritingId() + 1;
            return tmpHandwriting;
        }
    }

    /**
     * Peeks rather than polls, so a head record with the wrong id stays queued until the gap fills
     * or the fallback fires.
     */
    private Handwriting getNextHandwriting() {
        Logger.debug(TAG, "getNextHandwriting");

        synchronized (mLock) {
            Logger.debug(TAG, "getNextHandwriting: mNextHandwritingId={0}", mNextHandwritingId);

            if (mReceivedHandwritingQueue.isEmpty()) {
                return null;
            }

            Handwriting tmpHandwriting = mReceivedHandwritingQueue.peek();
            if (tmpHandwriting == null
                    || mNextHandwritingId != tmpHandwriting.getHandwritingId()) {
                return null;
            }

            mReceivedHandwritingQueue.poll();
            mNextHandwritingId += 1;

            return tmpHandwriting;
        }
    }

    private boolean handleFirstHandwriting() {
        Logger.debug(TAG, "handleFirstHandwriting");

        Handwriting handwriting = getFirstHandwriting();
        if (handwriting == null) {
            return false;
        }

        onHandwritingReceived(handwriting);
        return true;
    }

    private boolean handleNextHandwriting() {
        Handwriting handwriting = getNextHandwriting();
        if (handwriting == null) {
            return false;
        }

        onHandwritingReceived(handwriting);
        return true;
    }

    /**
     * Stores the record first, then replaces any pending NEXT with an immediate one so delivery is
     * tried at once.
     */
    private void handleReceivedHandwritingMessage(Handwriting handwriting) {
        Logger.debug(TAG, "handleReceivedHandwritingMessage: handwriting={0}", handwriting);

        put2ReceivedHandwritingMap(handwriting);
        sendHandleNextMessageImmediately();
    }

    private void onHandwritingReceived(Handwriting handwriting) {
        Logger.debug(TAG, "onHandwritingReceived: handwriting={0}", handwriting);

        // The record's JSON content is parsed into the class the listener reports; records with no
        // listener are dropped after a warning.
        OnHandwritingReceived tmpReceived = mHwCode2ReceivedMap.get(handwriting.getHandwritingCode());
        if (tmpReceived != null) {
            tmpReceived.onReceived(FastJsonUtil.parseObject(handwriting.getContent(), tmpReceived.getClazz()));
        } else {
            Logger.warn(TAG, "onHandwritingReceived: tmpReceived is NULL");
        }
    }

    private void put2ReceivedHandwritingMap(Handwriting handwriting) {
        synchronized (mLock) {
            // Id 1 is treated as the start of a new sequence: it resets the expected id and
            // empties the queue before the record is added.
            if (handwriting.getHandwritingId() == 1) {
                clear();
            }

            // Stale or already delivered ids are ignored; contains uses Handwriting equality to
            // skip duplicates still waiting in the queue.
            if (mNextHandwritingId > handwriting.getHandwritingId()) {
                return;
            }

            if (!mReceivedHandwritingQueue.contains(handwriting)) {
                mReceivedHandwritingQueue.add(handwriting);
            }
        }
    }

    private void receiveMessage(Message message) {
        Logger.debug(TAG, "receiveMessage：message={0}", message);
        if (message == null) {
            return;
        }

        // Decoding reverses encodeData: unzip first, then decode.
        Handwriting handwriting = decodeData(message.getData(), Handwriting.class);
        dispatchHandwriting(handwriting);
    }

    private void registerCallback() {
        Logger.debug(TAG, "registerCallback");

        // The channel is released before the listener is set and init is called again; code 5100
        // is the same one sendHandwriting uses.
        mChannel.release();
        mChannel.setOnMessageReceived((short) 5100,
                message -> receiveMessage(message));
        mChannel.init();
    }

    /**
     * removeMessages first keeps at most one pending NEXT, so repeated calls restart the delay
     * instead of stacking deliveries.
     */
    private void sendHandleNextMessageDelay() {
        mHandwritingHandler.removeMessages(MSG_HANDLE_NEXT);
        mHandwritingHandler.sendDelayedMessage(MSG_HANDLE_NEXT, TIMEOUT_HANDLE_NEXT);
    }

    private void sendHandleNextMessageImmediately() {
        mHandwritingHandler.removeMessages(MSG_HANDLE_NEXT);
        mHandwritingHandler.sendEmptyMessage(MSG_HANDLE_NEXT);
    }

    private void sendHandwriting(Handwriting handwriting) {
        Logger.debug(TAG, "sendHandwriting: handwriting={0}", handwriting);

        byte[] data = encodeData(handwriting);
        mChannel.sendMessage(new Message((short) 5100, data));
    }

    private void sendNoNextMessageDelay() {
        mHandwritingHandler.removeMessages(MSG_HANDLE_NONEXT);
        mHandwritingHandler.sendDelayedMessage(MSG_HANDLE_NONEXT, TIMEOUT_HANDLE_NONEXT);
    }

    @Override
    public void clear() {
        Logger.debug(TAG, "clear");

        // Also resets the outgoing id source in CommandUtils, then resets incoming ordering state
        // under the lock.
        CommandUtils.resetHandwritingId();

        synchronized (mLock) {
            mNextHandwritingId = 1;
            mReceivedHandwritingQueue.clear();
        }
    }

    @Override
    public <T> T decodeData(byte[] data, Class<T> clazz) {
        return mMessageEncoder.decode(mMessageZip.unzip(data), clazz);
    }

    @Override
    public <T> byte[] encodeData(T data) {
        // Encodes first and compresses the result; decodeData applies the inverse steps in reverse
        // order.
        return mMessageZip.zip(mMessageEncoder.encode(data));
    }

    @Override
    public HandwritingManager init() {
        Logger.debug(TAG, "init");

        // Order matters: state is reset before the channel can deliver, and the worker starts
        // last.
        clear();
        registerCallback();
        mHandwritingHandler.start();
        return this;
    }

    @Override
    public void release() {
        Logger.debug(TAG, "destroy");

        clear();
        mChannel.release();
        mHwCode2ReceivedMap.clear();
        mHandwritingHandler.stop();
    }

    @Override
    public void send(short handwritingCode) {
        send(handwritingCode, null);
    }

    /**
     * 设置Channel
     *
     * @param channel channel
     * @return HandwritingManager
     */
    public HandwritingManagerImpl setChannel(@NonNull AbstractChannel channel) {
        mChannel = channel;
        return this;
    }

    /**
     * 设置MessageEncoder
     *
     * @param messageEncoder messageEncoder
     * @return HandwritingManager
     */
    public HandwritingManagerImpl setMessageEncoder(@NonNull MessageEncoder messageEncoder) {
        mMessageEncoder = messageEncoder;
        return this;
    }

    /**
     * 设置MessageZip
     *
     * @param messageZip messageZip
     * @return HandwritingManager
     */
    public HandwritingManagerImpl setMessageZip(@NonNull MessageZip messageZip) {
        mMessageZip = messageZip;
        return this;
    }

    @Override
    public HandwritingManager setOnHandwritingReceived(short handwritingCode, OnHandwritingReceived onReceived) {
        Logger.debug(TAG, "setOnHandwritingReceived: code={0}, onReceived={1}", handwritingCode, onReceived);

        if (onReceived == null) {
            mHwCode2ReceivedMap.remove(handwritingCode);
        } else {
            mHwCode2ReceivedMap.put(handwritingCode, onReceived);
        }
        return this;
    }

    @Override
    public <T> void send(short handwritingCode, T object) {
        Logger.debug(TAG, "send: code={0}", handwritingCode);

        // The id comes from CommandUtils.getHandwritingId, the source that clear resets; the
        // payload is the object serialised to JSON.
        Handwriting tmpHandwriting = new Handwriting(CommandUtils.getHandwritingId(), handwritingCode,
                FastJsonUtil.toJsonString(object));
        sendHandwriting(tmpHandwriting);
    }
}
