/*
 * Holds who released a connected call and why, as both a code and a text; HiCallManager.bye sends
 * them under tags 31, 32 and 33, after the remote device and session tags.
 */
package com.huawei.caas.call.model;

/**
 * A party ends a connected call.
 */
public class ByeCmd extends BaseCmd {
    private int releasingParty;

    private int reasonCode;

    private String reasonDescription;

    public int getReleasingParty() {
        return releasingParty;
    }

    public void setReleasingParty(int releasingParty) {
        this.releasingParty = releasingParty;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }
}
