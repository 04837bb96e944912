/*
 * Mutable three-component float point with public fields; StrokeSmoother uses x and y as
 * coordinates and interpolates z linearly. The scaled getters multiply by the converter's scale,
 * which is its last value divided by 1000. They return the raw component when no converter is
 * given, so updateScale(500) turns x=10 into 5.
 */
package com.huawei.hiclass.classroom.handwriting.stroke;

/**
 * 定义3维向量
 */
public class Vector3 {
    public float x;

    public float y;

    public float z;

    public Vector3() {
    }

    /**
     * z keeps its default of 0 here.
     */
    public Vector3(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float scaledX(ScaleConverter sc) {
        if (sc != null) {
            return sc.toScaled(x);
        }
        return x;
    }

    public float scaledY(ScaleConverter sc) {
        if (sc != null) {
            return sc.toScaled(y);
        }
        return y;
    }

    public float scaledZ(ScaleConverter sc) {
        if (sc != null) {
            return sc.toScaled(z);
        }
        return z;
    }

    /**
     * Copies values rather than the reference, so the two vectors stay independent.
     */
    public void copyFrom(final Vector3 other) {
        x = other.x;
        y = other.y;
        z = other.z;
    }

    /**
     * distanceTo
     *
     * @param point 3 vector point
     * @return double
     */

    public double distanceTo(final Vector3 point) {
        // Planar distance: only x and y are used and z is ignored; a null point yields 0.
        if (point != null) {
            return Math.hypot(x - point.x, y - point.y);
        }
        return 0.0;
    }
}
