/*
 * Refusal of a sketch in a share session, with a numeric reason and free text; the reason reads 0
 * and the text null until set.
 */
package com.huawei.caas.share.model;

/**
 * The remote side refuses a sketch.
 */
public class SketchRejectMessage extends BaseMessage {
    private int reasonCode;

    private String reasonDescription;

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
