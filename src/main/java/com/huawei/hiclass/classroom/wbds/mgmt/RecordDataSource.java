package com.huawei.hiclass.classroom.wbds.mgmt;

import java.util.List;

/**
 * 瀑布流适配器中的列表数据接口
 *
 */
public interface RecordDataSource<T> {
    /**
     * 添加列表数据
     *
     * @param records 待添加数据
     */
    void addRecordData(List<T> records);

    /**
     * 设置列表数据
     *
     * @param records 待设置的数据
     */
    void setRecordData(List<T> records);

    /**
     * RecyclerView notifyItemRangeInserted 方法
     *
     * @param positionStart 插入项的起始位置
     * @param itemCount     插入项的个数
     */
    void notifyDataRangeInserted(int positionStart, int itemCount);
}
