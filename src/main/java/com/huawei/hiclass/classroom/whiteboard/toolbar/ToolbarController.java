package com.huawei.hiclass.classroom.whiteboard.toolbar;

import com.huawei.hiclass.classroom.core.listener.OnTouchEventListener;
import com.huawei.hiclass.classroom.core.listener.WhiteboardEventListener;

/**
 * An interface that controls the whiteboard toolbar.
 *
 */
public interface ToolbarController {
    /**
     * Set the tristate listener to listen the zoom in, zoom out, reset, and clear operation.
     *
     * @param whiteboardEventListener the listener for the toolbar buttons
     */
    void setTristateListener(WhiteboardEventListener whiteboardEventListener);

    /**
     * Set the listener that receives the touch events of the drag button.
     *
     * @param listener the window move listener
     */
    void setWindowMoveListener(OnTouchEventListener listener);
}
