package com.huawei.hiclass.classroom.handwriting.stroke;

/**
 * scale values
 */
public class ScaleConverter {
    private double scale = 1.0;
    private float lastValue = 0;
    private double inverseScale = 1.0;

    /**
     * Updates the scale to value / 1000.
     *
     * @param scale the new value
     * @return true if the value changed
     */
    public boolean updateScale(float scale) {
        // Compares the raw input. Since lastValue starts at 0, a first call with 0 returns false
        // and scale stays 1.0.
        if (lastValue == scale) {
            return false;
        }
        lastValue = scale;
        // Example: 1500 gives a scale of 1.5 and an inverse of about 0.667.
        this.scale = lastValue / 1000.0F;
        // A scale at or below 1e-7, such as one from 0, leaves inverseScale at its previous value.
        if (this.scale > 1e-7f) {
            inverseScale = 1.0 / this.scale;
        }
        return true;
    }

    public float toScaled(float value) {
        return (float) (value * scale);
    }

    public float toUnscaled(float value) {
        return (float) (value * inverseScale);
    }
}
