package com.huawei.hiclass.classroom.core.listener;

import com.huawei.hiclass.classroom.state.OperatorStateInfo;
import com.huawei.hiclass.classroom.state.WhiteboardLocation;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardSizeMode;

/**
 * The interface whiteboard state listener.
 *
 */
public interface WhiteboardStateListener {
    /**
     * When the whiteboard state change.
     *
     * @param whiteboardStateInfo whiteboard state info
     * @param sizeMode whiteboard size mode
     * @param location whiteboard location
     */
    void onStateChanged(OperatorStateInfo whiteboardStateInfo, WhiteboardSizeMode sizeMode,
            WhiteboardLocation location);
}
