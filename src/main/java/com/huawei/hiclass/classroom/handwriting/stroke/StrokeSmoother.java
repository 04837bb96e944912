/*
 * Smooths a stroke by drawing quadratic curve segments between the midpoints of successive input
 * points. The previous raw point serves as the curve's control point, and z is interpolated
 * linearly. pointAt evaluates the segment running from smoothedPoint (t=0) to velocity (t=1), with
 * position as the control point. Example after reset: setPoint (0,0), (4,0), then (4,4) leaves
 * smoothedPoint=(2,0), position=(4,0) and velocity=(4,2), so pointAt(0.5) is (3.5,0.5). advance
 * ends a stroke with a straight run to the last stored point.
 */
package com.huawei.hiclass.classroom.handwriting.stroke;

/**
 * 笔迹
 */
public class StrokeSmoother {
    private Vector3 position = new Vector3();
    private Vector3 velocity = new Vector3();
    private Vector3 lastPoint = new Vector3();
    private Vector3 smoothedPoint = new Vector3();

    private double lerp(double one, double two, double d) {
        return one + (two - one) * d;
    }

    /**
     * Quadratic Bezier in expanded form: one is the start, two the control and d the end. At dd=0
     * it gives one, and at dd=1 it gives d.
     */
    private double quadraticInterpolate(double one, double two, double d, double dd) {
        return (d - two * 2.0 + one) * dd * dd + (two - one) * 2.0 * dd + one;
    }

    private float average(float one, float two) {
        return (one + two) / 2.0f;
    }

    private double interpolateX(double t) {
        return quadraticInterpolate(smoothedPoint.x, position.x, velocity.x, t);
    }

    private double interpolateY(double t) {
        return quadraticInterpolate(smoothedPoint.y, position.y, velocity.y, t);
    }

    /**
     * z is not curved; it changes linearly from the segment's start z to its end z.
     */
    private double interpolateZ(double t) {
        return lerp(smoothedPoint.z, velocity.z, t);
    }

    /**
     * update point
     *
     * @param controlPoint controlPoint
     * @param nextPoint    nextPoint
     */
    public void update(final Vector3 controlPoint, final Vector3 nextPoint) {
        // controlPoint, the point a quarter of the way toward nextPoint and their midpoint all lie
        // on one line, so this segment is straight. lastPoint keeps controlPoint's z, not
        // nextPoint's.
        smoothedPoint.set(controlPoint.x, controlPoint.y, controlPoint.z);
        velocity.set(average(controlPoint.x, nextPoint.x), average(controlPoint.y, nextPoint.y), average(controlPoint.z, nextPoint.z));
        position.set(average(controlPoint.x, velocity.x), average(controlPoint.y, velocity.y), average(controlPoint.z, velocity.z));
        lastPoint.set(nextPoint.x, nextPoint.y, controlPoint.z);
    }

    /**
     * setPoint
     *
     * @param point setPoint
     */
    public void setPoint(final Vector3 point) {
        storePoint(point.x, point.y, point.z);
    }

    /**
     * reset
     */
    public void reset() {
        // Fresh vectors start at zero, so the first stored point's midpoint is taken with the
        // origin.
        position = new Vector3();
        velocity = new Vector3();
        lastPoint = new Vector3();
        smoothedPoint = new Vector3();
    }

    private void storePoint(float x, float y, float z) {
        // Shifts the window by one point: the old end becomes the new start, and the previous raw
        // point becomes the control.
        smoothedPoint.copyFrom(velocity);
        position.copyFrom(lastPoint);
        velocity.set(average(lastPoint.x, x), average(lastPoint.y, y), average(lastPoint.z, z));
        lastPoint.set(x, y, z);
    }

    /**
     * Moves the curve on to end at the last stored point.
     */
    public void advance() {
        // The new segment runs from the previous end to lastPoint, with the control point at their
        // midpoint, so it is a straight line.
        smoothedPoint.copyFrom(velocity);
        position.set(average(lastPoint.x, smoothedPoint.x), average(lastPoint.y, smoothedPoint.y), average(lastPoint.z, smoothedPoint.z));
        velocity.copyFrom(lastPoint);
    }

    /**
     * Interpolated point on the current curve segment.
     *
     * @param time the curve parameter
     * @return the point
     */
    public Vector3 pointAt(double time) {
        float xPoint = (float) interpolateX(time);
        float yPoint = (float) interpolateY(time);
        float zPoint = (float) interpolateZ(time);

        // A new Vector3 is returned on each call, so callers never share the smoother's internal
        // state.
        Vector3 point = new Vector3();
        point.set(xPoint, yPoint, zPoint);
        return point;
    }
}
