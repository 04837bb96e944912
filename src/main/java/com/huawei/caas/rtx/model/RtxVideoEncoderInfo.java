/*
 * Mutable set of video encoder settings: encoder type, frame rate, width, height, bitrate,
 * orientation mode and a data channel flag. Nothing is validated, and until set the ints read 0
 * and the flag reads false.
 */
package com.huawei.caas.rtx.model;

public class RtxVideoEncoderInfo {

    private int mEncoderType;

    private int mFrameRate;

    /**
     * Read with isDataChannel and written with setDataChannel, unlike the get/set pairs of the
     * other fields.
     */
    private boolean mIsDataChannel;

    private int mWidth;

    private int mHeight;

    /**
     * Stored as given; no unit or range is enforced here.
     */
    private int mBitrate;

    private int mOrientationMode;

    public int getBitrate() {
        return mBitrate;
    }

    public int getEncoderType() {
        return mEncoderType;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOrientationMode() {
        return mOrientationMode;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isDataChannel() {
        return mIsDataChannel;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setDataChannel(boolean isDataChannel) {
        mIsDataChannel = isDataChannel;
    }

    public void setEncoderType(int encoderType) {
        mEncoderType = encoderType;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setOrientationMode(int orientationMode) {
        mOrientationMode = orientationMode;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
