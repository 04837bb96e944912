/*
 * Describes a request to open a share: what is shared, in which mode, and which remote actions are
 * supported. A new instance starts as a screen share in source-only mode, with line drawing as the
 * one supported action. The setters override each field.
 */
package com.huawei.caas.share.model;

public class ShareOpenMessage extends BaseMessage {
    private ShareMode shareMode;
    private ShareSource shareSource;
    private int supportActions;

    /**
     * These defaults let toString work on a fresh instance; setting a field to null later through
     * a setter makes toString throw.
     */
    public ShareOpenMessage() {
        this.shareSource = ShareSource.SCREEN;
        this.shareMode = ShareMode.SOURCE_ONLY;
        this.supportActions = RemoteAction.DRAW_LINE.getValue();
    }

    public ShareMode getShareMode() {
        return this.shareMode;
    }

    public ShareSource getShareSource() {
        return this.shareSource;
    }

    public int getSupportActions() {
        return this.supportActions;
    }

    public void setShareMode(ShareMode shareMode) {
        this.shareMode = shareMode;
    }

    public void setShareSource(ShareSource shareSource) {
        this.shareSource = shareSource;
    }

    public void setSupportActions(int supportActions) {
        this.supportActions = supportActions;
    }

    /**
     * Prints the enum fields through getValue(), so a null source or mode set through the setters
     * raises NullPointerException.
     */
    public String toString() {
        return "ShareOpenMessage { shareSource=" + this.shareSource.getValue() + " shareMode=" + this.shareMode.getValue() + " supportActions=" + this.supportActions + " }";
    }
}
