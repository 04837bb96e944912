package com.huawei.hiclass.classroom.whiteboard.content;

import com.huawei.hiclass.classroom.wbds.view.WhiteboardView;
import com.huawei.hiclass.classroom.whiteboard.toolbar.ToolbarController;

/**
 * Whiteboard content
 *
 */
public interface WhiteboardContent extends WhiteboardView, ToolbarController {
    /**
     * Change whiteboard display mode.
     *
     * @param displayMode display mode
     * @param newOrientation screen orientation
     */
    void changeTristate(int displayMode, int newOrientation);
}
