package com.huawei.hiclass.classroom.wbds.operator;

import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperator;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * Records of the remote sharing: the saved whiteboards.
 */
public class RemoteRecordOperator {
    private final RemoteSharingDbOperator operator = new RemoteSharingDbOperatorImpl();

    public RemoteRecordOperator() {
        operator.init(ApplicationUtil.getApplication());
    }

    /**
     * Number of saved whiteboards.
     *
     * @return count
     */
    public int getRecordCount() {
        return operator.countAll();
    }
}
