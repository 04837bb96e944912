/*
 * An invite request that adds a service type, a past call duration and a request number to the
 * MpGroupCallRequest fields. The number is drawn from the shared MpCallUtils counter when the
 * object is built, so an invite consumes a number even if it is never sent. MpInviteAck carries
 * that number back with its forbid list.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.mpc.utils.MpCallUtils;

public class MpInvite extends MpGroupCallRequest {
    private MultiPartyServiceType mpServiceType;
    private int pastCallDuration;
    // A new request takes the next number; its ack echoes it.
    private int reqNum = MpCallUtils.getReqNum();

    public MultiPartyServiceType getMpServiceType() {
        return mpServiceType;
    }

    public void setMpServiceType(MultiPartyServiceType mpServiceType) {
        this.mpServiceType = mpServiceType;
    }

    public int getPastCallDuration() {
        return pastCallDuration;
    }

    public void setPastCallDuration(int pastCallDuration) {
        this.pastCallDuration = pastCallDuration;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    @Override
    public String toString() {
        return "MpInvite{" + "groupId=" + getGroupId() + ", " + "invitingDeviceInfo=" + getInvitingDeviceInfo() + ", " + "invitingMediaInfo=" + getInvitingMediaInfo() + ", " + "mediaType=" + getMediaType() + ", " + "mpServiceType=" + mpServiceType + ", " + "participantList=" + getParticipantList() + ", " + "pastCallDuration=" + pastCallDuration + ", " + "reqNum=" + reqNum + "}";
    }
}
