/*
 * Mutable timing record for one message, filled step by step through setters as it is queued, sent
 * and acknowledged; each time reads 0 until its step sets it.
 */
package com.huawei.caas.share.model;

/**
 * Timing of one share signalling message: queued, sent and acknowledged.
 */
public class StatisticInfo {
    private long traceId;

    private int operation;

    /**
     * The class does no arithmetic, so a delay such as sentTime minus enqueueTime is left to the
     * reader, and it means something only if all times use one clock.
     */
    private long enqueueTime;

    private long sentTime;

    private long ackTime;

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getAckTime() {
        return ackTime;
    }

    public void setAckTime(long ackTime) {
        this.ackTime = ackTime;
    }
}
