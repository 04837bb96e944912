/*
 * Rich whiteboard states, each carrying an integer code: 0, 1 and 2, plus -1 for UNKNOWN.
 */
package com.huawei.hiclass.classroom.wbds;

/**
 * 富白板功能状态
 */
public enum RichWhiteBoardState {
    DISABLE(0),

    ENABLE(1),

    ENABLED(2),

    UNKNOWN(-1);

    private final int stateValue;

    RichWhiteBoardState(int stateValue) {
        this.stateValue = stateValue;
    }

    public int getStateValue() {
        return stateValue;
    }
}
