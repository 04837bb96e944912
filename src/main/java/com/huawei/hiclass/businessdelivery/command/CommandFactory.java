/*
 * Lazily creates one shared handwriting manager over a UDP channel and one shared command manager
 * over a TCP channel, each with double-checked locking. Each manager receives its own new encoder
 * and zip. Its channel receives a further encoder, zip and pack. No component object is shared
 * between the two managers or between a manager and its channel.
 */
package com.huawei.hiclass.businessdelivery.command;

import com.huawei.hiclass.businessdelivery.command.channel.AbstractChannel;
import com.huawei.hiclass.businessdelivery.command.channel.TcpChannel;
import com.huawei.hiclass.businessdelivery.command.channel.UdpChannel;
import com.huawei.hiclass.businessdelivery.command.encode.MessageEncoderImpl;
import com.huawei.hiclass.businessdelivery.command.impl.CommandManagerImpl;
import com.huawei.hiclass.businessdelivery.command.impl.HandwritingManagerImpl;
import com.huawei.hiclass.businessdelivery.command.pack.MessagePackImpl;
import com.huawei.hiclass.businessdelivery.command.zip.MessageZipImpl;

/**
 * 命令工厂类
 *
 */
public class CommandFactory {
    private static final String TAG = "CommandFactory";
    /**
     * volatile makes the fully wired manager visible to other threads once it is assigned; the
     * unlocked null checks below depend on this.
     */
    private static volatile HandwritingManagerImpl sHandwritingManager = null;

    private static volatile CommandManagerImpl sMessageManager = null;

    /**
     * 私有构造函数
     */
    private CommandFactory() {
    }

    /**
     * 获取HandwritingManager
     *
     * @return HandwritingManager
     */
    public static HandwritingManager getHandwritingManager() {
        if (sHandwritingManager == null) {
            // Locks on the implementation class, so the two managers can initialise independently.
            // The second null check stops a thread that waited here from building a second
            // instance.
            synchronized (HandwritingManagerImpl.class) {
                if (sHandwritingManager == null) {
                    AbstractChannel channel = new UdpChannel();
                    channel.setMessageEncoder(new MessageEncoderImpl())
                            .setMessageZip(new MessageZipImpl())
                            .setMessagePack(new MessagePackImpl());

                    HandwritingManagerImpl manager = new HandwritingManagerImpl();
                    manager.setMessageZip(new MessageZipImpl())
                            .setMessageEncoder(new MessageEncoderImpl())
                            .setChannel(channel);
                    // The field is assigned only after the channel is set. A thread that sees a
                    // non-null value therefore never gets a half-wired manager.
                    sHandwritingManager = manager;
                }
            }
        }

        return sHandwritingManager;
    }

    /**
     * 获取MessageManager
     *
     * @return MessageManager
     */
    public static CommandManager getMessageManager() {
        if (sMessageManager == null) {
            // Same pattern as the handwriting manager, but with a TCP channel and
            // CommandManagerImpl as the lock.
            synchronized (CommandManagerImpl.class) {
                if (sMessageManager == null) {
                    AbstractChannel channel = new TcpChannel();
                    channel.setMessageEncoder(new MessageEncoderImpl())
                            .setMessageZip(new MessageZipImpl())
                            .setMessagePack(new MessagePackImpl());

                    CommandManagerImpl manager = new CommandManagerImpl();
                    manager.setMessageZip(new MessageZipImpl())
                            .setMessageEncoder(new MessageEncoderImpl())
                            .setChannel(channel);
                    sMessageManager = manager;
                }
            }
        }

        return sMessageManager;
    }
}
