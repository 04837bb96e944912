package com.huawei.hiclass.videocallshare.callback;

/**
 * Drag listener
 */
public interface PositionListener {
    /**
     * start drag
     */
    void onStart();

    /**
     * moving
     *
     * @param positionX position x
     * @param positionY position y
     */
    void onMove(int positionX, int positionY);

    /**
     * end drag
     *
     * @param positionX position x
     * @param positionY position y
     */
    void onDragEnd(int positionX, int positionY);

    /**
     * set position
     *
     * @param positionX position x
     * @param positionY position y
     */
    void onPositionSet(int positionX, int positionY);
}
