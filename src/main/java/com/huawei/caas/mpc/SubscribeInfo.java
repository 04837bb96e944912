/*
 * Describes one stream of one call to subscribe to or unsubscribe from, with the priority of its
 * video; the fields are plain values with no checks.
 */
package com.huawei.caas.mpc;

public class SubscribeInfo {
    private String callId;
    private String streamId;
    /**
     * False until set, so a fresh instance reads as not subscribing.
     */
    private boolean subscribe;
    /**
     * Any int is accepted and 0 is the default; no range is enforced here.
     */
    private int videoStreamPriority;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public int getVideoStreamPriority() {
        return videoStreamPriority;
    }

    public void setVideoStreamPriority(int videoStreamPriority) {
        this.videoStreamPriority = videoStreamPriority;
    }

    @Override
    public String toString() {
        return "SubscribeInfo{" + "callId=" + callId + ", " + "streamId=" + streamId + ", " + "subscribe=" + subscribe + ", " + "videoStreamPriority=" + videoStreamPriority + "}";
    }
}
