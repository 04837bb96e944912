/*
 * Holds a message's return info, its source and sender communication ids, a trace id and a reason
 * code with its description, all as plain settable fields without checks.
 */
package com.huawei.caas.mpc.message.model;

public class BaseMessage {
    private RtnInfo rtnInfo;
    private String sourceComId;
    private String fromComId;
    /**
     * A long, so it holds ids beyond the int range; 0 when never set.
     */
    private long traceId;
    /**
     * 0 until set, so an unset code cannot be told apart from an explicit 0.
     */
    private int reasonCode;
    private String reasonDescription;

    public RtnInfo getRtnInfo() {
        return rtnInfo;
    }

    public void setRtnInfo(RtnInfo rtnInfo) {
        this.rtnInfo = rtnInfo;
    }

    public String getSourceComId() {
        return sourceComId;
    }

    public void setSourceComId(String sourceComId) {
        this.sourceComId = sourceComId;
    }

    public String getFromComId() {
        return fromComId;
    }

    public void setFromComId(String fromComId) {
        this.fromComId = fromComId;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    @Override
    public String toString() {
        // Prints every field, with rtnInfo through its own toString and null for unset references.
        return "BaseMessage{" + "rtnInfo=" + rtnInfo + ", " + "sourceComId=" + sourceComId + ", " + "fromComId=" + fromComId + ", " + "traceId=" + traceId + ", " + "reasonCode=" + reasonCode + ", " + "reasonDescription=" + reasonDescription + "}";
    }
}
