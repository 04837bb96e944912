package com.huawei.hiclass.videocallshare.calllog;

import com.huawei.hiclass.persist.model.PhoneBookRecord;

import java.util.List;

/**
 * Call log listener
 *
 */
public interface CallLogListener {
    /**
     * 查询通话记录结果回调
     *
     * @param isSuccess 查询结果
     */
    void onQueryResult(boolean isSuccess);

    /**
     * Delete call record result callback.
     * If the operation is successful, the parameter is the deleted call record list.
     * If the operation fails, the parameter is null.
     *
     * @param isSuccess Delete call record operation result
     * @param callLogs deleted call log
     */
    void onDeleteResult(boolean isSuccess, List<PhoneBookRecord> callLogs);

    /**
     * The listener callback of the result of modifying the call log.
     *
     * @param isSuccess Modify call record operation result
     */
    void onModifyResult(boolean isSuccess);
}
