/*
 * Bundles the whiteboard's operator state, size mode and on-screen bounds into one snapshot, which
 * WhiteboardStateMediator unpacks for its listeners. The static factory of builds that snapshot,
 * and the setters let each part be replaced afterwards.
 */
package com.huawei.hiclass.classroom.state;

import android.graphics.Rect;

import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardOperatorState;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardSizeMode;

import java.text.MessageFormat;

/**
 * whiteboard state info
 *
 */
public class WhiteboardStateInfo {
    private OperatorStateInfo mOperatorStateInfo;

    private WhiteboardSizeMode mSizeMode;

    private WhiteboardLocation mLocation;

    /**
     * To whiteboard state info.
     *
     * @param operatorState operator state
     * @param sizeMode size mode
     * @param rect location
     * @return WhiteboardStateInfo instance
     */
    public static WhiteboardStateInfo of(WhiteboardOperatorState operatorState, int sizeMode, Rect rect) {
        // Visibility is read from WhiteboardManager at the moment of the call rather than passed
        // in, so two snapshots built from the same arguments can differ. The integer size mode is
        // converted through WhiteboardSizeMode.getEnum. A null rect throws NullPointerException,
        // because its fields are read directly.
        WhiteboardStateInfo stateInfo = new WhiteboardStateInfo();
        stateInfo.setOperatorStateInfo(
                new OperatorStateInfo(operatorState, WhiteboardManager.getInstance().isVisible()));
        stateInfo.setSizeMode(WhiteboardSizeMode.getEnum(sizeMode));
        // The rectangle's edges are copied as ints into a new location, so later changes to rect
        // do not alter this snapshot.
        stateInfo.setLocation(new WhiteboardLocation(rect.left, rect.top, rect.right, rect.bottom));
        return stateInfo;
    }

    public WhiteboardSizeMode getSizeMode() {
        return mSizeMode;
    }

    public OperatorStateInfo getOperatorStateInfo() {
        return mOperatorStateInfo;
    }

    @Override
    public String toString() {
        return MessageFormat
                .format(" mWhiteboardState={0}, mSizeMode={1}, mLocation={2}", mOperatorStateInfo, mSizeMode,
                        mLocation);
    }

    /**
     * Sets operator state info.
     *
     * @param operatorStateInfo operator state info
     */
    public void setOperatorStateInfo(OperatorStateInfo operatorStateInfo) {
        this.mOperatorStateInfo = operatorStateInfo;
    }

    /**
     * Sets size mode.
     *
     * @param sizeMode size mode
     */
    public void setSizeMode(WhiteboardSizeMode sizeMode) {
        this.mSizeMode = sizeMode;
    }

    public WhiteboardLocation getLocation() {
        return mLocation;
    }

    public void setLocation(WhiteboardLocation location) {
        this.mLocation = location;
    }
}
