/*
 * Sends messages as UDP packets to the first remote device of the current call, with
 * acknowledgement, retry and duplicate filtering on top. Outgoing messages are split by the
 * packer, and each part is wrapped in a Count, stored by message id and sent several times; a 300
 * ms delayed task on the looper worker resends it until an ack arrives or the Count refuses
 * another try. Incoming packets come through the media stream listener, are decoded on the thread
 * pool, then either taken as acks or acked back, packed, filtered by id and routed by type. init
 * starts the worker and registers the listener; release stops both.
 */
package com.huawei.hiclass.businessdelivery.command.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.MediaManager;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.command.Count;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePack;
import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.LooperThreads;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * UDP通道
 */
public class UdpChannel extends AbstractChannel {
    /**
     * TAG
     */
    private static final String TAG = "UdpChannel";

    private static final Short RESULT_ACK = (short)0;
    private static final Short RESULT_NOACK = (short)1;

    private static final Short RESULT_CLEAR = (short)-1;

    /**
     * 消息应答计数
     */
    private ConcurrentHashMap<Integer, Count<Message>> mMsgId2CountMsgMap = new ConcurrentHashMap<>();

    /**
     * 已确认消息列表
     */
    private CopyOnWriteArraySet<Integer> mConfirmedMsgIds = new CopyOnWriteArraySet<>();

    /**
     * 已接收消息列表
     */
    private CopyOnWriteArraySet<Integer> mReceivedMsgIds = new CopyOnWriteArraySet<>();

    /**
     * 是否已注册
     */
    private volatile boolean mHasRegistered = false;

    /**
     * mLock
     */
    private final Object mLock = new Object();

    /**
     * mMessageHandler
     */
    private LooperThreads.LooperWorker mMessageHandler = LooperThreads
        .newWorker(TAG, message -> {
            Logger.debug(TAG, "handleMessage: msgId={0}", message.what);
            // message.what carries the message id given to sendDelayedMessage. If an ack already
            // removed the Count, this returns null and sendCountMessage stops there.
            sendCountMessage(removeFromCountMsgMap(message.what));
            return true;
        });
    /**
     * IMediaStreamListener
     */
    private MediaManager.IMediaStreamListener mMediaStreamListener = new MediaManager.IMediaStreamListener() {
        @Override
        public void onAudioSubscribe(HwCallSession session, String userId, int mediaType, String message) {
            Logger.debug(TAG, "onAudioSubscribe");
        }

        @Override
        public void onBandwidthEstimationUpdated(HwCallSession session, int bandWidth) {
            Logger.debug(TAG, "onBandwidthEstimationUpdated");
        }

        @Override
        public void onMediaNegotiationEnd(HwCallSession session, int codecType, int maxPublishStreamCount) {
            Logger.debug(TAG, "onMediaNegotiationEnd");
        }

        @Override
        public void onRecvUdpPacket(HwCallSession session, String userId, byte[] bytes) {
            Logger.debug(TAG, "onRecvUdpPacket");
            // Decoding and dispatch move to the thread pool, so the listener callback returns at
            // once and packets may be handled concurrently; shared state therefore goes through
            // concurrent collections and mLock.
            ThreadPoolHelper.getInstance().execute(() -> UdpChannel.this.receiveMessage(bytes));
        }

        @Override
        public void onResolutionChanged(HwCallSession session, String userId, String streamId, int width, int height) {
            Logger.debug(TAG, "onResolutionChanged");
        }

        @Override
        public void onUserPublishAudio(HwCallSession session, String userId, int streamCount,
                                       RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
            Logger.debug(TAG, "onUserPublishAudio");
        }

        @Override
        public void onUserPublishVideo(HwCallSession session, String userId, int streamCount,
                                       RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
            Logger.debug(TAG, "onUserPublishVideo");
        }

        @Override
        public void onVideoSubscribe(HwCallSession session, String userId,
                                     String streamId, int resultCode, String message) {
            Logger.debug(TAG, "onVideoSubscribe");
        }
    };

    private boolean checkToOnReceived(Message message) {
        // Check and add run under mLock so two threads carrying the same id cannot both pass. An
        // id stays in the set until clear, so any later repeat of it is dropped.
        synchronized (this.mLock) {
            if (this.mReceivedMsgIds.contains(message.getMessageId())) {
                return false;
            }
            this.mReceivedMsgIds.add(message.getMessageId());
            return true;
        }
    }

    private boolean checkToSend(Count<Message> countMsg) {
        boolean result = true;
        // There are two stop conditions: the Count refuses another attempt, or an ack for this id
        // is already recorded in mConfirmedMsgIds.
        if (!countMsg.checkAndIncrement()) {
            Logger.debug(TAG, "checkToSend: mConfirmedMsgIds.lessThanMax=false");
            result = false;
        } else if (this.mConfirmedMsgIds.contains(countMsg.getObject().getMessageId())) {
            Logger.debug(TAG, "checkToSend: mConfirmedMsgIds.contains=true");
            result = false;
        }
        return result;
    }

