package com.huawei.hiclass.classroom.wbds.dlg;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardTag;

/**
 * 点击对话框监听接口
 */
public interface RecordListener {
    /**
     * 设置标签
     *
     * @param tag 监听的标签
     */
    void onRecordChosen(WhiteBoardTag tag);
}
