package com.huawei.hiclass.classroom.common.call;

import com.huawei.hiclass.classroom.handwriting.CallNotificationHelper;
import com.huawei.hiclass.classroom.ui.tool.FloatNotificationManager;

/**
 * Provides the reactions of the app to call events.
 */
public final class CallEventProvider {
    private static final CallEventProvider INSTANCE = new CallEventProvider();

    private CallEventProvider() {
    }

    public static CallEventProvider getInstance() {
        return INSTANCE;
    }

    /**
     * What happens when an incoming call ends unanswered: its float window and its notification
     * go away.
     *
     * @return listener
     */
    public CallEventDispatcher.DisconnectListener getDisconnectListener() {
        return () -> {
            FloatNotificationManager.getInstance().dismiss();
            CallNotificationHelper.cancelCallNotification();
        };
    }
}
