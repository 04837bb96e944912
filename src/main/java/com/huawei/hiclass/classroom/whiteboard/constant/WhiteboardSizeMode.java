package com.huawei.hiclass.classroom.whiteboard.constant;

import java.util.Arrays;

/**
 * enum of whiteboard size.
 *
 */
public enum WhiteboardSizeMode {
    /**
     * min size.
     */
    MIN(0),
    /**
     * max size.
     */
    MAX(1),
    /**
     * middle size.
     */
    MIDDLE(2);

    private int value;

    WhiteboardSizeMode(int value) {
        this.value = value;
    }

    /**
     * get enum.
     *
     * @param value value of enum.
     *
     * @return WhiteboardSizeMode.
     */
    public static WhiteboardSizeMode getEnum(int value) {
        // The numbers 0 min, 1 max, 2 middle are the same tristate ints the container holder uses;
        // any other int returns null.
        return Arrays.stream(values())
            .filter(mode -> mode.getValue() == value)
            .findFirst()
            .orElse(null);
    }

    /**
     * get value of enum.
     *
     * @return value of enum.
     */
    public int getValue() {
        return value;
    }
}
