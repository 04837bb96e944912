/*
 * Plain holder for share source, mode and supported actions as raw integers, with a toString for
 * logs. Unlike the message classes, it keeps no enums and sets no defaults, so fields that were
 * never set read zero.
 */
package com.huawei.caas.share.model;

public class ShareParams {
    private static final String TAG = "ShareParams";
    private int mode;
    private int source;
    private int supportActions;

    public int getMode() {
        return this.mode;
    }

    public int getSource() {
        return this.source;
    }

    public int getSupportActions() {
        return this.supportActions;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSupportActions(int supportActions) {
        this.supportActions = supportActions;
    }

    /**
     * Prints the raw integers, so it never throws, even on a fresh instance.
     */
    public String toString() {
        return "ShareParams { source=" + this.source + " mode=" + this.mode + " supportActions=" + this.supportActions + " }";
    }
}
