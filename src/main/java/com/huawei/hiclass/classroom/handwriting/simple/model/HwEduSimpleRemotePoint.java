/*
 * Carries one sampled pointer event as plain fields: an action code, a down time and an event time
 * (both longs), pressure, tool type and an X/Y position. Each field has a JSONField name so
 * fastjson writes and reads it under a fixed key, and the class is also Serializable for Java
 * serialization. Instances are added to a HwEduSimpleRemoteData through addSendPoint. Setters
 * store the given value unchanged after a debug log and do no validation, so any consistency
 * between the fields is up to the caller.
 */
package com.huawei.hiclass.classroom.handwriting.simple.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.Logger;

import java.io.Serializable;

/**
 * Classroom simple handwriting remote point
 *
 */
@NotObfuscationPointCut
public class HwEduSimpleRemotePoint implements Serializable {
    private static final String TAG = "HwEduSimpleRemotePoint";

    /**
     * The action and the tool type are kept as raw int codes; this class maps them to no named
     * constants.
     */
    @JSONField(name = "motionEventAction")
    private int motionEventAction;

    @JSONField(name = "motionEventDownTime")
    private long motionEventDownTime;

    @JSONField(name = "motionEventPressure")
    private float motionEventPressure;

    /**
     * Both times are stored exactly as given; nothing here checks that the event time is not
     * earlier than the down time.
     */
    @JSONField(name = "motionEventTime")
    private long motionEventTime;

    @JSONField(name = "motionEventToolType")
    private int motionEventToolType;

    /**
     * Coordinates are floats in whatever space the caller uses; HwEduSimpleRemoteData carries a
     * view width and height next to the points, but no scaling happens in this class.
     */
    @JSONField(name = "motionEventX")
    private float motionEventX;

    @JSONField(name = "motionEventY")
    private float motionEventY;

    public int getMotionEventAction() {
        return motionEventAction;
    }

    public long getMotionEventDownTime() {
        return motionEventDownTime;
    }

    public float getMotionEventPressure() {
        return motionEventPressure;
    }

    public long getMotionEventTime() {
        return motionEventTime;
    }

    public int getMotionEventToolType() {
        return motionEventToolType;
    }

    public float getMotionEventX() {
        return motionEventX;
    }

    public float getMotionEventY() {
        return motionEventY;
    }

    /**
     * set the action of motionEvent
     *
     * @param actionCode actionCode
     */
    public void setMotionEventAction(int actionCode) {
        // Logging comes before the assignment, so each setter call writes one debug line and
        // filling every field of a point writes seven.
        Logger.debug(TAG, "motionEventAction={0}", actionCode);
        motionEventAction = actionCode;
    }

    public void setMotionEventDownTime(long downTime) {
        Logger.debug(TAG, "motionEventDownTime={0}", downTime);
        motionEventDownTime = downTime;
    }

    /**
     * set the pressure of motionEvent
     *
     * @param motionEventPressure motionEvent Pressure
     */
    public void setMotionEventPressure(float motionEventPressure) {
        Logger.debug(TAG, "motionEventPressure={0}", motionEventPressure);
        this.motionEventPressure = motionEventPressure;
    }

    /**
     * set the time of motionEvent
     *
     * @param motionEventTime motionEvent time
     */
    public void setMotionEventTime(long motionEventTime) {
        Logger.debug(TAG, "motionEventTime={0}", motionEventTime);
        this.motionEventTime = motionEventTime;
    }

    /**
     * set the toolType of motionEvent
     *
     * @param penType pen type
     */
    public void setMotionEventToolType(int penType) {
        Logger.debug(TAG, "motionEventToolType={0}", penType);
        motionEventToolType = penType;
    }

    /**
     * set the X of motionEvent
     *
     * @param motionEventX motionEvent X
     */
    public void setMotionEventX(float motionEventX) {
        Logger.debug(TAG, "motionEventX={0}", motionEventX);
        this.motionEventX = motionEventX;
    }

    public void setMotionEventY(float motionEventY) {
        Logger.debug(TAG, "motionEventY={0}", motionEventY);
        this.motionEventY = motionEventY;
    }
}
