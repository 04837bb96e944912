/*
 * A mutable integer rectangle made of locationX, locationY, width and height, used as the screen
 * location in the display state classes. copy returns a new instance holding the same four values.
 */
package com.huawei.hiclass.videocallshare.state;

import java.text.MessageFormat;

/**
 * rect class
 *
 */
public class Rectangle {
    private int locationX;
    private int locationY;
    private int width;
    private int height;

    /**
     * All four fields start at 0, and no setter checks ranges, so negative values are kept as
     * given.
     */
    public Rectangle() {
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // MessageFormat formats numbers with locale grouping, so a width of 1080 prints as "1,080"
        // in an English locale.
        return MessageFormat.format("Rectangle: Location locationX: {0}, locationY: {1}, width: {2}, height: {3}",
            locationX, locationY, width, height);
    }

    /**
     * Copies field by field, so changes to the copy never reach the original.
     */
    public Rectangle copy() {
        Rectangle rectangle = new Rectangle();
        rectangle.setHeight(height);
        rectangle.setWidth(width);
        rectangle.setLocationX(locationX);
        rectangle.setLocationY(locationY);
        return rectangle;
    }

    public int getHeight() {
        return height;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