    private void dispatchMessage(Message message) {
        Logger.debug(TAG, "dispatchMessage: message={0}", message);
        // Type 100 is treated as an acknowledgement here. Any other message is acked before the
        // duplicate check, so a resent copy still gets an ack even after its first copy was
        // delivered; that ack is what handleReceivedAck uses on the sending side to stop retries.
        if (message.getMessageType() == 100) {
            handleReceivedAck(message);
        } else {
            sendAckMessage(message);
            handleReceivedMessage(message);
        }
    }

    /**
     * 将消息超时处理任务添加到消息队列中
     *
     * @param countMsg 接收对象
     */
    private void doMsgAckTimeout(Count<Message> countMsg) {
        Logger.debug(TAG, "addMessageCount: countMessage={0}", countMsg);
        synchronized (this.mLock) {
            // The Count is stored before the timeout is scheduled so the delayed task can find it
            // by id. Storing a new Count under an id already present replaces the older one.
            this.mMsgId2CountMsgMap.put(countMsg.getObject().getMessageId(), countMsg);
        }
        long delayedMessageTime = 300L;
        // Example: a part sent at time 0 is retried at about 300 ms, then about 600 ms, and so on.
        // Each retry goes back through sendCountMessage and its checks.
        this.mMessageHandler.sendDelayedMessage(countMsg.getObject().getMessageId(), delayedMessageTime);
    }

    private void handleReceivedAck(Message message) {
        Logger.debug(TAG, "handleReceivedAck: message={0}", message);
        // Recording the id keeps checkToSend from resending it even if a delayed task has already
        // fired. Removing the pending message and the map entry cancels the next retry.
        this.mConfirmedMsgIds.add(message.getMessageId());
        this.mMessageHandler.removeMessages(message.getMessageId());
        removeFromCountMsgMap(message.getMessageId());
    }

    private void handleReceivedMessage(Message message) {
        Logger.debug(TAG, "handleReceivedMessage: message={0}", message);
        Message packMessage = this.mMessagePack.pack(message);
        // Deduplication uses the id of the packed result, not the raw part; a null from pack skips
        // delivery.
        if (message != null && packMessage != null && checkToOnReceived(packMessage)) {
            super.onMessageReceived(packMessage);
        }
    }

    private void receiveMessage(byte[] byteMessage) {
        Logger.debug(TAG, "receiveMessage");
        Message message = this.mMessageEncoder.decode(this.mMessageZip.unzip(byteMessage), Message.class);
        // A packet that decodes to null is ignored, and no ack is sent back.
        if (message != null) {
            dispatchMessage(message);
        }
    }

    private void registerMessageListener() {
        Logger.debug(TAG, "registerMessageListener");
        boolean mTmpHasRegistered = true;
        synchronized (this.mLock) {
            if (this.mHasRegistered) {
                return;
            }
            CurrentHwCallSession currentHwCallSession = CaasEnvManager.getInstance().getCurrentSession();
            HwCallSession hwCallSession = currentHwCallSession == null ? null : currentHwCallSession.getHwCallSession();
            // If there is no call session yet, the flag stays false and a later init can register.
            if (hwCallSession != null) {
                hwCallSession.addMediaStreamListener(this.mMediaStreamListener);
                this.mHasRegistered = mTmpHasRegistered;
            }
        }
    }

    /**
     * 从计数表中移除并返回
     *
     * @param messageId 消息标识
     * @return Count
     */
    private Count<Message> removeFromCountMsgMap(int messageId) {
        Logger.debug(TAG, "removeMessageCount: msgId={0}", messageId);
        synchronized (this.mLock) {
            // Get and remove run under one lock, so when an ack and a timeout race on the same id,
            // only the first caller gets the Count.
            Count<Message> countMsg = this.mMsgId2CountMsgMap.get(messageId);
            if (countMsg != null) {
                this.mMsgId2CountMsgMap.remove(messageId);
            }
            return countMsg;
        }
    }

    private void sendAckMessage(Message message) {
        // Acks go out with isRepeat false, so each one is a single packet and is neither tracked
        // nor retried.
        sendMessage(message.newAck(), false);
    }

    private void sendCountMessage(Count<Message> countMsg) {
        if (countMsg == null || countMsg.getObject() == null) {
            Logger.debug(TAG, "sendCountMessage: countMessage or getObject is NULL");
            return;
        }
        if (!checkToSend(countMsg)) {
            Logger.debug(TAG, "sendCountMessage: checkToSend=false");
            return;
        }
        // Tracking and the timer start before the packets go out, so an ack that arrives quickly
        // finds the entry to remove.
        doMsgAckTimeout(countMsg);
        sendMessage(countMsg.getObject(), true);
        Logger.debug(TAG, "sendCountMessage: send end");
    }

    private void sendUdpPacket(String tmpRemoteUserId, byte ... message) {
        HwCallSession hwCallSession = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession();
        if (hwCallSession != null) {
            hwCallSession.sendUdpPacket(tmpRemoteUserId, message);
        }
    }

