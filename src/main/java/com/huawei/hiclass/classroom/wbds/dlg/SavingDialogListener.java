package com.huawei.hiclass.classroom.wbds.dlg;

import java.util.Set;

/**
 * 对话框监听接口
 */
public interface SavingDialogListener {
    /**
     * 确认操作
     *
     * @param name 名称
     * @param tagIds tag ID列表
     */
    void onConfirm(String name, Set<Integer> tagIds);

    /**
     * 取消操作
     */
    void onCancel();
}
