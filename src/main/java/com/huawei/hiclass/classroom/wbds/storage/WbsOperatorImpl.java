/*
 * Implements WbsOperator over the shared WbsDatabaseHelper held in the inherited dbHelper field.
 * Record rows in t_wbs are built from a WhiteBoardSharingRecord's getters on insert and update,
 * and turned back into one by readRecord on reads. initDb sets dbHelper, while count sets it
 * itself if unset, and queryRange returns an empty list when it is unset. Paging and counting
 * consider only rows whose wb_screenshot is 1, newest first by happen_time; findRecord accepts any
 * nonzero wb_screenshot.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.classroom.wbds.DbOperatorBase;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.model.page.SqlQuery;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * base class for accessing database.
 *
 */
public class WbsOperatorImpl extends DbOperatorBase implements WbsOperator {
    private static final String TAG = "ScreenshotOperatorImpl";

    @Override
    public void initDb(Context context) {
        if (context == null) {
            Logger.error(TAG, "initDb null");
            return;
        }
        // The context is used only for the null check; the helper always comes from the singleton,
        // and a helper already set is kept.
        if (dbHelper == null) {
            dbHelper = WbsDatabaseHelper.getInstance();
        }
    }

    @Override
    public void deleteRecord(int index) {
        checkDbInitialized();

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Deletes by primary key _id; an id with no row deletes nothing and raises no error.
        sqLiteDatabase.delete("t_wbs", "_id=?",
            new String[] {String.valueOf(index)});
    }

