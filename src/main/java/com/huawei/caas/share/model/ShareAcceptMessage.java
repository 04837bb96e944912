/*
 * Carries the share mode and supported-actions value of a share acceptance, on top of whatever
 * BaseMessage holds, and renders both for logging.
 */
package com.huawei.caas.share.model;

public class ShareAcceptMessage extends BaseMessage {
    private ShareMode shareMode;
    private int supportActions;

    public ShareMode getShareMode() {
        return shareMode;
    }

    public int getSupportActions() {
        return supportActions;
    }

    public void setShareMode(ShareMode shareMode) {
        this.shareMode = shareMode;
    }

    public void setSupportActions(int supportActions) {
        this.supportActions = supportActions;
    }

    /**
     * Throws NullPointerException when shareMode was never set, because it calls getValue() on the
     * field.
     */
    public String toString() {
        return "ShareAcceptMessage { shareMode=" + shareMode.getValue() + " supportActions=" + supportActions + " }";
    }
}
