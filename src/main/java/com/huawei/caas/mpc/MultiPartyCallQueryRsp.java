/*
 * Holds the answer handed to IMultiPartyQueryCallback.onQueryResponse: a reason code, a trace id
 * and the participants of the group.
 */
package com.huawei.caas.mpc;

import com.huawei.caas.mpc.message.model.Participant;

import java.util.List;

public class MultiPartyCallQueryRsp {
    private int reasonCode;
    private long traceId;
    /**
     * Null until set, so readers must tell a missing list from an empty one; the setter keeps the
     * caller's list itself.
     */
    private List<Participant> participantList;

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    @Override
    public String toString() {
        return "MultiPartyCallQueryRsp{" + "reasonCode=" + reasonCode + ", " + "traceId=" + traceId + ", " + "participantList=" + participantList + "}";
    }
}
