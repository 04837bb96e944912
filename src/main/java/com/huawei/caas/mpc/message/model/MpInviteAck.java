/*
 * A concrete ack over MpForbidListAck; it differs from MpCancelInviteAck only in the name its
 * toString prints.
 */
package com.huawei.caas.mpc.message.model;

public class MpInviteAck extends MpForbidListAck {
    @Override
    public String toString() {
        return "MpInviteAck{" + "forbidParticipantList=" + getForbidParticipantList() + ", " + "reqNum=" + getReqNum() + "}";
    }
}
