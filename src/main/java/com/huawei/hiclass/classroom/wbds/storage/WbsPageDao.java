package com.huawei.hiclass.classroom.wbds.storage;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.common.model.page.PageInfo;

import java.util.List;

/**
 * WBS data access interface for database operations.
 *
 */
public interface WbsPageDao {
    /**
     * Retrieve a single record data by screen shot id from database
     *
     * @param recordId screen shot id
     * @return a record data
     */
    WhiteBoardSharingRecord findRecord(int recordId);

    /**
     * save a single record data to database
     *
     * @param record single record data
     */
    void saveRecord(WhiteBoardSharingRecord record);

    /**
     * Retrieve a single white board page data by screen shot id and page id from database
     *
     * @param recordId screen shot id
     * @param pageId pageId
     * @return a white board page data
     */
    WhiteBoardContent findPage(int recordId, int pageId);

    /**
     * Retrieve a single record ssf data by screen shot id and page id from database
     *
     * @param recordId screen shot id
     * @param pageId page id
     * @return record ssf data
     */
    List<WhiteBoardShotFragment> findItems(int recordId, int pageId);

    /**
     * Retrieve the page contents by screen shot id from database
     *
     * @param recordId screen shot id
     * @return page contents
     */
    List<WhiteBoardContent> findPages(int recordId);

    /**
     * Query a range of records in the database
     *
     * @param pageInfo query page info
     * @return a range records
     */
    List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo);

    /**
     * Query count of records in the database
     *
     * @return total count of records database
     */
    int countScreenshots();

    /**
     * Query list of all records in the database
     *
     * @return list of all records database
     */
    List<WhiteBoardSharingRecord> listAllRecords();

    /**
     * Query count of records pageIds in the database
     *
     * @param pageIds query page info
     * @return total count of records database
     */
    int countByPageIds(List<Integer> pageIds);
}
