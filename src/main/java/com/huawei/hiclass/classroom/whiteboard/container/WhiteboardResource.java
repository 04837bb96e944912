package com.huawei.hiclass.classroom.whiteboard.container;

/**
 * a extra resource which can be managed by container.
 *
 */
public interface WhiteboardResource {
    /**
     * when need reset current resource, will call this method.
     */
    void reset();

    /**
     * when need release current resource, will call this method.
     */
    void release();
}
