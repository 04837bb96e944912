/*
 * Fields of a refusal sent with HiCallManager.reject: an optional tone and a numeric reason, each
 * with its text, added to the session id and target device that RejectCmd inherits from BaseCmd.
 */
package com.huawei.caas.call.model;

/**
 * The callee refuses the invitation.
 */
public class RejectCmd extends BaseCmd {
    /**
     * Null unless set; the transfer refusal in CallMigrateManager.rejectMigrate leaves the tone
     * and both descriptions unset.
     */
    private String toneUrl;

    private String toneDescription;

    /**
     * 0 until set; rejectMigrate sets 21 for a refused transfer.
     */
    private int reasonCode;

    private String reasonDescription;

    public String getToneUrl() {
        return toneUrl;
    }

    public void setToneUrl(String toneUrl) {
        this.toneUrl = toneUrl;
    }

    public String getToneDescription() {
        return toneDescription;
    }

    public void setToneDescription(String toneDescription) {
        this.toneDescription = toneDescription;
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
