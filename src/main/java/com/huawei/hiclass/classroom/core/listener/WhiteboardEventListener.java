package com.huawei.hiclass.classroom.core.listener;

/**
 * The interface whiteboard event listener.
 *
 */
public interface WhiteboardEventListener {
    /**
     * Invoked on clear.
     */
    void onClear();

    /**
     * Invoked on zoom in.
     */
    void onZoomIn();

    /**
     * Invoked on zoom out.
     */
    void onZoomOut();

    /**
     * Invoked on reset.
     */
    void onReset();
}
