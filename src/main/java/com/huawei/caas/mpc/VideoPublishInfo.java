/*
 * Describes one published video stream of a remote party: its id, service type, publish flag,
 * resolution, frame rate and stream level. Lists of these reach
 * IMultiPartyChangeListener.onRemotePublishVideo, and each field is a plain value with no range
 * checks.
 */
package com.huawei.caas.mpc;

public class VideoPublishInfo {
    private String streamId;
    /**
     * An int code with no range check; 0 when unset.
     */
    private int serviceType;
    private boolean publish;
    /**
     * Width and height are kept apart, as ints that are 0 until set.
     */
    private int width;
    private int height;
    private int frameRate;
    /**
     * Another bare int, and nothing here orders or limits the levels.
     */
    private int streamLevel;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getStreamLevel() {
        return streamLevel;
    }

    public void setStreamLevel(int streamLevel) {
        this.streamLevel = streamLevel;
    }

    @Override
    public String toString() {
        return "VideoPublishInfo{" + "streamId=" + streamId + ", " + "serviceType=" + serviceType + ", " + "publish=" + publish + ", " + "width=" + width + ", " + "height=" + height + ", " + "frameRate=" + frameRate + ", " + "streamLevel=" + streamLevel + "}";
    }
}
