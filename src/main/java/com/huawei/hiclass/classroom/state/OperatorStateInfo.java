package com.huawei.hiclass.classroom.state;

import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardOperatorState;

import java.text.MessageFormat;

/**
 * whiteboard operator state info
 *
 */
public class OperatorStateInfo {
    private WhiteboardOperatorState mOperatorState;
    /**
     * This is the visibility at the moment the info was built. It is not refreshed if the
     * whiteboard later shows or hides.
     */
    private boolean mIsVisible;

    /**
     * Instantiates a new operator state info.
     *
     * @param operatorState operator state
     * @param isVisible whether the whiteboard is visible
     */
    public OperatorStateInfo(WhiteboardOperatorState operatorState, boolean isVisible) {
        // There are no setters, so the state and visibility are fixed for the life of this object.
        this.mOperatorState = operatorState;
        this.mIsVisible = isVisible;
    }

    public WhiteboardOperatorState getOperatorState() {
        return mOperatorState;
    }

    @Override
    public String toString() {
        return MessageFormat.format("mOperatorState={0}, mIsVisible={1}", mOperatorState, mIsVisible);
    }
}
