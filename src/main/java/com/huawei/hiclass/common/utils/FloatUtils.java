package com.huawei.hiclass.common.utils;

/**
 * For float data utils
 */
public class FloatUtils {
    private static final float DELTA = 0.000001f;

    /**
     * Check the equality of two floats. Sometimes it is difficult for float/double to have an exact value, 
     * and the error sometimes occurs in the calculation. You can set an acceptable error to solve this problem.
     *
     * @param a the first float
     * @param b the second float
     * @return true if the absolute error of two floating-point data is less than DELTA
     */
    public static boolean isNearlyEqual(float a, float b) {
        // Absolute tolerance: 1.0f and 1.0000005f compare equal. Near 1000f the float spacing is
        // about 6e-5, so only identical values pass there.
        return Math.abs(a - b) < DELTA;
    }
}
