/*
 * Holds one audio stream's id and publish flag; lists of these reach
 * IMultiPartyChangeListener.onRemotePublishAudio.
 */
package com.huawei.caas.mpc;

public class AudioPublishInfo {
    /**
     * Null until set, and toString then prints null.
     */
    private String streamId;
    /**
     * False until setPublish(true) is called.
     */
    private boolean publish;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    @Override
    public String toString() {
        return "AudioPublishInfo{" + "streamId=" + streamId + ", " + "publish=" + publish + "}";
    }
}
