/*
 * Collects handwriting points with the pen settings (erase type, paint type, width, color index)
 * and the view width and height that go with them. The JSONField names fix the JSON keys fastjson
 * uses for the settings. Points are kept in insertion order: addSendPoint appends and
 * clearSavePoint empties the list, so one instance can be refilled batch after batch without being
 * rebuilt.
 */
package com.huawei.hiclass.classroom.handwriting.simple.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Classroom simple handwriting remote data
 *
 */
@NotObfuscationPointCut
public class HwEduSimpleRemoteData implements Serializable {
    private static final String TAG = "HwEduSimpleRemoteData";
    private static final long serialVersionUID = -7866955950432203891L;
    @JSONField(name = "eraseType")
    private int mEraseType;

    @JSONField(name = "paintType")
    private int mPaintType;

    @JSONField(name = "paintWidth")
    private int mPaintWidth;

    @JSONField(name = "penColorIndex")
    private int mPenColorIndex;

    /**
     * Starts at 1, not 0, so an instance whose view size was never set still reports a nonzero
     * width and height.
     */
    @JSONField(name = "viewWidth")
    private int mViewWidth = 1;

    @JSONField(name = "viewHeight")
    private int mViewHeight = 1;

    /**
     * Has no JSONField annotation; the list is created with the object and never replaced, so it
     * is never null.
     */
    private List<HwEduSimpleRemotePoint> mPointList = new ArrayList<HwEduSimpleRemotePoint>();

    /**
     * add write point
     *
     * @param point pointData
     */
    public void addSendPoint(HwEduSimpleRemotePoint point) {
        mPointList.add(point);
    }

    /**
     * clear
     */
    public void clearSavePoint() {
        mPointList.clear();
    }

    public int getEraseType() {
        return mEraseType;
    }

    public int getPaintType() {
        return mPaintType;
    }

    public int getPaintWidth() {
        return mPaintWidth;
    }

    public int getPenColorIndex() {
        return mPenColorIndex;
    }

    /**
     * get write data in list
     *
     * @return write points
     */
    public List<HwEduSimpleRemotePoint> getSendPointList() {
        // Returns the live list, not a copy, so changes made through it, or a later
        // clearSavePoint, are seen by every holder of the reference.
        return mPointList;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public void setEraseType(int eraseType) {
        // Every setter logs the new value at debug level before storing it, and none checks its
        // range.
        Logger.debug(TAG, "eraseType={0}", eraseType);
        mEraseType = eraseType;
    }

    public void setPaintType(int paintType) {
        Logger.debug(TAG, "paintType={0}", paintType);
        mPaintType = paintType;
    }

    public void setPaintWidth(int paintWidth) {
        Logger.debug(TAG, "paintWidth={0}", paintWidth);
        mPaintWidth = paintWidth;
    }

    public void setPenColorIndex(int penColorIndex) {
        Logger.debug(TAG, "penColorIndex={0}", penColorIndex);
        mPenColorIndex = penColorIndex;
    }

    public void setViewHeight(int viewHeight) {
        Logger.debug(TAG, "viewWidth={0}, viewHeight={1}", viewHeight);
        mViewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        Logger.debug(TAG, "viewWidth={0}, viewHeight={1}", viewWidth);
        mViewWidth = viewWidth;
    }
}
