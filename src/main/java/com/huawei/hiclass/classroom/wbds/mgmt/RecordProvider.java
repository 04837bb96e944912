package com.huawei.hiclass.classroom.wbds.mgmt;

import java.util.List;

/**
 * 记录提供者接口
 *
 */
public interface RecordProvider<T> {
    /**
     * 获取净数据量
     *
     * @return 净数据量
     */
    int getRecordCount();

    /**
     * 获取当前加载列表（从加载第一页开始的所有数据）
     *
     * @return 加载的记录
     */
    List<T> getRecords();
}
