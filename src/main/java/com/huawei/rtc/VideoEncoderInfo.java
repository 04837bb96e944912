package com.huawei.rtc;

/**
 * Video encoder settings passed to RtcEngine.setVideoEncoder.
 */
public class VideoEncoderInfo {
    private final int width;

    private final int height;

    private final int frameRate;

    private final int bitrate;

    private final int encoderType;

    private final int orientationMode;

    private final boolean dataChannel;

    public VideoEncoderInfo(int width, int height, int frameRate, int bitrate, int encoderType,
            int orientationMode, boolean dataChannel) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.encoderType = encoderType;
        this.orientationMode = orientationMode;
        this.dataChannel = dataChannel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getEncoderType() {
        return encoderType;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    public boolean getDataChannel() {
        return dataChannel;
    }
}
