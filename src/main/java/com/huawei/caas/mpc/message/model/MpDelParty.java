/*
 * A message naming one device by its deviceComId. This is the same id ParallelDeviceInfo holds and
 * Participant.getParticipantId can return.
 */
package com.huawei.caas.mpc.message.model;

public class MpDelParty extends BaseMessage {
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        return "MpDelParty{" + "deviceComId=" + deviceComId + "}";
    }
}
