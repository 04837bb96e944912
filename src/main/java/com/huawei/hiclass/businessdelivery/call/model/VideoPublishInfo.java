/*
 * Mutable holder for a video publish request: the stream id, capture id, service type, frame
 * width, height and rate, and a publish flag.
 */
package com.huawei.hiclass.businessdelivery.call.model;

/**
 * 推流信息
 *
 */
public class VideoPublishInfo {
    private String streamId;

    private int captureId;

    private int serviceType;

    private int width;

    private int height;

    private int frameRate;

    /**
     * Has a setter but no getter in this class, so toString is the only place in this class that
     * reads it.
     */
    private boolean isPublish;

    public String getStreamId() {
        return streamId;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getServiceType() {
        return serviceType;
    }

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    public int getWidth() {
        return width;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setPublish(boolean publish) {
        this.isPublish = publish;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCaptureId() {
        return captureId;
    }

    public void setCaptureId(int mCaptureId) {
        this.captureId = mCaptureId;
    }

    @Override
    public String toString() {
        // Includes every field, but the capture id is labelled mCaptureId. For example, width
        // 1280, height 720 and frame rate 30 appear as width=1280, height=720, frameRate=30.
        return "VideoPublishInfo{"
            + "streamId='" + streamId + '\''
            + ", serviceType=" + serviceType
            + ", isPublish=" + isPublish
            + ", width=" + width
            + ", height=" + height
            + ", frameRate=" + frameRate
            + ", mCaptureId=" + captureId
            + '}';
    }
}
