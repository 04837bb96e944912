package com.huawei.caas.share.model;

/**
 * Share signalling message: the share session it belongs to.
 */
public abstract class BaseMessage {
    private int sessionId;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
