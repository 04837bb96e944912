package com.huawei.caas.call.model;

/**
 * Call signalling command: the remote device and the session it belongs to.
 */
public class BaseCmd {
    private String remoteDeviceComId;

    private int sessionId;

    public String getRemoteDeviceComId() {
        return remoteDeviceComId;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Media of a call: audio only, or audio and video.
     */
    public enum ProfileType {
        AUDIO(0), VIDEO(1);

        private final int mValue;

        ProfileType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
