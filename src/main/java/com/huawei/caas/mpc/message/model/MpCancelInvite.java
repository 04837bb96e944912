/*
 * A request that withdraws invitations for a list of participants. Each instance draws its request
 * number from the shared MpCallUtils counter when it is built. MpCancelInviteAck replies under
 * that number with a forbid list of participants, and the participant list may be null until it is
 * set.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.mpc.utils.MpCallUtils;

import java.util.List;

public class MpCancelInvite extends BaseMessage {
    private List<Participant> participants;
    // A new request takes the next number; its ack echoes it.
    private int reqNum = MpCallUtils.getReqNum();

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    @Override
    public String toString() {
        return "MpCancelInvite{" + "participants=" + participants + ", " + "reqNum=" + reqNum + "}";
    }
}
