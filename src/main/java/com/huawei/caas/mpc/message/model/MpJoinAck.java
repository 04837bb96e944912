/*
 * A join reply carrying only a participant list. It has no request number or token, so nothing in
 * it ties it to a particular MpJoin.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;

public class MpJoinAck extends BaseMessage {
    private List<Participant> participantList;

    public List<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(List<Participant> participantList) {
        this.participantList = participantList;
    }

    @Override
    public String toString() {
        return "MpJoinAck{" + "participantList=" + participantList + "}";
    }
}
