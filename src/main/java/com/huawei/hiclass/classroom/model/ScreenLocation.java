package com.huawei.hiclass.classroom.model;

/**
 * A view's position on the screen, in pixels.
 */
public class ScreenLocation {
    private int x;

    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
