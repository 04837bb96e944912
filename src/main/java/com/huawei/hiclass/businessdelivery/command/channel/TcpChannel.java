/*
 * Sends and receives messages as custom commands over the current call session. init registers a
 * listener on that session. Incoming bytes are unzipped, decoded, passed through the packer and
 * routed by type in the base class. Outgoing messages are encoded, zipped and sent with their
 * message id. Nothing is sent or registered when no session exists at the time of the call.
 */
package com.huawei.hiclass.businessdelivery.command.channel;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;
import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePack;
import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.utils.Logger;

/**
 * TCP通道
 */
public class TcpChannel extends AbstractChannel {
    /**
     * TAG
     */
    private static final String TAG = "TcpChannel";

    /**
     * mLock
     */
    private final Object mLock = new Object();

    /**
     * 是否已注册
     */
    private volatile boolean mHasRegistered = false;

    /**
     * 通话层回调监听对象
     */
    private CurrentHwCallSession.CustomCmdListener mCmdReceiveListener = this::receiveMessage;

    /**
     * 发送自定义命令的方法
     *
     * @param messageId 标识
     */
    private void sendCustomCmdOnActive(int messageId, byte ... data) {
        CurrentHwCallSession currentHwCallSession = CaasEnvManager.getInstance().getCurrentSession();
        // Without a current session the data is dropped and the caller is not told.
        if (currentHwCallSession != null) {
            currentHwCallSession.sendCustomCmd(messageId, data);
        }
    }

    private void receiveMessage(int messageId, byte ... byteMessage) {
        Logger.debug(TAG, "receiveMessage: msgId={0}", messageId);
        // The decode order mirrors sendMessage: bytes are unzipped first, then decoded into a
        // Message.
        Message message = mMessageEncoder.decode(mMessageZip.unzip(byteMessage), Message.class);
        super.onMessageReceived(mMessagePack.pack(message));
    }

    private void registerMessageListener() {
        Logger.debug(TAG, "registerMessageListener");
        boolean mTmpHasRegistered = true;
        // The flag is set only once a session accepted the listener, so calling init again after a
        // session appears retries the registration; the lock keeps two callers from adding it
        // twice.
        synchronized (this.mLock) {
            if (!this.mHasRegistered) {
                CurrentHwCallSession currentSession = CaasEnvManager.getInstance().getCurrentSession();
                if (currentSession != null) {
                    currentSession.addCustomCmdListener(mCmdReceiveListener);
                    this.mHasRegistered = mTmpHasRegistered;
                }
            }
        }
    }

    private void unregisterMessageListener() {
        Logger.debug(TAG, "unregisterMessageListener");
        boolean mTmpHasRegistered = false;
        synchronized (this.mLock) {
            if (this.mHasRegistered) {
                CurrentHwCallSession currentSession = CaasEnvManager.getInstance().getCurrentSession();
                if (currentSession != null) {
                    currentSession.addCustomCmdListener(null);
                }
            }
            this.mHasRegistered = mTmpHasRegistered;
        }
    }

    @Override
    public void init() {
        Logger.debug(TAG, "init");
        super.init();
        registerMessageListener();
    }

    @Override
    public void release() {
        Logger.debug(TAG, "release");
        super.release();
        clear();
        unregisterMessageListener();

    }

    @Override
    public void sendMessage(Message message) {
        Logger.debug(TAG, "sendMessage: message={0}", message);
        byte[] byteMessage = this.mMessageZip.zip(this.mMessageEncoder.encode(message));
        // An empty result from encoding or zipping stops the send, so message.getMessageId below
        // is reached only when there are bytes to send.
        if (CommandUtils.isEmptyArray(byteMessage)) {
            Logger.debug(TAG, "sendMessage: message is null or encode failed");
        } else {
            sendCustomCmdOnActive(message.getMessageId(), byteMessage);
        }
    }

    /**
     * 设置分包器
     *
     * @param messagePack 分包器
     * @return Channel
     */
    @Override
    public TcpChannel setMessagePack(@NonNull MessagePack messagePack) {
        this.mMessagePack = messagePack;
        // This limit goes to the packer for this channel; the UDP channel passes 920 instead.
        int mMaxLength = 3750;
        this.mMessagePack.setMaxLength(mMaxLength);
        return this;
    }
}
