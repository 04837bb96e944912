package com.huawei.caas.messages.engine.im;

import android.os.Bundle;
import com.huawei.caas.messages.engine.provider.ThreadData;
import java.util.List;

public class HwMsgManager {
    /**
     * The time the message dates are given in; the device clock stands for the server's.
     */
    public static long getServerCurrentTime() {
        return System.currentTimeMillis();
    }

    public interface OnMessageCleanListener {
        void onMessageCleaned();
    }
    public interface OnMessageReceivedListener {
        void onMessageReceived(long msgId, Bundle bundle);
    }
    public interface OnMessagesQueryByThreadIdListener {
    }
    public interface OnThreadQueryListener {
        void onThreadsQuery(boolean isSuccess, List<ThreadData> threads);
    }
    public interface OnMessageSentListener {
    }
}
