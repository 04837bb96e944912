package com.huawei.hiclass.classroom.handwriting.stroke;

/**
 * Point 2 point
 */
public class PointF2 {
    /**
     * Public mutable fields, read and written directly by callers.
     */
    public float x;

    public float y;

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
