package com.huawei.hiclass.classroom.wbds.mgmt;

/**
 * a simple callback
 *
 */
public interface ActionCallback {
    /**
     * 处理函数
     */
    void execute();
}
