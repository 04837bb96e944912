package com.huawei.hiclass.videocallshare.call;

import com.huawei.hiclass.businessdelivery.call.model.CurrentHwCallSession;

/**
 * The app's view of its current call, as held by VoipCallManager.
 */
public final class CallManager {
    private static final CallManager INSTANCE = new CallManager();

    private CallManager() {
    }

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /**
     * current call
     *
     * @return the call VoipCallManager holds now
     */
    public CurrentCall getCurrentCall() {
        return new CurrentCall(VoipCallManager.getInstance().getCallModel());
    }

    /**
     * The current call, identified by its session id.
     */
    public static final class CurrentCall {
        private final CurrentHwCallSession session;

        private CurrentCall(CurrentHwCallSession session) {
            this.session = session;
        }

        public int getCallId() {
            return session == null ? -1 : session.getSessionId();
        }
    }
}
