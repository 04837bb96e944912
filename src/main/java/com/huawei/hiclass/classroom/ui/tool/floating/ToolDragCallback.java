package com.huawei.hiclass.classroom.ui.tool.floating;

/**
 * 拖动回调
 *
 */
public interface ToolDragCallback {
    /**
     * 移动事件
     *
     * @param horizontalDistance 水平移动的距离
     * @param verticalDistance 垂直移动的距离
     */
    void onDragMove(int horizontalDistance, int verticalDistance);

    /**
     * 吸附变换完成
     *
     * @param isRight 1：吸附到右边，0：吸附到左边
     */
    void onSideChanged(boolean isRight);

    /**
     * 点击事件
     */
    void onDragStop();
}
