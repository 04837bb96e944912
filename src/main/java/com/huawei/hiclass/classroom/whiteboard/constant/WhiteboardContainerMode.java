package com.huawei.hiclass.classroom.whiteboard.constant;

import java.util.Arrays;

/**
 * enum of whiteboard mode.
 *
 */
public enum WhiteboardContainerMode {
    /**
     * float window mode.
     */
    FLOAT(1),
    /**
     * full screen activity.
     */
    FULLSCREEN_ACTIVITY(2);

    private int value;

    WhiteboardContainerMode(int value) {
        this.value = value;
    }

    /**
     * get enum.
     *
     * @param value value of enum.
     *
     * @return WhiteboardContainerMode.
     */
    public static WhiteboardContainerMode getEnum(int value) {
        // Scans every constant; an int with no matching constant returns null rather than
        // throwing, so callers must null-check.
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
