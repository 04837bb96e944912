package com.huawei.hiclass.classroom.wbds.storage;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.common.model.page.PageInfo;

import java.util.List;

/**
 * WBS data access interface for database operations.
 *
 */
public interface WbsRecordDao {
    /**
     * Retrieve a single record data by screen shot id from database
     *
     * @param recordId screen shot id
     * @return single record data
     */
    WhiteBoardSharingRecord findRecord(int recordId);

    /**
     * Add a single record data to database
     *
     * @param wbsRecord single record data
     * @return operation is success or failed
     */
    boolean addRecord(WhiteBoardSharingRecord wbsRecord);

    /**
     * Update record to database
     *
     * @param wbsRecord single record data
     */
    void updateRecord(WhiteBoardSharingRecord wbsRecord);

    /**
     * Query count of records in the database
     *
     * @return total count of records database
     */
    int count();

    /**
     * Query a range of records in the database
     *
     * @param pageInfo query page info
     * @return a range records
     */
    List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo);

    /**
     * delete a white board record by record id
     *
     * @param recordId the recordId of white board record
     */
    void deleteRecord(int recordId);
}
