/*
 * Passes record operations through to the WbsOperator given at construction. Only addRecord adds
 * logic: it wraps the insert in the operator's begin, mark-successful and end transaction calls,
 * and copies the generated id back onto the record.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import android.database.SQLException;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

/**
 * WBS data access implementation for database operations.
 *
 */
public class WbsRecordDaoImpl implements WbsRecordDao {
    private static final String TAG = "ScreenshotDaoImpl";

    private WbsOperator operator = null;

    public WbsRecordDaoImpl(@NonNull WbsOperator dbOperator) {
        this.operator = dbOperator;
    }

    @Override
    public void updateRecord(WhiteBoardSharingRecord wbsRecord) {
        beforeUpdate();
        operator.updateRecord(wbsRecord);
    }

    @Override
    public boolean addRecord(WhiteBoardSharingRecord wbsRecord) {
        if (wbsRecord == null) {
            Logger.error(TAG, "addWbsRecord: wbsRecord is null");
            return false;
        }
        beforeAdd();

        boolean addSuccess = false;
        try {
            operator.beginTransaction();
            // The record gets the returned id even when it is -1, which is the value insertRecord
            // uses when it gets no id.
            int rid = operator.insertRecord(wbsRecord);
            wbsRecord.setRecordId(rid);
            operator.markTransactionSuccessful();
            // The transaction is marked successful before the id is checked, so a -1 id still
            // returns false.
            addSuccess = (rid != -1);
        } catch (SQLException ex) {
            Logger.error(TAG, "addWbsRecord failed");
        } finally {
            operator.endTransaction();
        }
        return addSuccess;
    }

    @Override
    public WhiteBoardSharingRecord findRecord(int recordId) {
        return operator.findRecord(recordId);
    }

    @Override
    public int count() {
        return operator.count();
    }

    @Override
    public List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo) {
        return operator.queryRange(pageInfo);
    }

    @Override
    public void deleteRecord(int recordId) {
        Logger.info(TAG, "delete white board record:{0}", recordId);
        operator.deleteRecord(recordId);
    }

    private void beforeAdd() {

    }

    private void beforeUpdate() {

    }
}
