package com.huawei.caas.mpc.message.model;

import java.util.List;

/**
 * Ack of an invite or of its cancel: the participants that may not be reached and the echoed request number.
 */
public abstract class MpForbidListAck extends BaseMessage {
    private List<Participant> forbidParticipantList;
    private int reqNum;

    public List<Participant> getForbidParticipantList() {
        return forbidParticipantList;
    }

    public void setForbidParticipantList(List<Participant> forbidParticipantList) {
        this.forbidParticipantList = forbidParticipantList;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }
}
