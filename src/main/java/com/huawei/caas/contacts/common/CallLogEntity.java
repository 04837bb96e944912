/*
 * HwContactManager.parseResponse builds a list of these from the callLogList of a successful query
 * answer, through GsonUtils.parseArray. Each field has a plain getter and setter; nothing is
 * validated or derived.
 */
package com.huawei.caas.contacts.common;

/**
 * One call log record of the cloud.
 */
public class CallLogEntity {
    /**
     * Until set, numeric fields hold 0 and text fields hold null, so a 0 can't be told apart from
     * a value that was never given.
     */
    private long callLogId;

    private String localDeviceComId;

    private String remoteDeviceComId;

    /**
     * The field keeps its lowercase p, and so do getRemotephoneNumber and setRemotephoneNumber.
     */
    private String remotephoneNumber;

    private int remoteDeviceType;

    private int callDirection;

    private long callStartTime;

    private int callDuration;

    private String callReason;

    private int callType;

    /**
     * logState, like callType and callDirection, is a bare int with no constants here; its values
     * come from whoever fills the record.
     */
    private int logState;

    public long getCallLogId() {
        return callLogId;
    }

    /**
     * Setters store what they are given, with no null or range check, so a record can hold any
     * combination of values.
     */
    public void setCallLogId(long callLogId) {
        this.callLogId = callLogId;
    }

    public String getLocalDeviceComId() {
        return localDeviceComId;
    }

    public void setLocalDeviceComId(String localDeviceComId) {
        this.localDeviceComId = localDeviceComId;
    }

    public String getRemoteDeviceComId() {
        return remoteDeviceComId;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public String getRemotephoneNumber() {
        return remotephoneNumber;
    }

    public void setRemotephoneNumber(String remotephoneNumber) {
        this.remotephoneNumber = remotephoneNumber;
    }

    public int getRemoteDeviceType() {
        return remoteDeviceType;
    }

    public void setRemoteDeviceType(int remoteDeviceType) {
        this.remoteDeviceType = remoteDeviceType;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public String getCallReason() {
        return callReason;
    }

    public void setCallReason(String callReason) {
        this.callReason = callReason;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getLogState() {
        return logState;
    }

    public void setLogState(int logState) {
        this.logState = logState;
    }
}
