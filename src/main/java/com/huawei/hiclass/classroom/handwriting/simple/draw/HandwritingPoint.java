/*
 * One node of a stroke, holding short x and y coordinates, the id of the owning line, and links to
 * the previous and next nodes. HandwritingLine.add sets the links and the line id when it appends
 * a point. The erasers rewrite them through the setters to cut or split a chain.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;

/**
 * 手写点
 *
 */
@NotObfuscationPointCut
public class HandwritingPoint {

    /**
     * 点的所属线的id
     */
    private short mLineId;

    /**
     * 前一个点
     */
    private HandwritingPoint mPrevious;

    /**
     * 后一个点
     */
    private HandwritingPoint mNext;

    /**
     * 点的x坐标
     */
    private short mX;

    /**
     * 点的y坐标
     */
    private short mY;

    /**
     * 手写点
     *
     */
    public HandwritingPoint(short lineId, short x, short y) {
        // The line id given here is overwritten by HandwritingLine.add with the id of the line the
        // point is added to.
        this.mLineId = lineId;
        this.mX = x;
        this.mY = y;
    }

    /**
     * 获取点的所属线的id
     *
     */
    public short getLineId() {
        return mLineId;
    }

    /**
     * 获取后一个点
     *
     */
    public HandwritingPoint getNext() {
        return mNext;
    }

    /**
     * 获取前一个点
     *
     */
    public HandwritingPoint getPrevious() {
        return mPrevious;
    }

    /**
     * 获取点的x坐标
     *
     */
    public short getX() {
        return mX;
    }

    /**
     * 获取点的y坐标
     *
     */
    public short getY() {
        return mY;
    }

    /**
     * 设置点的所属线的id
     *
     */
    public void setLineId(short lineId) {
        this.mLineId = lineId;
    }

    /**
     * 设置后一个点
     *
     */
    public void setNext(HandwritingPoint next) {
        this.mNext = next;
    }

    /**
     * 设置前一个点
     *
     */
    public void setPrevious(HandwritingPoint previous) {
        this.mPrevious = previous;
    }

    @Override
    public String toString() {
        // Prints only the line id and coordinates, not the links, so logging a point does not walk
        // the chain.
        return MessageFormat.format("id={0},x={1},y={2}", mLineId, mX, mY);
    }
}
