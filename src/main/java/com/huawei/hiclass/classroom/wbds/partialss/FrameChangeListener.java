package com.huawei.hiclass.classroom.wbds.partialss;

/**
 * Interface for listening to changes in the frame while it is drawn.
 */
interface FrameChangeListener {
    /**
     * Called when the frame changes.
     *
     * @param centerX the X-coordinate of the frame's center.
     * @param bottom the bottom position (Y-coordinate) of the frame.
     */
    void onFrameChanged(float centerX, float bottom);
}