    private void unregisterMessageListener() {
        Logger.debug(TAG, "unregisterMessageListener");
        boolean mTmpHasRegistered = false;
        synchronized (this.mLock) {
            if (!this.mHasRegistered) {
                return;
            }
            CurrentHwCallSession currentHwCallSession = CaasEnvManager.getInstance().getCurrentSession();
            HwCallSession hwCallSession = currentHwCallSession == null ? null : currentHwCallSession.getHwCallSession();
            if (hwCallSession != null) {
                hwCallSession.removeMediaStreamListener(this.mMediaStreamListener);
            }
            this.mHasRegistered = mTmpHasRegistered;
        }
    }

    @Override
    public void clear() {
        Logger.debug(TAG, "clear");
        super.clear();
        synchronized (this.mLock) {
            // Clearing all three under mLock resets deduplication, confirmations and pending
            // retries together. Looper messages already scheduled are not removed here; when they
            // fire they find no Count.
            this.mReceivedMsgIds.clear();
            this.mConfirmedMsgIds.clear();
            this.mMsgId2CountMsgMap.clear();
        }
    }

    /**
     * 获取通信设备ID
     *
     * @return 将要通信的设备ID
     */
    public String getRemoteDeviceComId() {
        CurrentHwCallSession currentHwCallSession = CaasEnvManager.getInstance().getCurrentSession();
        if (currentHwCallSession == null) {
            Logger.debug(TAG, "getRemoteDeviceComId: currentHwCallSession is null");
            return null;
        }
        HwCallSession hwCallSession = currentHwCallSession.getHwCallSession();
        if (hwCallSession == null) {
            Logger.debug(TAG, "getRemoteDeviceComId: tmpHwCallSession is null");
            return null;
        }
        List<RemoteCallInfo> remoteCallInfos = hwCallSession.getRemoteCallInfos();
        if (remoteCallInfos == null || remoteCallInfos.isEmpty()) {
            Logger.debug(TAG, "getRemoteDeviceComId: tmpRemoteCallInfos is Empty");
            return null;
        } else {
            // Only the first remote entry is used, so every packet goes to one device. Null comes
            // back when there is no session, no call session or no remote info, and sendMessage
            // then drops the packet.
            return remoteCallInfos.get(0).getDeviceComId();
        }
    }

    @Override
    public void init() {
        Logger.debug(TAG, "init");
        super.init();
        // State is cleared and the worker started before the listener is added, so no packet is
        // handled against leftovers of an earlier session.
        clear();
        this.mMessageHandler.start();
        registerMessageListener();
    }

    @Override
    public void release() {
        Logger.debug(TAG, "release");
        super.release();
        clear();
        this.mMessageHandler.stop();
        unregisterMessageListener();
    }

    @Override
    public void sendMessage(Message message) {
        Logger.debug(TAG, "sendMessage: message={0}", message);
        if (message != null) {
            // Splitting and sending run on the thread pool, so this method returns before any
            // packet is sent, and failures are only logged.
            ThreadPoolHelper.getInstance().execute(() -> {
                List<Message> splitMessages = this.mMessagePack.split(message);
                if (CollectionUtils.isEmpty(splitMessages)) {
                    Logger.warn(TAG,"splitMessages is null");
                } else {
                    // Each part gets its own Count and ack cycle, so parts are confirmed and
                    // retried independently.
                    splitMessages.forEach(msg -> sendCountMessage(new Count<>(msg)));
                }
                    }
            );
        }
    }

    /**
     * 设置分包器
     *
     * @param messagePack 分包器
     * @return Channel
     */
    @Override
    public UdpChannel setMessagePack(@NonNull MessagePack messagePack) {
        this.mMessagePack = messagePack;
        // This limit goes to the packer, whose split output is sent below; the TCP channel passes
        // 3750.
        int mMaxLength = 920;
        this.mMessagePack.setMaxLength(mMaxLength);
        return this;
    }

    private void sendMessage(Message message, boolean isRepeat) {
        Logger.debug(TAG, "sendMessage: message={0}, repeated={1}", message, isRepeat);
        byte[] byteMessage = this.mMessageZip.zip(this.mMessageEncoder.encode(message));
        if (CommandUtils.isEmptyArray(byteMessage)) {
            Logger.debug(TAG, "sendMessage: message is NULL or encode failed");
            return;
        }
        String tmpRemoteUserId = getRemoteDeviceComId();
        if (TextUtils.isEmpty(tmpRemoteUserId)) {
            Logger.debug(TAG, "sendMessage: tmpRemoteUserId is Empty");
            return;
        }
        sendUdpPacket(tmpRemoteUserId, byteMessage);
        // With isRepeat set, the packet goes out once before the loop and twice in each of its two
        // passes: 1 + 2 × 2 = 5 copies per attempt.
        if (isRepeat) {
            int repeatMessageNum = 3;
            for (int i = 1; i < repeatMessageNum; i++) {
                sendUdpPacket(tmpRemoteUserId, byteMessage);
                sendUdpPacket(tmpRemoteUserId, byteMessage);
            }
        }
    }
}
