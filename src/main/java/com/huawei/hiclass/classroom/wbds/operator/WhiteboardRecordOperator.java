package com.huawei.hiclass.classroom.wbds.operator;

import com.huawei.hiclass.classroom.wbds.storage.WbsOperator;
import com.huawei.hiclass.classroom.wbds.storage.WbsOperatorImpl;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * Local records of the app: the saved screenshots.
 */
public class WhiteboardRecordOperator {
    private final WbsOperator operator = new WbsOperatorImpl();

    public WhiteboardRecordOperator() {
        operator.initDb(ApplicationUtil.getApplication());
    }

    /**
     * Number of saved screenshots.
     *
     * @return count
     */
    public int getRecordCount() {
        return operator.count();
    }
}
