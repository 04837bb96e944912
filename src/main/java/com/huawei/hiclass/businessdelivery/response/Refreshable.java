package com.huawei.hiclass.businessdelivery.response;

/**
 * 可刷新view接口
 *
 */
public interface Refreshable {
    /**
     * 刷新
     */
    void refresh();
}
