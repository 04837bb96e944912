/*
 * Shared base for message channels. It holds the encoder, packer and zip components set through
 * the chained setters, plus a concurrent map from message type to receive callback. Subclasses
 * turn incoming bytes into a Message and hand it to onMessageReceived, which picks the callback by
 * type. The packer must be set before clear or release runs, since both call it directly and a
 * null one would throw.
 */
package com.huawei.hiclass.businessdelivery.command.channel;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoder;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePack;
import com.huawei.hiclass.businessdelivery.command.utils.RequestUtils;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZip;
import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 抽象的通信通道
 */
public abstract class AbstractChannel implements Channel {
    /**
     * TAG
     */
    protected static final String TAG = "AbstractChannel";

    /**
     * ConcurrentHashMap，键为命令类型，OnMessageReceived为命令处理函数
     */
    protected ConcurrentHashMap<Short, OnMessageReceived> mMsgType2OnMsgReceivedMap = new ConcurrentHashMap<>();

    /**
     * 消息编码器
     */
    protected MessageEncoder mMessageEncoder;

    /**
     * 消息分包器
     */
    protected MessagePack mMessagePack;

    /**
     * 消息压缩器
     */
    protected MessageZip mMessageZip;

    @Override
    public void clear() {
        Logger.debug(TAG, "clear");
        mMessagePack.clear();
    }

    @Override
    public void init() {
        Logger.debug(TAG, "init");
    }

    /**
     * 消息接收后的默认操作
     *
     * @param message 消息
     */
    protected void onMessageReceived(Message message) {
        Logger.debug(TAG, "onMessageReceived: message={0}", message);
        if (message != null) {
            // Lookup is by the short message type. A null message, or one whose type has no
            // callback, is dropped without notice, and the callback runs on whatever thread
            // delivered the message.
            OnMessageReceived onMessageReceived = mMsgType2OnMsgReceivedMap.get(message.getMessageType());
            if (onMessageReceived != null) {
                onMessageReceived.onReceived(message);
            }
        }
    }

    @Override
    public void release() {
        Logger.debug(TAG, "release");
        mMessagePack.clear();
        // After release every callback is gone, so a reused channel needs setOnMessageReceived
        // again for each type.
        mMsgType2OnMsgReceivedMap.clear();
        RequestUtils.resetReqId();
    }

    /**
     * 设置编码器
     *
     * @param messageEncoder 编码器
     * @return Channel
     */
    public AbstractChannel setMessageEncoder(@NonNull MessageEncoder messageEncoder) {
        this.mMessageEncoder = messageEncoder;
        return this;
    }

    /**
     * 设置分包器
     *
     * @param messagePack 分包器
     * @return Channel
     */
    public AbstractChannel setMessagePack(@NonNull MessagePack messagePack) {
        this.mMessagePack = messagePack;
        return this;
    }

    /**
     * 设置压缩器
     *
     * @param messageZip 压缩器
     * @return Channel
     */
    public AbstractChannel setMessageZip(@NonNull MessageZip messageZip) {
        this.mMessageZip = messageZip;
        return this;
    }

    @Override
    public AbstractChannel setOnMessageReceived(short msgType, OnMessageReceived onMessageReceived) {
        Logger.debug(TAG, "setOnMessageReceived: msgType={0}, onMessageReceived={1}", msgType, onMessageReceived);
        // ConcurrentHashMap rejects null values, so a null callback becomes a removal; a second
        // callback for the same type replaces the first.
        if (onMessageReceived == null) {
            mMsgType2OnMsgReceivedMap.remove(msgType);
        } else {
            mMsgType2OnMsgReceivedMap.put(msgType, onMessageReceived);
        }
        return this;
    }
}
