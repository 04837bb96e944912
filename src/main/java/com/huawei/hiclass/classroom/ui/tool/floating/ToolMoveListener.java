package com.huawei.hiclass.classroom.ui.tool.floating;

/**
 * 拖动回调接口
 *
 */
public interface ToolMoveListener {
    /**
     * 手指按压
     */
    void onRelease();

    /**
     * 拖动事件
     *
     * @param horizontalDistance 水平移动的距离
     * @param verticalDistance 垂直移动的距离
     */
    void onMove(int horizontalDistance, int verticalDistance);
}
