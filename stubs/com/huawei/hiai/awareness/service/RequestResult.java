// Stand-in for the awareness engine's request result (com.huawei.hiai.awareness.service).
package com.huawei.hiai.awareness.service;

public class RequestResult {
    private final int triggerStatus;
    private final int errorCode;

    public RequestResult(int triggerStatus, int errorCode) {
        this.triggerStatus = triggerStatus;
        this.errorCode = errorCode;
    }

    public int getTriggerStatus() {
        return triggerStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
