package com.huawei.caas.messages.engine.plugin;

import android.os.Bundle;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;

/**
 * Slot through which the IM engine reaches the file transfer (MTS) module. HwMtsManager fills it
 * when it starts; until then isPresent() is false and getPlugin() returns null.
 */
public final class MtsPlugin {
    private static volatile MtsInf sPlugin;

    private MtsPlugin() {
    }

    public static void setInterface(MtsInf plugin) {
        sPlugin = plugin;
    }

    public static boolean isPresent() {
        return sPlugin != null;
    }

    public static MtsInf getPlugin() {
        return sPlugin;
    }

    /**
     * What the MTS module does for the IM engine.
     */
    public interface MtsInf {
        void processReceiveMts(Bundle bodyBundle);

        void revokeMts(long messageId);

        void forwardMtsMessage(HwMessageData message);

        void forwardMergedMtsMessage(HwMessageData message);

        MessageFileContent recreateFileContent(MessageFileContent content);

        boolean revokeMessage(long messageId, int cloudState, String messageContent);

        void resendMtsMessasge(HwMessageData message);

        void msgHandleByMts(HwMessageData messageData);
    }
}
