package com.huawei.hiclass.classroom.ui.tool.floating;

/**
 * 竖屏时小窗拖动回调
 *
 */
public interface PortraitToolCallback extends ToolMoveListener {
    /**
     * 吸附变换完成
     *
     * @param isRight 1：吸附到右边，0：吸附到左边
     */
    void onHalfChanged(boolean isRight);

    /**
     * 拖动完成
     */
    void onDragFinish();

    /**
     * 上下吸附变更
     *
     * @param snap 资源id
     */
    void onSnapChanged(int snap);
}
