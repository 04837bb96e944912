package com.huawei.hiclass.videocallshare.call.sound;

/**
 * What a call waits to do once the RTN token arrives: the session, its call type and the action (1 = answer).
 */
public class RtnTokenRequest {
    private final int sessionId;

    private final int callType;

    private final int action;

    public RtnTokenRequest(int sessionId, int callType, int action) {
        this.sessionId = sessionId;
        this.callType = callType;
        this.action = action;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getCallType() {
        return callType;
    }

    public int getAction() {
        return action;
    }
}
