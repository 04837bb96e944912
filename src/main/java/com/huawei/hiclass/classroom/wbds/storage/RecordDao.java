package com.huawei.hiclass.classroom.wbds.storage;

import android.content.Context;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.common.model.page.PageInfo;

import java.util.List;

/**
 * dataCRUD interface
 */
public interface RecordDao {
    /**
     * begin transaction
     */
    void beginTransaction();

    /**
     * mark transaction success
     */
    void markTransactionSuccessful();

    /**
     * end transaction
     */
    void endTransaction();

    /**
     * get record id
     *
     * @param sharingRecord Record information of one whiteboard
     * @return Id number of the record
     */
    int getRecordId(WhiteBoardSharingRecord sharingRecord);

    /**
     * get record by id
     *
     * @param id id number of the record
     * @return Record information of one whiteboard
     */
    WhiteBoardSharingRecord getRecord(int id);

    /**
     * get a record
     *
     * @param recordId sharingRecord id
     * @param pageId page id
     * @param ssfId whiteboard shot id
     * @return Content of a shot within one page
     */
    WhiteBoardShotFragment queryRecord(int recordId, int pageId, int ssfId);

    /**
     * query records by {@link PageInfo}
     *
     * @param pageInfo page info
     * @return list of {@link WhiteBoardSharingRecord}
     */
    List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo);

    /**
     * query {@link WhiteBoardShotFragment}s
     *
     * @param recordId    record id
     * @param pageId      page id
     * @return list of {@link WhiteBoardShotFragment}
     */
    List<WhiteBoardShotFragment> queryRecords(int recordId, int pageId);

    /**
     * count page info
     *
     * @return count result
     */
    int countAll();

    /**
     * get all records
     *
     * @return Content of all whiteboard records
     */
    List<WhiteBoardSharingRecord> getAllRecords();

    /**
     * delete a  record
     *
     * @param sharingRecord Content of a whiteboard record
     */
    void deleteSharingRecord(WhiteBoardSharingRecord sharingRecord);

    /**
     * delete by id
     *
     * @param id         Record Id to be delete
     */
    void deleteById(int id);

    /**
     * Delete fragments of a record.
     *
     * @param recordId record Id to be delete
     */
    void deleteByRecordId(int recordId);

    /**
     * insert
     *
     * @param record Content of a single whiteboard record
     */
    void insertRecord(WhiteBoardShotFragment record);

    /**
     * update
     *
     * @param record Content of a single whiteboard record
     */
    void updateRecord(WhiteBoardShotFragment record);

    /**
     * delete a item
     *
     * @param recordId sharingRecord id
     * @param pageId page id
     * @param ssfId ssf id
     */
    void deleteRecord(int recordId, int pageId, int ssfId);

    /**
     * init database
     *
     * @param context Relevant context of the current page
     */
    void init(Context context);

    /**
     * release database
     */
    void release();

    /**
     * count records of the given ids
     *
     * @param idList id list
     * @return count result
     */
    int countByIds(List<Integer> idList);

    /**
     * update an item
     *
     * @param item content of item
     */
    void updateItem(WhiteBoardContent item);

    /**
     * insert an item
     *
     * @param item content of item
     */
    void insertItem(WhiteBoardContent item);

    /**
     * get an item by record id and page id
     *
     * @param recordId sharingRecord id
     * @param pageId page id
     * @return content of item
     */
    WhiteBoardContent getItem(int recordId, int pageId);

    /**
     * get a list of item by record id
     *
     * @param recordId sharingRecord id
     * @return content of item
     */
    List<WhiteBoardContent> queryItems(int recordId);
}