    @Override
    public int insertRecord(WhiteBoardSharingRecord wbsRecord) {
        if (wbsRecord == null) {
            Logger.warn(TAG, "insertWbsRecord --> wbsRecord is null");
            return -1;
        }
        checkDbInitialized();

        // is_landscape, wb_width, wb_height, wb_version and uuid are not put here, so a new row
        // takes the table defaults: a device-dependent is_landscape, 0 for the sizes and version,
        // NULL for uuid.
        ContentValues cv = new ContentValues();
        cv.put("happen_time", wbsRecord.getTime());
        cv.put("user_name", wbsRecord.getUserName());
        cv.put("is_sync", wbsRecord.isSynchronized() ? 1 : 0);
        cv.put("course", wbsRecord.getCourse());
        cv.put("subject", wbsRecord.getSubject());
        cv.put("cur_page_id", wbsRecord.getCurrentPageId());
        cv.put("tn_png_path", wbsRecord.getThumbnailPath());
        cv.put("wb_type", wbsRecord.getWhiteBoardType());
        cv.put("wb_screenshot", wbsRecord.getScreenShot());

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.insert("t_wbs", null, cv);

        // last_insert_rowid() is the rowid of the latest insert on this connection, which for
        // t_wbs equals _id. The FROM clause repeats that value once per table row, and only the
        // first is read. autoId stays -1 if no row comes back.
        String sql = "select last_insert_rowid() from t_wbs";
        int autoId = -1;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                autoId = cursor.getInt(0);
            }
            cursor.close();
        }
        Logger.debug(TAG, "insertWbsRecord auto_id= {0}", autoId);
        return autoId;
    }

    @Override
    public WhiteBoardSharingRecord findRecord(int recordId) {
        checkDbInitialized();

        if (dbHelper == null) {
            Logger.warn(TAG, "queryWbsRecord mRsSqlLiteOpenHelper is null");
            return null;
        }
        WhiteBoardSharingRecord record = null;

        // Matches the id only when wb_screenshot is nonzero, otherwise record stays null.
        // try-with-resources closes the cursor even if readRecord throws.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_wbs", null, "_id=? and wb_screenshot!=?",
                new String[]{String.valueOf(recordId), "0"}, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                record = readRecord(cursor);
            }
        }
        return record;
    }

    /**
     * pageIndex is used as a row offset, not a page number. Example: index 20, size 10, timestamp
     * T gives where "wb_screenshot = 1 and happen_time <= T", order "happen_time desc" and limit
     * "20, 10", which in SQLite skips 20 rows and returns the next 10. Fixing T across pages keeps
     * rows added later from shifting the offsets.
     */
    private String buildRangeSql(PageInfo pageInfo) {
        int startPos = pageInfo.getPageIndex();
        int length = pageInfo.getPageSize();
        long lastQueryTime = pageInfo.getTimestamp();
        Logger.debug(TAG, "startPos={0}, length={1}, lastQueryTime={2}", startPos, length, lastQueryTime);
        StringBuilder whereSql = new StringBuilder();
        whereSql.append("wb_screenshot").append(" = 1");

        // 0 means no time bound
        if (lastQueryTime != 0L) {
            whereSql.append(" and ").append("happen_time").append(" <= ").append(lastQueryTime);
        }

        SqlQuery.Builder builder = new SqlQuery.Builder();
        builder.setTable("t_wbs");
        builder.setWhere(whereSql.toString());
        builder.setOrderBy("happen_time  desc");
        // The numbers are concatenated straight into the SQL, so no bind arguments are passed to
        // rawQuery.
        builder.setLimit(startPos + ", " + length);
        String sql = builder.build().getQuery();
        Logger.info(TAG, "getSQL sql:{0}", sql);
        return sql;
    }

    @Override
    public void updateRecord(WhiteBoardSharingRecord wbsRecord) {
        if (wbsRecord == null) {
            Logger.warn(TAG, "updateWbsRecord --> record is null");
            return;
        }
        checkDbInitialized();

        ContentValues cv = new ContentValues();
        cv.put("happen_time", wbsRecord.getTime());
        cv.put("user_name", wbsRecord.getUserName());
        cv.put("is_sync", wbsRecord.isSynchronized() ? 1 : 0);
        cv.put("course", wbsRecord.getCourse());
        cv.put("subject", wbsRecord.getSubject());
        cv.put("cur_page_id", wbsRecord.getCurrentPageId());
        cv.put("tn_png_path", wbsRecord.getThumbnailPath());
        cv.put("wb_type", wbsRecord.getWhiteBoardType());
        cv.put("wb_screenshot", wbsRecord.getScreenShot());
        Logger.debug(TAG, "updateWbsRecord:{0}", wbsRecord.getScreenShot());

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        sqLiteDatabase.update("t_wbs", cv, "_id=?",
                new String[] {String.valueOf(wbsRecord.getRecordId())});
    }

    @Override
    public List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo) {
        List<WhiteBoardSharingRecord> records = new ArrayList<>();

        if (dbHelper == null) {
            Logger.warn(TAG, "queryRangeRecordsBeforeTime mRsSqlLiteOpenHelper is null");
            return records;
        }

        String selectSql = buildRangeSql(pageInfo);
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selectSql, null)) {
            if (cursor != null) {
                // Rows are appended in the query's order, newest happen_time first; no match
                // leaves the list empty rather than null.
                while (cursor.moveToNext()) {
                    WhiteBoardSharingRecord wbsRecord = readRecord(cursor);
                    records.add(wbsRecord);
                }
            }
        }
        Logger.info(TAG, "queryScreenshotRangeRecords:{0}", records.size());
        return records;
    }

    @Override
    public int count() {
        // Unlike the other methods, count fetches the singleton itself, so it works even before
        // initDb.
        if (dbHelper == null) {
            dbHelper = WbsDatabaseHelper.getInstance();
        }
        int count = 0;
        String sql = "select count(1) as count from t_wbs where wb_screenshot = 1";
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Reads the aliased column by name. count(1) always yields one row, and count
                    // stays 0 only if the cursor is null or empty.
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        }
        return count;
    }

    /**
     * Expects the cursor positioned on a row that has all of these columns, looked up by name.
     * is_sync is stored as 1 or 0, and any value other than 1 becomes false. is_landscape, the
     * size columns, wb_version and uuid are not read.
     */
    private WhiteBoardSharingRecord readRecord(Cursor cursor) {
        WhiteBoardSharingRecord wbsRecord = new WhiteBoardSharingRecord();
        wbsRecord.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
        wbsRecord.setTime(cursor.getLong(cursor.getColumnIndex("happen_time")));
        wbsRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        int isSync = cursor.getInt(cursor.getColumnIndex("is_sync"));
        wbsRecord.setIsSynchronized(isSync == 1);

        wbsRecord.setCourse(cursor.getString(cursor.getColumnIndex("course")));

        wbsRecord.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        wbsRecord.setCurrentPageId(cursor.getInt(cursor.getColumnIndex("cur_page_id")));
        wbsRecord.setThumbnailPath(cursor.getString(cursor.getColumnIndex("tn_png_path")));
        wbsRecord.setWhiteBoardType(cursor.getInt(cursor.getColumnIndex("wb_type")));
        wbsRecord.setScreenShot(cursor.getInt(cursor.getColumnIndex("wb_screenshot")));
        return wbsRecord;
    }
}
