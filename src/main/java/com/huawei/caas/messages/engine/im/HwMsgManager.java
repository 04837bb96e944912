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
        void onMessageReceived(long arg0, Bundle arg1);
    }
    public interface OnMessagesQueryByThreadIdListener {
    }
    public interface OnThreadQueryListener {
        void onThreadsQuery(boolean arg0, List<ThreadData> arg1);
    }
    public interface OnMessageSentListener {
    }
}
