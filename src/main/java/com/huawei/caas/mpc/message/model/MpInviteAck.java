package com.huawei.caas.mpc.message.model;

import java.util.List;

public class MpInviteAck extends BaseMessage {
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

    @Override
    public String toString() {
        return "MpInviteAck{" + "forbidParticipantList=" + forbidParticipantList + ", " + "reqNum=" + reqNum + "}";
    }
}
