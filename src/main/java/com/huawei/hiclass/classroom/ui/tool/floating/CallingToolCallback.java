package com.huawei.hiclass.classroom.ui.tool.floating;

/**
 * 通话过程中的回调
 *
 */
public interface CallingToolCallback extends ToolMoveListener {
    /**
     * 通话过程中更改为编辑模式
     *
     * @param dragLayout 是否是摇一摇召唤的图标
     */
    void setDragMode(boolean dragLayout);

    /**
     * 拖动完成后的小图标显示
     *
     * @param isRight 显示的左边还是右边
     */
    void onDragModeChanged(boolean isRight);

    /**
     * 双击事件
     */
    void onDoubleClick();

    /**
     * 单击事件
     */
    void onSingleClick();
}
