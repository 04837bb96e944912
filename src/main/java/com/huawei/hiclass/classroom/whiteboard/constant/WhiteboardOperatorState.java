package com.huawei.hiclass.classroom.whiteboard.constant;

import java.util.Arrays;

/**
 * enum of operator state.
 *
 */
public enum WhiteboardOperatorState {
    /**
     * open whiteboard.
     */
    OPEN(1),
    /**
     * close whiteboard.
     */
    CLOSE(2),
    /**
     * drag whiteboard.
     */
    DRAG(3),
    /**
     * change size of whiteboard.
     */
    SIZE_CHANGE(4),
    /**
     * save whiteboard.
     */
    SAVE(5);

    private int value;

    WhiteboardOperatorState(int value) {
        this.value = value;
    }

    /**
     * get enum.
     *
     * @param value value of enum.
     *
     * @return WhiteboardOperatorState.
     */
    public static WhiteboardOperatorState getEnum(int value) {
        // Matches on the assigned number, not the ordinal. Any value outside 1 to 5 returns null,
        // so the numbers must stay distinct.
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
