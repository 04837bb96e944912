package com.huawei.hiclass.classroom.common.call;

/**
 * Call events that the call screens hand on.
 */
public final class CallEventDispatcher {
    private CallEventDispatcher() {
    }

    /**
     * The incoming call ended before it was answered.
     */
    public interface DisconnectListener {
        void onDisconnected();
    }
}
