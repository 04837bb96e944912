package com.huawei.caas.messages.engine.common;

import android.content.Context;

import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;

/**
 * The message store operations that the receivers of every message kind share.
 */
public class BaseMessageDataManager {
    /**
     * Keeps the sequence of the last handled message.
     */
    public static void setConfigLastMsgSeq(Context context, long msgSeq) {
        MessageDataManager.setLastMsgSeq(context, msgSeq);
    }

    /**
     * A notification is read once it is stored: the read sequence moves to it.
     */
    public static void setNotifyMessageRead(Context context, HwMessageData messageData) {
        if (messageData != null) {
            MessageDataManager.setConfigReadMsgSeq(context, messageData.getMsgSeq());
        }
    }

    public static boolean hasDuplicatedMessage(Context context, String globalMsgId) {
        return MessageDataManager.hasDuplicatedMessage(context, globalMsgId);
    }
}
