/*
 * Holds one stroke as a doubly linked chain of HandwritingPoint nodes, together with its id,
 * color, width and point count. Points come in through add, which stamps this line's id on each
 * point and appends it at the tail. The eraser strategies later edit the chain ends and the count
 * directly, through the setters and decreasePointsNum. So mFirst, mLast and mPointsNum stay
 * consistent only as far as those callers keep them so.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.Logger;

import java.text.MessageFormat;

/**
 * 手写线张
 *
 */
@NotObfuscationPointCut
public class HandwritingLine {

    private static final String TAG = "HandwritingLine";

    /**
     * 线的id，唯一标识
     */
    private short mId;

    /**
     * 线的基础id,分页互动的原线id
     */
    private short mBaseId;

    /**
     * 线所有点的个数
     */
    private int mPointsNum = 0;

    /**
     * 线的第一个点
     */
    private HandwritingPoint mFirst;

    /**
     * 线的最后一个点，当 mFirst==mLast 时为单个点
     */
    private HandwritingPoint mLast;

    /**
     * 线的颜色
     */
    private int mColor;

    /**
     * 线的宽度
     */
    private float mWidth;

    /**
     * 创建手写线
     *
     */
    public HandwritingLine(short id) {
        mId = id;
        // The base id starts equal to the id. A line split off by the point eraser is given the
        // original line's base id through setBaseId, so the pieces of one stroke share it.
        mBaseId = id;
    }

    /**
     * 添加点到线里
     *
     */
    public void add(HandwritingPoint point) {
        if (point == null) {
            Logger.warn(TAG, "add point to line failed, point is null!");
            return;
        }
        mPointsNum++;
        // Each point is re-stamped with this line's id, so the eraser can find the owning line
        // from any point.
        point.setLineId(mId);
        // An empty line takes the point as both first and last, which is how a single-point line
        // is represented.
        if (mFirst == null) {
            mFirst = point;
            mLast = mFirst;
        } else {
            if (mLast != null) {
                mLast.setNext(point);
                point.setPrevious(mLast);
                mLast = point;
            }
        }
    }

    /**
     * 点的个数 -1
     *
     */
    public void decreasePointsNum() {
        // Used by the point eraser when it trims one end of the chain without going through add.
        mPointsNum--;
    }

    /**
     * 线的基础id,分页互动的原线id
     *
     */
    public short getBaseId() {
        return mBaseId;
    }

    /**
     * 获取线的颜色
     *
     */
    public int getColor() {
        return mColor;
    }

    /**
     * 获取线的第一个点
     *
     */
    public HandwritingPoint getFirst() {
        return mFirst;
    }

    /**
     * 获取线的id
     *
     */
    public short getId() {
        return mId;
    }

    /**
     * 获取线的最后一个点，当 mFirst==mLast 时为单个点
     *
     */
    public HandwritingPoint getLast() {
        return mLast;
    }

    /**
     * 获取线所有点的个数
     *
     */
    public int getPointsNum() {
        return mPointsNum;
    }

    /**
     * 获取线的宽度
     *
     */
    public float getWidth() {
        return mWidth;
    }

    /**
     * 设置线的基础id
     *
     */
    public void setBaseId(short baseId) {
        mBaseId = baseId;
    }

    /**
     * 设置线的颜色
     *
     */
    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * 设置第一点
     *
     */
    public void setFirst(HandwritingPoint first) {
        mFirst = first;
    }

    /**
     * 设置最后一个点
     *
     */
    public void setLast(HandwritingPoint last) {
        mLast = last;
    }

    /**
     * 设置点个数
     *
     */
    public void setPointsNum(int pointsNum) {
        mPointsNum = pointsNum;
    }

    /**
     * 设置线的宽度
     *
     */
    public void setWidth(float width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        return MessageFormat.format("id={0},color={1},width={2},start={3}", mId, mColor, mWidth, mFirst);
    }
}
