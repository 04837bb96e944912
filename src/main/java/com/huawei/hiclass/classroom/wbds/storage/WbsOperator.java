package com.huawei.hiclass.classroom.wbds.storage;

import android.content.Context;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.common.model.page.PageInfo;

import java.util.List;

/**
 * Operations for accessing the WBS database.
 *
 */
public interface WbsOperator {

    /**
     * Initializes the database.
     *
     * @param context the database context
     */
    void initDb(Context context);

    /**
     * Obtains the total number of WBS records in the current database.
     *
     * @return the total number of records
     */
    int count();

    /**
     * delete record by id
     *
     * @param index recordId
     */
    void deleteRecord(int index);

    /**
     * query ranges of white board sharing record
     *
     * @param pageInfo page info
     * @return ranges of records
     */
    List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo);

    /**
     * update record by id
     *
     * @param wbsRecord record
     */
    void updateRecord(WhiteBoardSharingRecord wbsRecord);

    /**
     * find record by id
     *
     * @param recordId record
     */
    WhiteBoardSharingRecord findRecord(int recordId);

    /**
     * start transaction
     */
    void beginTransaction();

    /**
     * insert record to database
     *
     * @param wbsRecord record to be inserted
     */
    int insertRecord(WhiteBoardSharingRecord wbsRecord);

    /**
     * mark transaction successful
     */
    void markTransactionSuccessful();

    /**
     * finished transaction
     */
    void endTransaction();
}
