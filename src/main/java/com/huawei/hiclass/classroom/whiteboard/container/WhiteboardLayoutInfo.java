package com.huawei.hiclass.classroom.whiteboard.container;

import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardMarker;

/**
 * interface of get whiteboard layout info.
 *
 */
public interface WhiteboardLayoutInfo extends WhiteboardMarker {
    /**
     * register current host.
     *
     * @param container host.
     */
    void register(WhiteboardHostAware container);

    /**
     * get container width.
     *
     * @return container width.
     */
    int getContainerWidth();

    /**
     * get container height.
     *
     * @return container height.
     */
    int getContainerHeight();

    /**
     * get display width.
     *
     * @return display width.
     */
    int getDisplayWidth();

    /**
     * get display height.
     *
     * @return display height.
     */
    int getDisplayHeight();
}
