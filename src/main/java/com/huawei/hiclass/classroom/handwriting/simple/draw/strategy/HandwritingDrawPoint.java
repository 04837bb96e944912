/*
 * Plain pen mode: draw puts a single point on the canvas with the given paint and leaves the
 * stored lines and the position index untouched.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw.strategy;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingDrawImpl;
import com.huawei.hiclass.classroom.handwriting.simple.draw.HandwritingDrawStrategy;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 画点线策略-更新画点
 *
 */
@NotObfuscationPointCut
public class HandwritingDrawPoint extends HandwritingDrawStrategy {

    /**
     * KEY
     */
    public static final short STRATEGY_KEY = 1;

    /**
     * 画点线策略-更新画点
     *
     */
    public HandwritingDrawPoint(@NonNull HandwritingDrawImpl handwritingDraw) {
        super(handwritingDraw);
    }

    /**
     * 更新画点的Draw方法
     *
     */
    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, float x, float y) {
        // The coordinates are drawn as the floats given; no conversion to the short values stored
        // in HandwritingPoint happens here.
        canvas.drawPoint(x, y, paint);
    }
}
