package com.huawei.hiclass.classroom.wbds;

/**
 * 白板回调接口
 */
public interface WhiteBoardCallback {
    /**
     * 开始共享
     */
    void startSharing();

    /**
     * 暂停共享
     */
    void stopSharing();
}
