package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;

import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsPageDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

/**
 * records counter
 */
public class RecordCounter {
    /**
     * count the whiteboard records.
     *
     * @param context Relevant context of the current page
     * @param recordDao connection with database
     * @param ids record id list
     * @return the record number of whiteboard
     */
    public static int countRecords(Context context, WbsPageDao recordDao, List<Integer> ids) {
        int rst = 0;
        // A null context returns 0 even when a dao is supplied, so no count is attempted.
        if (context == null) {
            Logger.warn("WhiteboardEventConstant", "context is null");
            return rst;
        }
        WbsPageDao innerRecordDao;
        if (recordDao == null) {
            Logger.debug("WhiteboardEventConstant", "recordDao is null");
            // Without a dao, one is built over a new database operator, which is initialized with
            // the context before being wrapped.
            RecordDao coreRecordDao = new RemoteSharingDbOperatorImpl();
            coreRecordDao.init(context);
            innerRecordDao = new WhiteBoardSharingRecordDaoImpl(coreRecordDao);
        } else {
            innerRecordDao = recordDao;
        }
        // A null or empty id list counts all screenshots instead of the given pages.
        if (CollectionUtils.isEmpty(ids)) {
            rst = innerRecordDao.countScreenshots();
        } else {
            rst = innerRecordDao.countByPageIds(ids);
        }
        return rst;
    }
}
