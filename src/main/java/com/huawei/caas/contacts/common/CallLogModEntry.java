/*
 * Holds one call log record's id and the new state to give it; ModCallLogEntity gathers these as
 * the entries of one change request.
 */
package com.huawei.caas.contacts.common;

/**
 * New state of one call log record.
 */
public class CallLogModEntry {
    private long callLogId;

    private int logState;

    public long getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(long callLogId) {
        this.callLogId = callLogId;
    }

    public int getLogState() {
        return logState;
    }

    public void setLogState(int logState) {
        this.logState = logState;
    }
}
