package com.huawei.caas.share.model;

/**
 * The remote side refuses a share.
 */
public class ShareRejectMessage extends BaseMessage {
    private int reasonCode;

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }
}
