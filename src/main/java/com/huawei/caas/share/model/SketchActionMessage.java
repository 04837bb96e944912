/*
 * Carries one sketch action for the share session held by BaseMessage, as plain fields with
 * getters and setters; nothing checks that the data matches the kind of action.
 */
package com.huawei.caas.share.model;

/**
 * One sketch action: drawn line data as JSON, or custom bytes.
 */
public class SketchActionMessage extends BaseMessage {
    private String actionId;

    /**
     * Null until set; the enum's lookup also yields null for an unknown value, so readers must
     * allow for null.
     */
    private RemoteAction remoteAction;

    private String actionData;

    private byte[] customData;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public RemoteAction getRemoteAction() {
        return remoteAction;
    }

    public void setRemoteAction(RemoteAction remoteAction) {
        this.remoteAction = remoteAction;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public byte[] getCustomData() {
        return customData;
    }

    public void setCustomData(byte[] customData) {
        this.customData = customData;
    }
}
