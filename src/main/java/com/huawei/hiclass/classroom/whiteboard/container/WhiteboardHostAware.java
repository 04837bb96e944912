package com.huawei.hiclass.classroom.whiteboard.container;

import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardMarker;

/**
 * a container implementing this can be bound to a host layout.
 *
 */
public interface WhiteboardHostAware extends WhiteboardMarker {
    /**
     * Gives the container the layout host it can query for sizes.
     */
    void bindHost(WhiteboardLayoutInfo host);
}
