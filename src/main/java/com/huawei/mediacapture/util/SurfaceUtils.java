package com.huawei.mediacapture.util;

import android.view.Surface;

import java.util.Objects;

public class SurfaceUtils {

    private SurfaceUtils() {
    }

    /**
     * Keeps the text before the first "/" and returns null for null or empty input. A string of
     * only slashes splits to an empty array and is returned whole.
     */
    private static String getTextureValue(String surfaceString) {
        if ((surfaceString == null) || ("".equals(surfaceString))) {
            return null;
        }

        String[] attrs = surfaceString.split("/");
        if (attrs.length < 1) {
            return surfaceString;
        }
        return attrs[0];
    }

    /**
     * Check whether input surface equals.
     *
     * @param left  first input surface object
     * @param right second input surface object
     * @return input surfaces equal true
     * input surfaces not equal false
     */
    public static boolean isSurfaceEquals(Surface left, Surface right) {
        // Distinct surface objects still count as equal when their string forms share the same
        // prefix, unless that prefix contains "name=null".
        if (Objects.equals(left, right)) {
            return true;
        }
        if ((null != left) && (null != right)) {
            String lValue = getTextureValue(left.toString());
            String rValue = getTextureValue(right.toString());
            return Objects.equals(lValue, rValue) && (null != lValue) && (!lValue.contains("name=null"));
        }
        return false;
    }

}
