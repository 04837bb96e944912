/*
 * Stores whiteboard sharing data in three SQLite tables reached through a shared dbHelper: t_wbs
 * holds one row per sharing record, t_wbs_page holds pages keyed by rid and page_id, and
 * t_page_ssf holds shot fragments keyed by rid, page_id and ssf_id. Record rows are written by
 * putRecordValues and read by readRecord, so those two share one column mapping; page and fragment
 * rows are mapped inline in each method. Every read of t_wbs filters on wb_screenshot = 0. The
 * single-row insert, update and delete on t_wbs call ProviderNotifyUtils.notifyRecordChanged
 * afterwards; release and the page and fragment writes do not.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.DbOperatorBase;
import com.huawei.hiclass.classroom.wbds.ProviderNotifyUtils;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.common.model.page.PageInfo;
import com.huawei.hiclass.common.model.page.SqlQuery;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * RemoteSharingDbOperatorImpl
 *
 */
public class RemoteSharingDbOperatorImpl extends DbOperatorBase implements RemoteSharingDbOperator {
    @Override
    public void init(Context context) {
        Logger.info("RemoteSharingDbOperatorImpl", "initDb mRsSqlLiteOpenHelper");
        // The helper is fetched only while dbHelper is still null, so repeated init calls keep the
        // existing instance.
        if (dbHelper == null) {
            dbHelper = WbsDatabaseHelper.getInstance();
        }
    }

