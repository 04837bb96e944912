package com.huawei.hiclass.classroom.wbds.dlg;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;

/**
 * 保存对话框的对外开放接口
 */
public interface SavingDialog {
    /**
     * 对话框是否显示
     *
     * @return true:显示，false:隐藏
     */
    boolean isShowing();

    /**
     * 显示对话框
     */
    void show();

    /**
     * 隐藏/显示对话框
     *
     * @param shown true:显示，false:隐藏
     */
    void setShown(boolean shown);

    /**
     * 关闭对话框
     */
    void dismiss();

    /**
     * 设置对话框记录
     *
     * @param record 对话框显示的记录信息
     */
    void setRecord(WhiteBoardSharingRecord record);

    /**
     * 设置对话框button状态
     *
     * @param whichButton 按钮
     * @param enabled 状态
     */
    void setButtonEnabled(int whichButton, boolean enabled);
}
