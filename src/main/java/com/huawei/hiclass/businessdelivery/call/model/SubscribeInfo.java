/*
 * Mutable holder for one stream subscription: a subscribe flag, a stream id and a peer id.
 */
package com.huawei.hiclass.businessdelivery.call.model;

/**
 * 订阅信息
 *
 */
public class SubscribeInfo {
    private boolean isSubscribe;

    private String streamId;

    private String peerId;

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }

    /**
     * The output shows the flag and stream id only; peerId is left out.
     */
    @Override
    public String toString() {
        return "SubscribeInfo{"
            + "isSubscribe=" + isSubscribe
            + ", streamId='" + streamId + '\''
            + '}';
    }
}
