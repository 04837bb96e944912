package com.huawei.rtc;

/**
 * A video frame that the app captures itself and hands to the engine.
 */
public class RtcVideoFrame {
    private final byte[] data;

    private final int width;

    private final int height;

    private final int rotation;

    public RtcVideoFrame(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
