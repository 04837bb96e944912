package com.huawei.caas.messages.engine.plugin;

import android.content.Context;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;

/**
 * Slot for the peer-to-peer transfer module. Without one registered, the default lets every file
 * go through the cloud (checkIfAllowSend answers 0 for any message) and has nothing to prepare or reply.
 */
public final class HiTransPlugin {
    private static final HiTransInf DEFAULT_PLUGIN = new HiTransInf() {
        @Override
        public void checkIfAllowSend(AllowSendCallback callback, MessageParams params) {
            callback.onResult(0);
        }

        @Override
        public void prepareSend(MessageParams params) {
        }

        @Override
        public void replyUserChoice(Context context, HwMessageData messageData) {
        }
    };

    private static volatile HiTransInf sPlugin = DEFAULT_PLUGIN;

    private HiTransPlugin() {
    }

    public static void setInterface(HiTransInf plugin) {
        sPlugin = plugin == null ? DEFAULT_PLUGIN : plugin;
    }

    public static HiTransInf getPlugin() {
        return sPlugin;
    }

    /**
     * What the peer-to-peer module does for the messaging engine.
     */
    public interface HiTransInf {
        void checkIfAllowSend(AllowSendCallback callback, MessageParams params);

        void prepareSend(MessageParams params);

        void replyUserChoice(Context context, HwMessageData messageData);
    }

    /**
     * Answer of checkIfAllowSend: 0 allows sending, any other code blocks it.
     */
    public interface AllowSendCallback {
        void onResult(int result);
    }
}
