/*
 * A party of a multi-party call as the messages carry it: account, call id, status, type and a
 * list of devices. Invite, cancel, join and query messages and their acks carry lists of these.
 * MpCallUtils sets the status from a party's state code, and getParticipantId reduces each
 * participant to a single id.
 */
package com.huawei.caas.mpc.message.model;

import java.util.List;

public class Participant {
    private String accountId;
    private String callId;
    private MultiPartyStatus mpStatus;
    private List<ParallelDeviceInfo> parallelDeviceList;
    private ParticipantType participantType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public MultiPartyStatus getMpStatus() {
        return mpStatus;
    }

    public void setMpStatus(MultiPartyStatus mpStatus) {
        this.mpStatus = mpStatus;
    }

    public List<ParallelDeviceInfo> getParallelDeviceList() {
        return parallelDeviceList;
    }

    public void setParallelDeviceList(List<ParallelDeviceInfo> parallelDeviceList) {
        this.parallelDeviceList = parallelDeviceList;
    }

    public ParticipantType getParticipantType() {
        return participantType;
    }

    public void setParticipantType(ParticipantType participantType) {
        this.participantType = participantType;
    }

    /**
     * An ordinary device is identified by its account id, any other participant by its first
     * device id (null without one), as CallPartyInfo.getCallPartyId does.
     */
    public String getParticipantId() {
        // A null participantType falls through to the device branch, so an untyped participant is
        // identified by its device. For example, a null type with devices [a, b] gives a's
        // deviceComId.
        if (participantType == ParticipantType.HICALL_DEVICE) {
            return accountId;
        }
        if (parallelDeviceList == null || parallelDeviceList.isEmpty()) {
            return null;
        }
        // Only the first device counts. A null first element throws NullPointerException here, and
        // a first device without a deviceComId gives null.
        return parallelDeviceList.get(0).getDeviceComId();
    }

    @Override
    public String toString() {
        return "Participant{" + "accountId=" + accountId + ", " + "callId=" + callId + ", " + "mpStatus=" + mpStatus + ", " + "parallelDeviceList=" + parallelDeviceList + ", " + "participantType=" + participantType + "}";
    }
}
