/*
 * Mutable description of one resolution, width by height, with a frame-rate range from
 * minFrameRate to maxFrameRate. Setters take any int, so nothing here ensures min is at most max
 * or that sizes are positive.
 */
package com.huawei.caas.rtx.model;

public class RtxResolutionArch {
    private int width;
    private int height;
    private int minFrameRate;
    private int maxFrameRate;

    public int getHeight() {
        return height;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getMinFrameRate() {
        return minFrameRate;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        this.maxFrameRate = maxFrameRate;
    }

    public void setMinFrameRate(int minFrameRate) {
        this.minFrameRate = minFrameRate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Gives, for example, RtxResolutionArch{width=1280, height=720, minFrameRate=15,
        // maxFrameRate=30}.
        return "RtxResolutionArch{" +
                "width=" + width +
                ", height=" + height +
                ", minFrameRate=" + minFrameRate +
                ", maxFrameRate=" + maxFrameRate +
                '}';
    }
}
