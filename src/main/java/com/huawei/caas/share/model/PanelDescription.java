/*
 * Mutable pixel width and height pair; both read 0 until set, and the setters accept any int,
 * negatives included.
 */
package com.huawei.caas.share.model;

/**
 * Size of the sketch panel in pixels.
 */
public class PanelDescription {
    private int pixelWidth;

    private int pixelHeight;

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }
}
