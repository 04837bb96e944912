/*
 * Adds only a toString, which prints the inherited participant device info, media info and
 * supportCallService.
 */
package com.huawei.caas.mpc.message.model;

public class MpAlerting extends MpParticipantReply {
    @Override
    public String toString() {
        return "MpAlerting{" + "participantDeviceInfo=" + getParticipantDeviceInfo() + ", " + "participantMediaInfo=" + getParticipantMediaInfo() + ", " + "supportCallService=" + getSupportCallService() + "}";
    }
}
