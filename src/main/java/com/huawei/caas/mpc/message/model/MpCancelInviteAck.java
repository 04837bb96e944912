/*
 * A concrete ack over MpForbidListAck's forbid list and request number, adding only a toString
 * that names itself.
 */
package com.huawei.caas.mpc.message.model;

public class MpCancelInviteAck extends MpForbidListAck {
    @Override
    public String toString() {
        return "MpCancelInviteAck{" + "forbidParticipantList=" + getForbidParticipantList() + ", " + "reqNum=" + getReqNum() + "}";
    }
}
