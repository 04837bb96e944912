/*
 * Immutable pixel bounds of the whiteboard, copied from a rectangle's four edges. It has getters
 * only for the left and right edges, and its toString prints all four.
 */
package com.huawei.hiclass.classroom.state;

import java.text.MessageFormat;

/**
 * whiteboard location
 *
 */
public class WhiteboardLocation {
    private int mLeft;

    private int mTop;

    private int mRight;

    private int mBottom;

    public WhiteboardLocation(int left, int top, int right, int bottom) {
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getRight() {
        return mRight;
    }

    @Override
    public String toString() {
        return MessageFormat.format(" mLeft={0}, mTop={1}, mRight={2}, mBottom={3}", mLeft, mTop, mRight, mBottom);
    }
}
