/*
 * Keeps the family call-log table in SQLite and serves it to callers through one lazily created
 * shared instance. saveCallLogEntities inserts each incoming entity with replace-on-conflict and
 * numbers them in arrival order. It then trims the oldest rows beyond 500 and sends one change
 * notification. Full reads return rows newest first as PhoneBookRecord objects, whose fields are
 * filled from call-log columns by cursorToCallLog. Paged reads first load light rows (id, remote
 * number, start time) and filter them against the contact list and the local device id. They then
 * cut out a slice and load full rows only for the ids in that slice.
 */
package com.huawei.hiclass.persist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.contacts.common.CallLogEntity;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.db.common.DataBaseGetter;
import com.huawei.hiclass.persist.db.common.DatabaseUtil;
import com.huawei.hiclass.persist.model.ContactBaseInfo;
import com.huawei.hiclass.persist.model.ContactSyncBase;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.persist.provider.notify.CallLogNotifyUtils;
import com.huawei.secure.android.common.util.IOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class DbManagerOfCallLog {
    private static final String TAG = "DbManagerOfCallLog";

    private static final String TBL_FAMILY_CALL_LOG = "tbl_family_call_log";

    /**
     * Page size for pageQuery: page 1 covers filtered positions 0 to 19, page 2 covers 20 to 39,
     * and so on.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * Row cap kept after each save; with 503 rows stored, the 3 oldest by start time are deleted.
     */
    private static final long DEFAULT_CALL_LOG_COUNT = 500L;

    private static final String COL_CALL_LOG_ID = "callLogId";

    private static final String COL_LOCAL_DEVICE_COMID = "localDeviceComId";

    private static final String COL_REMOTE_DEVICE_COMID = "remoteDeviceComId";

    private static final String COL_REMOTE_PHONE_NUMBER = "remotePhoneNumber";

    private static final String COL_REMOTE_DEVICE_TYPE = "remoteDeviceType";

    private static final String COL_CALL_DIRECTION = "callDirection";

    private static final String COL_CALL_START_TIME = "callStartTime";

    private static final String COL_CALL_DURATION = "callDuration";

    private static final String COL_CALL_REASON = "callReason";

    private static final String COL_RESPONSE_ORDER = "responseOrder";

    private static final String COL_CALL_TYPE = "callType";

    private static final String SEQUENCE = ",";

    private static final String WHERE_CLAUSE = "callLogId =? ";

    private static final String CALL_LOGS_SELECTION = COL_CALL_LOG_ID + " =? ";

    private static final String CALL_LOG_PHONENUMBER = COL_REMOTE_PHONE_NUMBER + " =? ";

    /**
     * Columns read by full queries; cursorToCallLog looks each one up by name, so the order here
     * does not matter.
     */
    private static final String[] PROJECTIONS = {
        COL_CALL_LOG_ID,
        COL_LOCAL_DEVICE_COMID,
        COL_REMOTE_DEVICE_COMID,
        COL_REMOTE_PHONE_NUMBER,
        COL_REMOTE_DEVICE_TYPE,
        COL_CALL_DIRECTION,
        COL_CALL_START_TIME,
        COL_CALL_DURATION,
        COL_CALL_REASON,
        COL_RESPONSE_ORDER,
        COL_CALL_TYPE
    };

    /**
     * The three columns that cursorToBaseInfo reads for the light pass used by filtering and
     * paging.
     */
    private static final String[] BASE_PROJECTIONS = {
        COL_CALL_LOG_ID, COL_REMOTE_PHONE_NUMBER, COL_CALL_START_TIME
    };

    private static final String BASE_SORTORDER = COL_CALL_START_TIME + " desc";

    private static final String SORTORDER = COL_CALL_START_TIME + " desc";

    /**
     * Passed as the orderBy argument, so the trailing limit 1 leaves only the row with the newest
     * start time.
     */
    private static final String FINAL_SORTORDER = COL_CALL_START_TIME + " desc limit 1";

    /**
     * Guards the first creation of the shared instance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile DbManagerOfCallLog instance;

    private DbManagerOfCallLog() {

    }

    /**
     * Writes one row in its own transaction and stores index as responseOrder. A row that clashes
     * with an existing one on a table constraint replaces it. SQL and state errors are only
     * logged, so the caller cannot tell whether the row was written.
     */
    private void insertEntity(CallLogEntity callLogEntity, long index) {
        if (callLogEntity == null) {
            Logger.error(TAG, "[insert]callLogEntity is null.");
            return;
        }
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[insert]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COL_CALL_LOG_ID, callLogEntity.getCallLogId());
            values.put(COL_LOCAL_DEVICE_COMID, callLogEntity.getLocalDeviceComId());
            values.put(COL_REMOTE_DEVICE_COMID, callLogEntity.getRemoteDeviceComId());
            values.put(COL_REMOTE_PHONE_NUMBER, callLogEntity.getRemotephoneNumber());
            values.put(COL_REMOTE_DEVICE_TYPE, callLogEntity.getRemoteDeviceType());
            values.put(COL_CALL_DIRECTION, callLogEntity.getCallDirection());
            values.put(COL_CALL_START_TIME, callLogEntity.getCallStartTime());
            values.put(COL_CALL_DURATION, callLogEntity.getCallDuration());
            values.put(COL_CALL_REASON, callLogEntity.getCallReason());
            values.put(COL_RESPONSE_ORDER, index);
            values.put(COL_CALL_TYPE, callLogEntity.getCallType());
            db.insertWithOnConflict(
                TBL_FAMILY_CALL_LOG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Marked successful only after the insert returns, so an exception leaves the
            // transaction unmarked and endTransaction rolls it back.
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "[insert]insert catch an Exception");
        } finally {
            db.endTransaction();
        }
    }

    // Deletes the given number of oldest records, ordered by call start time
    private void deleteOverLimit(long limit) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[limit delete]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        db.beginTransaction();
        try {
            // The subquery sorts ascending by start time, so LIMIT picks the oldest rows. The
            // limit is a long built in this class and joined into the SQL text, so no selection
            // arguments are needed.
            db.delete(
                TBL_FAMILY_CALL_LOG,
                "callLogId IN ( SELECT callLogId FROM tbl_family_call_log ORDER BY callStartTime LIMIT "
                    + limit + ")",
                new String[] {});
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "[limit delete]delete more than default catch an exception.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns 0 when no database is available, which makes saveCallLogEntities skip trimming.
     */
    private long queryEntryCount() {
        Optional<SQLiteDatabase> database = DataBaseGetter.getDatabase(false);
        if (!database.isPresent()) {
            Logger.error(TAG, "[limit delete]sqLiteDatabaseOptional.isPresent false");
            return 0;
        }

        long dbCount = DatabaseUtils.queryNumEntries(database.get(), TBL_FAMILY_CALL_LOG);
        Logger.debug(TAG, "[limit delete]current num in DB {0}.", dbCount);
        return dbCount;
    }

    /**
     * Get Instance
     *
     * @return DbManagerOfCallLog
     */
    public static DbManagerOfCallLog getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // check is repeated inside it so two racing threads create just one object.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DbManagerOfCallLog();
                }
            }
        }
        return instance;
    }

    /**
     * Loads every row newest first as ContactSyncBase, with addTime holding the call log id,
     * phoneNumber the remote phone number and operateTime the start time. A query error returns
     * whatever was read before it, possibly an empty list.
     */
    private List<ContactSyncBase> queryCallLogBaseInfo() {
        List<ContactSyncBase> outCallLogBaseInfoList = new ArrayList<>();
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[queryCallLogBaseInfo]sqLiteDatabaseOptional.isPresent false");
            return outCallLogBaseInfoList;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            cursor = db.query(TBL_FAMILY_CALL_LOG, BASE_PROJECTIONS, null, null, null, null,
                BASE_SORTORDER);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContactSyncBase callLogBaseInfo = cursorToBaseInfo(cursor);
                    outCallLogBaseInfoList.add(callLogBaseInfo);
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[queryCallLogBaseInfo]readDataFromAppRestrictDb catch exception.");
        } finally {
            IOUtil.close(cursor);
        }

        Logger.debug(TAG, "queryCallLogBaseInfo outCallLogBaseInfoList={0}",
            outCallLogBaseInfoList.size());
        return outCallLogBaseInfoList;
    }

    /**
     * Save the call records for your family
     *
     * @param callLogEntityList call records
     */
    public void saveCallLogEntities(List<CallLogEntity> callLogEntityList) {
        // A null or empty list returns at once, with no trimming and no notification.
        if (callLogEntityList == null || callLogEntityList.size() == 0) {
            Logger.debug(TAG, "callLogEntityList is empty");
            return;
        }
        // Counts only accepted entities, starting at 1; for the list [A, null, B], A is stored
        // with 1 and B with 2.
        long order = 0L;
        boolean needNotify = false;

        for (CallLogEntity callLogEntity : callLogEntityList) {
            if (Objects.isNull(callLogEntity) || Objects.isNull(callLogEntity.getCallLogId())) {
                Logger.debug(TAG, "[saveCallLogEntities]item or callLogId is null");
                continue;
            }
            order++;
            insertEntity(callLogEntity, order);
            needNotify = true;
        }
        // Trimming runs after all inserts, even when every item was skipped, so the table never
        // stays above the cap after a non-empty save.
        long dbCount = queryEntryCount();
        if (dbCount > DEFAULT_CALL_LOG_COUNT) {
            // Example: 520 rows stored gives a limit of 20, which deletes the 20 oldest.
            long deleteLimit = dbCount - DEFAULT_CALL_LOG_COUNT;
            deleteOverLimit(deleteLimit);
            needNotify = true;
        }

        // One notification per call rather than one per inserted row.
        if (needNotify) {
            CallLogNotifyUtils.notifyCallLogChanged();
        }
    }

    /**
     * Query the list of family call records.
     *
     * @return list of family call records
     */
    public List<PhoneBookRecord> queryAllCallLogs() {
        // Returns all rows newest first. A missing database gives an empty list, and a query error
        // gives the rows read before the failure.
        List<PhoneBookRecord> outCallLogList = new ArrayList<>();
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[query]sqLiteDatabaseOptional.isPresent false");
            return outCallLogList;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            cursor =
                db.query(TBL_FAMILY_CALL_LOG, PROJECTIONS, null, null, null, null, SORTORDER);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PhoneBookRecord callLogEntity = cursorToCallLog(cursor);
                    outCallLogList.add(callLogEntity);
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[query]readDataFromAppRestrictDb catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        Logger.debug(TAG, "[query]outCallLogList={0}", outCallLogList.size());
        return outCallLogList;
    }

    /**
     * Returns the start time of the newest row, or -1 when the table is empty, no database is
     * available or the query fails.
     */
    public long queryLastCallLogTime() {
        long ret = -1L;
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[query]sqLiteDatabaseOptional.isPresent false");
            return ret;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            String[] columns = {COL_CALL_START_TIME};
            cursor = db.query(TBL_FAMILY_CALL_LOG, columns, null, null, null, null, FINAL_SORTORDER);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getLong(cursor.getColumnIndex(COL_CALL_START_TIME));
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[query]queryLastCallLogTime catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return ret;
    }

    public int getCallLogCount() {
        // Counts the entries visible after contact filtering, with 0 meaning no time bound, so
        // this can be lower than the raw row count.
        return filterBaseInfoByTime(0).size();
    }

    /**
     * Filters the light rows: a call is kept if its remote number equals the local device id, or
     * if a contact with that number has a non-zero add time no later than the call start.
     * beforeTime 0 disables the time bound. The newest-first order from queryCallLogBaseInfo is
     * kept.
     */
    private List<ContactSyncBase> filterBaseInfoByTime(long beforeTime) {
        List<ContactSyncBase> outCallLogBaseInfoList = new ArrayList<>();

        // Query the list of contact base information
        List<ContactBaseInfo> allContactList =
            DbManagerOfPhoneBook.getInstance().queryAllContactBaseInfos();

        // Query the basic information list of all call records
        List<ContactSyncBase> originalCallLogBaseInfoList = queryCallLogBaseInfo();

        // 获取本机备注
        String localDeviceRemark = EnContactInfoUtil.getLocalDeviceId();

        long contactId;
        long contactTime;
        for (ContactSyncBase contactSyncBase : originalCallLogBaseInfoList) {
            // Holds the call start time, read from operateTime, despite its name.
            contactId = contactSyncBase.getOperateTime();
            String remark = contactSyncBase.getPhoneNumber();
            // 晚于指定时间的通话记录不展示
            if (beforeTime != 0L && contactId > beforeTime) {
                continue;
            }
            // 如果自己的备注跟通话记录的备注相同，则增加此通话记录
            if (remark != null && remark.equals(localDeviceRemark)) {
                outCallLogBaseInfoList.add(contactSyncBase);
                continue;
            }
            // 去寻找联系人对应联系人的添加时间
            contactTime = getContactAddTime(allContactList, remark);
            // 如果找不到联系人的添加时间，则不显示通话记录，暂定时间为0
            if (contactTime != 0L && contactId >= contactTime) {
                outCallLogBaseInfoList.add(contactSyncBase);
            }
        }

        Logger.debug(TAG, "outCallLogBaseInfoList={0}", outCallLogBaseInfoList.size());
        return outCallLogBaseInfoList;
    }

    /**
     * Call log, whether to compare
     *
     * @param callLogEntityList Call logs to compare with
     * @return boolean
     */
    public boolean isEqualToDb(List<CallLogEntity> callLogEntityList) {
        // Returns true only when the sizes are equal and every incoming entity matches some stored
        // row through isSameRecord. Each entity is searched across all rows on its own, so two
        // equal entities can both match the same row. An empty or null list returns false.
        boolean validFlag = true;

        if (CollectionUtils.isEmpty(callLogEntityList)) {
            Logger.debug(TAG, "[isEqual]empty callLogEntityList");
            return false;
        }
        List<PhoneBookRecord> records = queryAllCallLogs();
        // 长度不相等，则返回失败
        int getDaoCount = records.size();
        // The size check runs first and skips the nested loop when the counts already differ.
        if (callLogEntityList.size() != getDaoCount) {
            Logger.error(
                TAG,
                "[isEqual] size:{0} not equal getDao size:{1}",
                callLogEntityList.size(),
                getDaoCount);
            return false;
        }

        // 遍历查询所有发过来的，如果数据库get不到，则返回失败
        for (CallLogEntity callLogEntity : callLogEntityList) {
            boolean flag = false;
            for (PhoneBookRecord record : records) {
                if (isSameRecord(record, callLogEntity)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // 验证失败
                validFlag = false;
                break;
            }
        }
        return validFlag;
    }

    /**
     * Loads full rows for the given ids, sorted by start time newest first whatever the order of
     * the ids. An empty id list returns an empty list without running a query.
     */
    private List<PhoneBookRecord> queryDetailCallLogByIds(List<Long> callLogIds) {
        List<PhoneBookRecord> outCallLogList = new ArrayList<>();
        if (CollectionUtils.isEmpty(callLogIds)) {
            Logger.error(TAG, "[queryDetailCallLogByIds]callLogIds is null");
            return outCallLogList;
        }
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[queryDetailCallLogByIds]sqLiteDatabaseOptional.isPresent false");
            return outCallLogList;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            String sql;

            // Each id is written through longValue, so the IN list holds only digits and commas.
            String joinId =
                callLogIds.stream()
                    .map(callLogId -> String.valueOf(callLogId.longValue()))
                    .collect(Collectors.joining(SEQUENCE));

            // Example: ids [7, 3] give "select * from tbl_family_call_log where callLogId in (7,3)
            // order by callStartTime desc" once SORTORDER is appended.
            sql =
                "select * from " + TBL_FAMILY_CALL_LOG + " where " + COL_CALL_LOG_ID + " in (" + joinId
                    + ") order by ";

            sql += SORTORDER;
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PhoneBookRecord callLogEntity = cursorToCallLog(cursor);
                    outCallLogList.add(callLogEntity);
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[queryDetailCallLogByIds]readDataFromAppRestrictDb catch exception.");
        } finally {
            IOUtil.close(cursor);
        }

        Logger.debug(TAG, "queryDetailCallLogByIds outCallLogList={0}", outCallLogList.size());
        return outCallLogList;
    }

    /**
     * Reads addTime, which cursorToBaseInfo filled with the call log id, not a time.
     */
    private List<Long> extractCallLogIds(List<ContactSyncBase> callLogBaseInfoList) {
        if (CollectionUtils.isEmpty(callLogBaseInfoList)) {
            Logger.error(TAG, "[getCallLogIds]callLogBaseInfoList is null");
            return new ArrayList<>();
        }
        return callLogBaseInfoList.stream()
            .map(callLogBaseInfo -> callLogBaseInfo.getAddTime())
            .collect(Collectors.toList());
    }

    /**
     * Maps columns onto PhoneBookRecord: contactId gets the call log id, phoneNumber the local com
     * id, nickName the remote com id and remark the remote phone number. role gets the device
     * type, status the direction, deleteTime the start time, callDeviceNumber the duration,
     * deviceName the reason and addTime the call type. responseOrder is not read. isSameRecord and
     * filterByContacts rely on this mapping.
     */
    private PhoneBookRecord cursorToCallLog(@NonNull Cursor cursor) {
        PhoneBookRecord callLogEntity = new PhoneBookRecord();
        callLogEntity.setContactId(
            cursor.getLong(cursor.getColumnIndex(COL_CALL_LOG_ID)));
        callLogEntity.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COL_LOCAL_DEVICE_COMID)));
        callLogEntity.setNickName(cursor.getString(cursor.getColumnIndex(COL_REMOTE_DEVICE_COMID)));
        callLogEntity.setRemark(cursor.getString(cursor.getColumnIndex(COL_REMOTE_PHONE_NUMBER)));
        callLogEntity.setRole(cursor.getInt(cursor.getColumnIndex(COL_REMOTE_DEVICE_TYPE)));
        callLogEntity.setStatus(cursor.getInt(cursor.getColumnIndex(COL_CALL_DIRECTION)));
        callLogEntity.setDeleteTime(
            cursor.getLong(cursor.getColumnIndex(COL_CALL_START_TIME)));
        callLogEntity.setCallDeviceNumber(cursor.getInt(cursor.getColumnIndex(COL_CALL_DURATION)));
        callLogEntity.setDeviceName(cursor.getString(cursor.getColumnIndex(COL_CALL_REASON)));
        callLogEntity.setAddTime(cursor.getInt(cursor.getColumnIndex(COL_CALL_TYPE)));
        return callLogEntity;
    }

    /**
     * Delete a call record
     *
     * @param callLogId callLogId
     * @return boolean
     */
    public boolean deleteCallLogById(long callLogId) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[delete]sqLiteDatabaseOptional.isPresent false");
            return false;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        db.beginTransaction();
        try {
            // The number of deleted rows is not checked, so the method succeeds even when no row
            // has that id.
            db.delete(
                TBL_FAMILY_CALL_LOG, WHERE_CLAUSE, new String[] {String.valueOf(callLogId)});
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "[delete]delete catch exception.");
            return false;
        } finally {
            db.endTransaction();
        }
        // Returns false when no writable database is available or the delete fails. A missing row
        // still returns true.
        return true;
    }

    /**
     * Query the list of real call records for your family
     *
     * @return list of actual call records
     */
    public List<PhoneBookRecord> getRealCallLogs() {
        List<PhoneBookRecord> originalCallLogList =
            DbManagerOfCallLog.getInstance().queryAllCallLogs();
        if (CollectionUtils.isEmpty(originalCallLogList)) {
            Logger.debug(TAG, "[getRealCallLogs]originalCallLogList is empty");
            return new ArrayList<>();
        }

        // Drops null records and records with no remote phone number, which is held in remark,
        // before contact filtering.
        originalCallLogList.removeIf(
            log -> log == null || TextUtils.isEmpty(log.getRemark()));
        if (CollectionUtils.isEmpty(originalCallLogList)) {
            Logger.debug(TAG, "[getRealCallLogs]originalCallLogList is empty");
            return new ArrayList<>();
        }
        return filterByContacts(originalCallLogList);
    }

    /**
     * Clear call records
     *
     */
    public void clearCallLogs() {
        // Empties the table and then notifies listeners so they reload.
        DatabaseUtil.clearTable(TBL_FAMILY_CALL_LOG);
        Logger.debug(TAG, "notifyChange calllog clear");
        CallLogNotifyUtils.notifyCallLogChanged();
    }

    /**
     * Query by phone number
     *
     * @param phoneNumber Phone number
     * @return Call Record Up
     */
    public Optional<List<PhoneBookRecord>> queryByPhoneNumber(String phoneNumber) {
        return queryWithSelection(CALL_LOG_PHONENUMBER, new String[] {phoneNumber});
    }

    /**
     * Query by caller ID
     *
     * @param callLogId callLogId
     * @return Call Record Up
     */
    public Optional<List<PhoneBookRecord>> queryByCallLogId(Long callLogId) {
        return queryWithSelection(CALL_LOGS_SELECTION, new String[] {String.valueOf(callLogId)});
    }

    /**
     * Shared by the two lookups. An empty Optional means only that no database was available. A
     * query error still gives a present Optional holding the rows read so far. No sort order is
     * applied.
     */
    private Optional<List<PhoneBookRecord>> queryWithSelection(String selection, String[] args) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[query]sqLiteDatabaseOptional.isPresent false");
            return Optional.empty();
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();

        Cursor cursor = null;
        List<PhoneBookRecord> outCallLogList = new ArrayList<>();
        try {
            cursor = db.query(
                TBL_FAMILY_CALL_LOG, PROJECTIONS, selection, args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PhoneBookRecord callLogEntity = cursorToCallLog(cursor);
                    outCallLogList.add(callLogEntity);
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[query]readDataFromAppRestrictDb catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return Optional.of(outCallLogList);
    }

    // Compares a stored record field by field with an entity, stopping at the first difference
    private boolean isSameRecord(PhoneBookRecord bean, CallLogEntity entity) {
        boolean flag = true;
        // The first comparison uses &= and the rest use &&, so checking stops at the first
        // mismatch. Call direction, held in status, is not among the compared fields.
        flag &= (bean.getContactId()
            == entity.getCallLogId());
        flag = flag && (StringUtils.isEqual(bean.getPhoneNumber(), entity.getLocalDeviceComId()));
        flag = flag && (StringUtils.isEqual(bean.getNickName(), entity.getRemoteDeviceComId()));
        flag = flag && (StringUtils.isEqual(bean.getRemark(), entity.getRemotephoneNumber()));
        flag = flag && (bean.getRole() == entity.getRemoteDeviceType());
        flag = flag && (bean.getDeleteTime()
            == entity.getCallStartTime());
        flag = flag && (bean.getCallDeviceNumber() == entity.getCallDuration());
        flag = flag && (StringUtils.isEqual(bean.getDeviceName(), entity.getCallReason()));
        flag = flag && (bean.getAddTime() == entity.getCallType());
        return flag;
    }

    /**
     * Filter family call records
     *
     * @param originalCallLogList original call record list
     * @return filtered list
     */
    public List<PhoneBookRecord> filterByContacts(List<PhoneBookRecord> originalCallLogList) {
        // Keeps calls to or from the local device id, and calls whose remark matches a contact
        // found by EnContactInfoUtil.findContactInList. A matched contact's call is kept unless
        // the contact was added after the call started. Null entries and calls with no matching
        // contact are dropped. Input order is kept.
        List<PhoneBookRecord> finalList = new ArrayList<>();

        if (CollectionUtils.isEmpty(originalCallLogList)) {
            return finalList;
        }

        // 拷贝一份原生通话记录不进行修改
        List<PhoneBookRecord> tmpOriginalCallLogList = new CopyOnWriteArrayList<>(originalCallLogList);

        // 读取联系人列表
        List<EnContactInfo> allEnMyselfContacts = EnContactInfoUtil.copyContactInfos();

        // 获取本机备注
        String localDeviceRemark = EnContactInfoUtil.getLocalDeviceId();

        ContactBaseInfo foundInfo;

        long compareTime;

        // 过滤通话记录
        for (PhoneBookRecord enCallLogEntity : tmpOriginalCallLogList) {
            if (enCallLogEntity == null) {
                continue;
            }

            String remark = enCallLogEntity.getRemark();
            // 如果自己的备注跟通话记录的备注相同，则增加此通话记录
            if (StringUtils.isEqual(remark, localDeviceRemark)) {
                finalList.add(enCallLogEntity);
                continue;
            }

            // 利用通话记录中的联系人备注在联系人List找到对应的联系人信息
            foundInfo = EnContactInfoUtil.findContactInList(remark, allEnMyselfContacts);

            // 如果找不到联系人信息，则不显示通话记录
            if (foundInfo == null) {
                continue;
            }

            // 获取联系人的添加时间
            compareTime = foundInfo.getAddTime();

            // 如若联系人的增加时间比自己记录的通话时间还晚，则不显示通话记录
            if (compareTime != 0L && enCallLogEntity.getDeleteTime()
                < compareTime) {
                continue;
            }

            // 可以展示此通话记录
            finalList.add(enCallLogEntity);
        }

        Logger.debug(TAG, "[filteringCallLogs]finalList is= {0}", finalList.size());
        return finalList;
    }

    /**
     * Returns the add time of the first non-null contact whose phone number equals remark, or 0
     * when none does.
     */
    private long getContactAddTime(List<ContactBaseInfo> allContactList, String remark) {
        return allContactList.stream()
            .filter(contact -> contact != null && contact.getPhoneNumber().equals(remark))
            .findFirst()
            .map(ContactBaseInfo::getAddTime)
            .orElse(0L);
    }

    /**
     * Paging query to get call records
     *
     * @param page Which page to query
     * @param deleteTime 比较的时间
     * @return Paging to get the result
     */
    public List<PhoneBookRecord> pageQuery(int page, long deleteTime) {
        Logger.debug(TAG, "pageQuery page={0}", page);

        List<ContactSyncBase> outCallLogBaseInfoList = filterBaseInfoByTime(deleteTime);

        // Example: page 3 gives a start of 40. A start that CommonUtils.isValidIndex rejects for
        // the filtered list returns an empty list.
        int startIndex = (page - 1) * PAGE_COUNT;
        if (CollectionUtils.isEmpty(outCallLogBaseInfoList)
            || !CommonUtils.isValidIndex(outCallLogBaseInfoList, startIndex)) {
            Logger.warn(TAG, "[pageQuery] outCallLogBaseInfoList is null or startIndex out of range");
            return new CopyOnWriteArrayList<>();
        }

        // The end is exclusive. When it is not a valid index, it is clamped to the list size; for
        // example, 45 entries and page 3 give start 40 and end 45, so 5 records.
        int pageEndPos = startIndex + PAGE_COUNT;
        pageEndPos =
            CommonUtils.isValidIndex(outCallLogBaseInfoList, pageEndPos)
                ? pageEndPos
                : outCallLogBaseInfoList.size();

        // 使用子List，不进行修改
        List<Long> callLogIds =
            extractCallLogIds(outCallLogBaseInfoList.subList(startIndex, pageEndPos));
        // The detail query sorts by start time newest first, the same order as the filtered light
        // list, so the page keeps its order.
        List<PhoneBookRecord> outCallLogList = queryDetailCallLogByIds(callLogIds);
        return new CopyOnWriteArrayList<>(outCallLogList);
    }

    /**
     * Fills only the three light fields; see queryCallLogBaseInfo for which column goes to which
     * field.
     */
    private ContactSyncBase cursorToBaseInfo(@NonNull Cursor cursor) {
        ContactSyncBase callLogBaseInfo = new ContactSyncBase();
        callLogBaseInfo.setAddTime(
            cursor.getLong(cursor.getColumnIndex(COL_CALL_LOG_ID)));
        callLogBaseInfo.setPhoneNumber(
            cursor.getString(cursor.getColumnIndex(COL_REMOTE_PHONE_NUMBER)));
        callLogBaseInfo.setOperateTime(
            cursor.getLong(cursor.getColumnIndex(COL_CALL_START_TIME)));
        return callLogBaseInfo;
    }

    /**
     * Query the call log details starting at the given position of the filtered list, reading at most
     * the given length
     *
     * @param position Starting position
     * @param pageCount Length of data to be read
     * @param deleteTime 比较的时间
     * @return Call log details
     */
    public List<PhoneBookRecord> queryRangeBeforeTime(int position, int pageCount, long deleteTime) {
        // Works like pageQuery but takes any start position and length; for example, position 10
        // and pageCount 5 read filtered entries 10 to 14. The end is clamped to the list size in
        // the same way.
        List<ContactSyncBase> outCallLogBaseInfoList = filterBaseInfoByTime(deleteTime);
        if (CollectionUtils.isEmpty(outCallLogBaseInfoList)
            || !CommonUtils.isValidIndex(outCallLogBaseInfoList, position)) {
            Logger.warn(
                TAG, "[queryRangeRecordsBeforeTime] outCallLogBaseInfoList is null or pos out of range");
            return new CopyOnWriteArrayList<>();
        }

        int pageEndPos = position + pageCount;
        pageEndPos =
            CommonUtils.isValidIndex(outCallLogBaseInfoList, pageEndPos)
                ? pageEndPos
                : outCallLogBaseInfoList.size();

        List<Long> callLogIds =
            extractCallLogIds(outCallLogBaseInfoList.subList(position, pageEndPos));
        List<PhoneBookRecord> outCallLogList = queryDetailCallLogByIds(callLogIds);
        return new CopyOnWriteArrayList<>(outCallLogList);
    }
}
