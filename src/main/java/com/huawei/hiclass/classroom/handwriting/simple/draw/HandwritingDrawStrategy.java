/*
 * Base for the drawing modes: each subclass implements draw to act on a canvas at one x,y
 * position. All of them read and change the HandwritingDrawImpl passed to the constructor, which
 * holds the stored lines and the position index.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * 画点线策略模式
 *
 */
public abstract class HandwritingDrawStrategy {

    private static final String TAG = "HandwritingDrawStrategy";

    protected HandwritingDrawImpl mHandwritingDraw;

    /**
     * 画点线策略模式
     *
     */
    public HandwritingDrawStrategy(@NonNull HandwritingDrawImpl handwritingDraw) {
        mHandwritingDraw = handwritingDraw;
    }

    /**
     * 策略方法，点线策略模式的画线方法
     *
     */
    public abstract void draw(@NonNull Canvas canvas, @NonNull Paint paint, float x, float y);

    public HandwritingDrawImpl getHandwritingDraw() {
        return mHandwritingDraw;
    }
}
