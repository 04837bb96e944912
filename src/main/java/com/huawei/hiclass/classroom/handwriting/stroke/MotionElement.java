/*
 * Mutable pair of float coordinates with public fields.
 */
package com.huawei.hiclass.classroom.handwriting.stroke;

/**
 * Point 2 point
 */
public class MotionElement {
    public float x;

    public float y;

    public MotionElement(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