    /**
     * update SharingRecord
     *
     * @param record instance
     */
    @Override
    public void deleteSharingRecord(WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "updateWbsRecord --> record is null");
            return;
        }
        checkDbInitialized();

        // Overwrites every mapped column of the row whose _id equals record.getRecordId(); when no
        // row has that id, the update changes nothing and raises no error.
        ContentValues values = new ContentValues();
        putRecordValues(record, values);
        dbHelper.getWritableDatabase().update("t_wbs", values,
                "_id=?", new String[]{String.valueOf(record.getRecordId())});
        ProviderNotifyUtils.notifyRecordChanged();
    }

    /**
     * insert SharingRecord
     *
     * @param record instance
     * @return return row id
     */
    @Override
    public int getRecordId(WhiteBoardSharingRecord record) {
        if (record == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "insertWbsRecord --> wbsRecord is null");
            return -1;
        }
        checkDbInitialized();

        ContentValues values = new ContentValues();
        // putRecordValues never sets _id, so SQLite assigns a new row id on this insert.
        putRecordValues(record, values);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("t_wbs", null, values);
        // Stays -1 when the cursor has no row, which is the same value returned for a null record.
        int rowId = -1;
        // last_insert_rowid() reports the last row id inserted on this connection; selecting it
        // from t_wbs yields one row per table row, all with the same value, so reading the first
        // row is enough.
        try (Cursor cursor = db.rawQuery("select last_insert_rowid() from t_wbs", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                rowId = cursor.getInt(0);
            }
        }
        Logger.debug("RemoteSharingDbOperatorImpl", "insertWbsRecord auto_id= " + rowId);
        ProviderNotifyUtils.notifyRecordChanged();
        return rowId;
    }

    /**
     * query SharingRecord
     *
     * @param recordId row id
     * @return instance
     */
    @Override
    public WhiteBoardSharingRecord getRecord(int recordId) {
        checkDbInitialized();
        if (dbHelper == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "queryWbsRecord mRsSqlLiteOpenHelper is null");
            return null;
        }

        // Stays null when no row has this _id or when that row's wb_screenshot is not 0.
        WhiteBoardSharingRecord record = null;
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_wbs",
                null,
                "_id=? and wb_screenshot=?",
                new String[]{String.valueOf(recordId), "0"}, null, null,
                null)) {
            // Only the first matching row is read into the record.
            if (cursor != null && cursor.moveToNext()) {
                record = new WhiteBoardSharingRecord();
                readRecord(cursor, record);
            }
        }
        return record;
    }

    /**
     * query all SharingRecords
     *
     * @return list of SharingRecords
     */
    @Override
    public List<WhiteBoardSharingRecord> getAllRecords() {
        checkDbInitialized();
        List<WhiteBoardSharingRecord> recordList = new ArrayList<>();
        if (dbHelper == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "queryAllWbsRecord mRsSqlLiteOpenHelper is null");
            return recordList;
        }

        // Newest records come first because rows are sorted by happen_time descending; an empty
        // table gives an empty list.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_wbs", null,
                "wb_screenshot=?",
                new String[]{"0"}, null, null, "happen_time desc ")) {
            while (cursor != null && cursor.moveToNext()) {
                WhiteBoardSharingRecord record = new WhiteBoardSharingRecord();
                readRecord(cursor, record);
                recordList.add(record);
            }
        }
        Logger.info("RemoteSharingDbOperatorImpl", "queryAllWbsRecord:{0}", recordList.size());
        return recordList;
    }

    /**
     * delete All Records
     */
    @Override
    public void release() {
        checkDbInitialized();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The three deletes run in one transaction: if any throws, setTransactionSuccessful is
        // skipped and endTransaction rolls all of them back, so the tables are either all emptied
        // or left as they were.
        db.beginTransaction();
        try {
            // Fragments and pages are deleted before the records they refer to by rid.
            db.delete("t_page_ssf", null, null);
            db.delete("t_wbs_page", null, null);
            db.delete("t_wbs", null, null);
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException exception) {
            Logger.warn("RemoteSharingDbOperatorImpl", "deleteAllRecords::delete catch exception");
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByRecordId(int recordId) {
        checkDbInitialized();
        // Removes the pages and fragments of one record but leaves its t_wbs row; deleteById
        // removes that row. No change notification is sent here.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("t_wbs_page", "rid=?",
                new String[]{String.valueOf(recordId)});
        db.delete("t_page_ssf", "rid=?",
                new String[]{String.valueOf(recordId)});

    }

    /**
     * Booleans are stored as 1 or 0 and readRecord turns them back with == 1; any other stored
     * value reads as false.
     */
    private void putRecordValues(WhiteBoardSharingRecord record, ContentValues values) {
        values.put("happen_time", record.getTime());
        values.put("user_name", record.getUserName());
        values.put("is_sync", record.isSynchronized() ? 1 : 0);
        values.put("course", record.getCourse());
        values.put("subject", record.getSubject());
        values.put("cur_page_id", record.getCurrentPageId());
        values.put("tn_png_path", record.getThumbnailPath());
        values.put("wb_type", record.getWhiteBoardType());
        values.put("wb_screenshot", record.getScreenShot());
        values.put("is_landscape", record.isLandscape() ? 1 : 0);
        values.put("wb_width", record.getWidth());
        values.put("wb_height", record.getHeight());
        values.put("wb_version", record.getVersion());
        values.put("uuid", record.getUUID());
    }

    @Override
    public void insertItem(WhiteBoardContent wbsPage) {
        if (wbsPage == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "insertWbsPage --> wbsPage is null");
            return;
        }
        checkDbInitialized();

        // Page columns map from WhiteBoardContent as contentId to rid, pageNumber to page_id,
        // contentType to rwb_mode and title to pen_ctn_path; getItem, queryItems and updateItem
        // use the same mapping.
        ContentValues values = new ContentValues();
        values.put("rid", wbsPage.getContentId());
        values.put("page_id", wbsPage.getPageNumber());
        values.put("rwb_mode", wbsPage.getContentType());
        values.put("pen_ctn_path", wbsPage.getTitle());
        dbHelper.getWritableDatabase().insert("t_wbs_page", null, values);
    }

    /**
     * delete SharingRecord
     *
     * @param recordId row number
     */
    @Override
    public void deleteById(int recordId) {
        checkDbInitialized();
        // Deletes only the t_wbs row; its pages and fragments stay until deleteByRecordId is
        // called for the same id.
        dbHelper.getWritableDatabase().delete("t_wbs",
                "_id=?", new String[]{String.valueOf(recordId)});
        ProviderNotifyUtils.notifyRecordChanged();
    }

    private void readRecord(Cursor cursor, WhiteBoardSharingRecord record) {
        // Columns are found by name through getColumnIndex, so the order of columns in the cursor
        // does not matter.
        record.setRecordId(
                cursor.getInt(cursor.getColumnIndex("_id")));
        record.setTime(
                cursor.getLong(cursor.getColumnIndex("happen_time")));
        record.setUserName(
                cursor.getString(cursor.getColumnIndex("user_name")));
        record.setIsSynchronized(
                cursor.getInt(cursor.getColumnIndex("is_sync")) == 1);
        record.setCourse(
                cursor.getString(cursor.getColumnIndex("course")));
        record.setSubject(
                cursor.getString(cursor.getColumnIndex("subject")));
        record.setCurrentPageId(
                cursor.getInt(cursor.getColumnIndex("cur_page_id")));
        record.setThumbnailPath(
                cursor.getString(cursor.getColumnIndex("tn_png_path")));
        record.setWhiteBoardType(
                cursor.getInt(cursor.getColumnIndex("wb_type")));
        record.setScreenShot(
                cursor.getInt(cursor.getColumnIndex("wb_screenshot")));
        record.setIsLandscape(
                cursor.getInt(cursor.getColumnIndex("is_landscape")) == 1);
        record.setWidth(cursor.getInt(cursor.getColumnIndex("wb_width")));
        record.setHeight(cursor.getInt(cursor.getColumnIndex("wb_height")));
        record.setVersion(cursor.getInt(cursor.getColumnIndex("wb_version")));
        // A blank uuid is replaced by a fresh random one that is not written back, so two reads of
        // such a row give different UUIDs until the record is saved again through putRecordValues.
        String uuId = cursor.getString(cursor.getColumnIndex("uuid"));
        record.setUUID(StringUtils.isBlankString(uuId) ? UUID.randomUUID().toString() : uuId);
    }

    /**
     * query page
     *
     * @param recordId sharingRecord Id
     * @param pageId   page Id
     * @return WhiteBoardContent
     */
    @Override
    public WhiteBoardContent getItem(int recordId, int pageId) {
        checkDbInitialized();
        if (dbHelper == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "queryWbsPage mRsSqlLiteOpenHelper is null");
            return null;
        }

        WhiteBoardContent wbsPage = null;
        // Returns null when the record has no page with this page_id; otherwise only the first
        // matching row is read.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_wbs_page",
                null, "rid=? and page_id=?",
                new String[]{String.valueOf(recordId), String.valueOf(pageId)}, null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                wbsPage = new WhiteBoardContent();
                wbsPage.setContentId(
                        cursor.getInt(cursor.getColumnIndex("rid")));
                wbsPage.setPageNumber(
                        cursor.getInt(cursor.getColumnIndex("page_id")));
                wbsPage.setContentType(
                        cursor.getInt(cursor.getColumnIndex("rwb_mode")));
                wbsPage.setTitle(
                        cursor.getString(cursor.getColumnIndex("pen_ctn_path")));
            }
        }
        return wbsPage;
    }

    /**
     * deleteRecord
     *
     * @param recordId sharingRecord id
     * @param pageId   page id
     * @param ssfId    ssf id
     */
    @Override
    public void deleteRecord(int recordId, int pageId, int ssfId) {
        checkDbInitialized();
        // Removes at most the fragments matching the full three-part key; rows of other pages of
        // the same record are untouched.
        dbHelper.getWritableDatabase().delete("t_page_ssf",
                "rid=? and page_id=? and ssf_id=?",
                new String[]{String.valueOf(recordId), String.valueOf(pageId), String.valueOf(ssfId)});
    }

    @Override
    public int countByIds(List<Integer> recordIds) {
        int count = 0;
        // Returns 0 for a null or empty id list or a null helper; this method checks dbHelper
        // directly instead of calling checkDbInitialized.
        if (CollectionUtils.isEmpty(recordIds) || dbHelper == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "recordIds or mSqLiteOpenHelper is null");
            return count;
        }

        // Ids are joined into a comma list and placed in an IN clause, e.g. [3, 7, 12] gives "_id
        // in (3,7,12) and wb_screenshot = 0"; duplicates such as [5, 5] still count row 5 once.
        String intStr = recordIds.stream().map(integer -> String.valueOf(integer.intValue()))
                .collect(Collectors.joining(","));
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(1) as count from t_wbs"
                + " where _id in (" + intStr
                + ") and wb_screenshot = 0", null)) {
            // A count(1) query always returns exactly one row, so moveToFirst succeeds and an
            // empty match reads as 0.
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        Logger.debug("RemoteSharingDbOperatorImpl", "getTotalCountByIds count={0}", count);
        return count;
    }

    /**
     * The row key (rid, page_id, ssf_id) comes from getRecordId, getPageId and getId.
     * insertRecord, queryRecord, queryRecords and deleteRecord use the same mapping, so all of
     * them must change together.
     */
    @Override
    public void updateRecord(@NonNull WhiteBoardShotFragment whiteboardShotFragment) {
        checkDbInitialized();
        ensurePageSsfTable();
        // The key columns are rewritten with the same values used in the where clause, so the key
        // never changes; when no row matches, nothing is written and insertRecord must have been
        // called first.
        ContentValues values = new ContentValues();
        values.put("rid", whiteboardShotFragment.getRecordId());
        values.put("page_id", whiteboardShotFragment.getPageId());
        values.put("ssf_id", whiteboardShotFragment.getId());
        values.put("ssf_path", whiteboardShotFragment.getPath());
        values.put("rp_l", whiteboardShotFragment.getDisplayRect().left);
        values.put("rp_t", whiteboardShotFragment.getDisplayRect().top);
        values.put("rp_r", whiteboardShotFragment.getDisplayRect().right);
        values.put("rp_b", whiteboardShotFragment.getDisplayRect().bottom);
        values.put("tlt_x", whiteboardShotFragment.getTranslationX());
        values.put("tlt_y", whiteboardShotFragment.getTranslationY());
        // ssf_order is taken from getOrder and is what queryRecords sorts by. It is never
        // read back into the fragment.
        values.put("ssf_order", whiteboardShotFragment.getOrder());
        dbHelper.getWritableDatabase().update("t_page_ssf", values,
                "rid=? and page_id=? and ssf_id=?",
                new String[]{String.valueOf(whiteboardShotFragment.getRecordId()), String.valueOf(whiteboardShotFragment
                        .getPageId()), String.valueOf(whiteboardShotFragment.getId())});
    }

    @Override
    public int countAll() {
        // Fetches the helper itself, as init does, instead of calling checkDbInitialized.
        if (dbHelper == null) {
            dbHelper = WbsDatabaseHelper.getInstance();
        }

        int count = 0;
        try (Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery("select count(1) as count from t_wbs where wb_screenshot = 0"
                , null)) {
            // The aggregate yields one row even on an empty table, where count is 0.
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        Logger.debug("RemoteSharingDbOperatorImpl", "countAll count={0}", count);
        return count;
    }

    /**
     * A null or empty list leaves the selection unchanged, so no id filter is applied; e.g. [4, 9]
     * appends " and _id in (4,9)".
     */
    private void appendRecordIds(StringBuilder selection, List<Integer> recordIds) {
        if (!CollectionUtils.isEmpty(recordIds)) {
            String intStr = recordIds.stream().map(integer -> String.valueOf(integer.intValue()))
                    .collect(Collectors.joining(","));
            Logger.debug("RemoteSharingDbOperatorImpl", "appendRecordIdsSelection\uff1aids={0}", intStr);
            selection.append(" and ")
                    .append("_id in (")
                    .append(intStr)
                    .append(")");
        }
    }

    private String buildPageQuerySql(WhiteBoardPageInfo pageInfo) {
        // getPageIndex is used directly as the row offset, not multiplied by the page size.
        int startPos = pageInfo.getPageIndex();
        int length = pageInfo.getPageSize();
        long lastQueryTime = pageInfo.getTimestamp();
        List<Integer> recordIds = pageInfo.getPageIds();
        Logger.debug("RemoteSharingDbOperatorImpl", "startPos={0}, length={1}, lastQueryTime={2}", startPos, length,
                lastQueryTime);

        StringBuilder selection = new StringBuilder().append("wb_screenshot").append(" = 0");
        // A timestamp of 0 means no time bound; any other value keeps only records at or before
        // it, so records stamped later do not shift the offsets of later pages.
        if (lastQueryTime != 0L) {
            selection.append(" and ").append("happen_time").append(" <= ").append(lastQueryTime);
        }
        appendRecordIds(selection, recordIds);
        SqlQuery.Builder sqlBuilder = new SqlQuery.Builder();
        sqlBuilder.setTable("t_wbs");
        sqlBuilder.setWhere(selection.toString());
        sqlBuilder.setOrderBy("happen_time  desc");
        // The limit text is "offset, count": pageIndex 20 and pageSize 10 give "20, 10", which in
        // SQLite skips the first 20 matching rows and returns the next 10.
        sqlBuilder.setLimit(startPos + ", " + length);
        String sql = sqlBuilder.build().getQuery();
        Logger.debug("RemoteSharingDbOperatorImpl", "getSQL:sql={0}", sql);
        return sql;
    }

    @Override
    public List<WhiteBoardSharingRecord> queryRange(PageInfo pageInfo) {
        List<WhiteBoardSharingRecord> wbsRecords = new ArrayList<>();
        // Any PageInfo that is not a WhiteBoardPageInfo, including null, gives an empty list.
        if (!(pageInfo instanceof WhiteBoardPageInfo)) {
            Logger.warn("RemoteSharingDbOperatorImpl", "wrong object");
            return wbsRecords;
        }

        if (dbHelper == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "pageQueryBefore mSqLiteOpenHelper is null");
            return wbsRecords;
        }

        // The query text is built from numbers only, so rawQuery is given no bind arguments.
        String sql = buildPageQuerySql((WhiteBoardPageInfo) pageInfo);
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null)) {
            while (cursor != null && cursor.moveToNext()) {
                WhiteBoardSharingRecord record = new WhiteBoardSharingRecord();
                readRecord(cursor, record);
                wbsRecords.add(record);
            }
        }
        Logger.debug("RemoteSharingDbOperatorImpl", "pageQuery: size={0}", wbsRecords.size());
        return wbsRecords;
    }

    @Override
    public void updateItem(WhiteBoardContent widgetInfo) {
        if (widgetInfo == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "updateWbsPage --> wbsPage is null");
            return;
        }

        checkDbInitialized();
        ensureWbsPageTable();

        ContentValues values = new ContentValues();
        values.put("rid", widgetInfo.getContentId());
        values.put("page_id", widgetInfo.getPageNumber());
        values.put("rwb_mode", widgetInfo.getContentType());
        values.put("pen_ctn_path", widgetInfo.getTitle());
        // Matches the page by rid and page_id; when no such page exists, nothing is updated and no
        // row is created.
        dbHelper.getWritableDatabase().update("t_wbs_page", values,
                "rid=? and page_id=?",
                new String[]{String.valueOf(widgetInfo.getContentId()), String.valueOf(widgetInfo.getPageNumber())});
    }

    /**
     * queryWbsPage
     *
     * @param recordId sharingRecord Id
     * @return list of WbsPage
     */
    @Override
    public List<WhiteBoardContent> queryItems(int recordId) {
        checkDbInitialized();
        List<WhiteBoardContent> wbsPages = new ArrayList<>();
        if (dbHelper == null) {
            Logger.warn("RemoteSharingDbOperatorImpl", "queryWbsPage mRsSqlLiteOpenHelper is null");
            return wbsPages;
        }

        // Pages come back sorted by page_id ascending; a record without pages gives an empty list.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_wbs_page",
                null, "rid=?", new String[]{String.valueOf(recordId)}, null, null,
                "page_id")) {
            while (cursor != null && cursor.moveToNext()) {
                WhiteBoardContent wbsPage = new WhiteBoardContent();
                wbsPage.setContentId(cursor.getInt(cursor.getColumnIndex("rid")));
                wbsPage.setPageNumber(
                        cursor.getInt(cursor.getColumnIndex("page_id")));
                wbsPage.setContentType(
                        cursor.getInt(cursor.getColumnIndex("rwb_mode")));
                wbsPage.setTitle(
                        cursor.getString(cursor.getColumnIndex("pen_ctn_path")));
                wbsPages.add(wbsPage);
            }
        }
        return wbsPages;
    }

    /**
     * insertRecord
     *
     * @param shotFragment WhiteboardShotFragment
     */
    @Override
    public void insertRecord(@NonNull WhiteBoardShotFragment shotFragment) {
        checkDbInitialized();
        ensurePageSsfTable();
        // Uses the same column mapping as updateRecord, with the display rectangle split into
        // rp_l, rp_t, rp_r and rp_b and the translations stored in tlt_x and tlt_y.
        ContentValues values = new ContentValues();
        values.put("rid", shotFragment.getRecordId());
        values.put("page_id", shotFragment.getPageId());
        values.put("ssf_id", shotFragment.getId());
        values.put("ssf_path", shotFragment.getPath());
        values.put("rp_l", shotFragment.getDisplayRect().left);
        values.put("rp_t", shotFragment.getDisplayRect().top);
        values.put("rp_r", shotFragment.getDisplayRect().right);
        values.put("rp_b", shotFragment.getDisplayRect().bottom);
        values.put("tlt_x", shotFragment.getTranslationX());
        values.put("tlt_y", shotFragment.getTranslationY());
        values.put("ssf_order", shotFragment.getOrder());
        dbHelper.getWritableDatabase().insert("t_page_ssf", null, values);
    }

    /**
     * queryRecord
     *
     * @param recordId sharingRecord id
     * @param pageId   page id
     * @param ssfId   whiteboard shot id
     * @return WhiteboardShotFragment
     */
    @Override
    public WhiteBoardShotFragment queryRecord(int recordId, int pageId, int ssfId) {
        checkDbInitialized();
        WhiteBoardShotFragment shotFragment = null;
        // Returns null when no fragment has this exact rid, page_id and ssf_id; otherwise only the
        // first match is read.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_page_ssf",
                null,
                "rid=? and page_id=? and ssf_id=?",
                new String[]{String.valueOf(recordId), String.valueOf(pageId), String.valueOf(ssfId)},
                null, null, null)) {
            if (cursor != null && cursor.moveToNext()) {
                shotFragment = new WhiteBoardShotFragment();
                shotFragment.setRecordId(cursor.getInt(cursor.getColumnIndex("rid")));
                shotFragment.setPageId(
                        cursor.getInt(cursor.getColumnIndex("page_id")));
                shotFragment.setId(cursor.getInt(cursor.getColumnIndex("ssf_id")));
                shotFragment.setPath(cursor.getString(cursor.getColumnIndex("ssf_path")));
                // A new Rect is filled from the four stored edges, so the returned fragment never
                // shares a rectangle with any other object.
                Rect rect = new Rect();
                rect.left = cursor.getInt(cursor.getColumnIndex("rp_l"));
                rect.top = cursor.getInt(cursor.getColumnIndex("rp_t"));
                rect.right = cursor.getInt(cursor.getColumnIndex("rp_r"));
                rect.bottom = cursor.getInt(cursor.getColumnIndex("rp_b"));
                shotFragment.setDisplayRect(rect);
                shotFragment.setTranslationX(cursor.getFloat(cursor.getColumnIndex("tlt_x")));
                shotFragment.setTranslationY(cursor.getFloat(cursor.getColumnIndex("tlt_y")));
            }
        }
        return shotFragment;
    }

    /**
     * queryRecords
     *
     * @param recordId sharingRecord id
     * @param pageId   page id
     * @return list of WhiteboardShotFragment
     */
    @Override
    public List<WhiteBoardShotFragment> queryRecords(@NonNull int recordId, @NonNull int pageId) {
        checkDbInitialized();
        List<WhiteBoardShotFragment> shotFragments = new ArrayList<>();
        // Fragments are returned in ascending ssf_order; a page without fragments gives an empty
        // list.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("t_page_ssf",
                null,
                "rid=? and page_id=?",
                new String[]{String.valueOf(recordId), String.valueOf(pageId)}, null, null,
                "ssf_order")) {
            while (cursor != null && cursor.moveToNext()) {
                WhiteBoardShotFragment fragment = new WhiteBoardShotFragment();
                fragment.setRecordId(cursor.getInt(cursor.getColumnIndex("rid")));
                fragment.setPageId(
                        cursor.getInt(cursor.getColumnIndex("page_id")));
                fragment.setId(
                        cursor.getInt(cursor.getColumnIndex("ssf_id")));
                fragment.setPath(
                        cursor.getString(cursor.getColumnIndex("ssf_path")));
                // Each fragment gets its own Rect built from the four edge columns, as queryRecord
                // does.
                Rect rect = new Rect();
                rect.left = cursor.getInt(cursor.getColumnIndex("rp_l"));
                rect.top = cursor.getInt(cursor.getColumnIndex("rp_t"));
                rect.right = cursor.getInt(cursor.getColumnIndex("rp_r"));
                rect.bottom = cursor.getInt(cursor.getColumnIndex("rp_b"));
                fragment.setDisplayRect(rect);
                fragment.setTranslationX(cursor.getFloat(cursor.getColumnIndex("tlt_x")));
                fragment.setTranslationY(cursor.getFloat(cursor.getColumnIndex("tlt_y")));
                shotFragments.add(fragment);
            }
        }
        return shotFragments;
    }

    private void ensurePageSsfTable() {
        // No-op
    }

    private void ensureWbsPageTable() {
        // No-op
    }
}
