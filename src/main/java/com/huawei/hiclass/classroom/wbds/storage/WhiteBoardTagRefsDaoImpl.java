/*
 * A SQLite store for the links between whiteboard sharing records and tags, kept in table
 * t_wbs_tag (wbs_id, tag_id, tag_type, with rid read back on lookups). It uses the singleton
 * WbsDatabaseHelper and hands it to the inherited dbHelper, so the base class begin, mark and end
 * transaction calls act on the same database. Inserts and per-record deletes run between
 * beginTransaction and endTransaction. Reads either count links per (tag_id, tag_type) or return
 * links whose tag_id is in a given set.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.classroom.wbds.DbOperatorBase;
import com.huawei.hiclass.classroom.wbds.domain.ThreeIds;
import com.huawei.hiclass.classroom.wbds.domain.TripleIds;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteBoardTagRefsDaoImpl extends DbOperatorBase implements WhiteBoardTagRefsDao {
    private final WbsDatabaseHelper sharedDbHelper = WbsDatabaseHelper.getInstance();

    {
        // Field initializers and this block run in textual order after the superclass constructor,
        // so sharedDbHelper is already set when it is copied into dbHelper.
        dbHelper = sharedDbHelper;
    }

    @Override
    public void deleteTagRefsByRecord(Integer wbsId) {
        if (wbsId == null) {
            return;
        }
        beginTransaction();
        sharedDbHelper.getWritableDatabase()
                .execSQL("delete from t_wbs_tag where wbs_id = " + wbsId);
        markTransactionSuccessful();
        endTransaction();
    }

    @Override
    public void insertTagRefs(List<TripleIds> tagRefs) {
        if (tagRefs == null || tagRefs.isEmpty()) {
            return;
        }

        beginTransaction();
        SQLiteDatabase db = sharedDbHelper.getWritableDatabase();
        // Field order matches buildTagRefs: first is the record id, second the tag type, third the
        // tag id; (12, 1, 3) stores wbs_id 12, tag_type 1, tag_id 3.
        for (TripleIds tagRef : tagRefs) {
            Integer wbsId = tagRef.getFirst();
            Integer tagId = tagRef.getThird();
            Integer tagType = tagRef.getSecond();
            ContentValues cv = new ContentValues();
            cv.put("wbs_id", wbsId);
            cv.put("tag_id", tagId);
            cv.put("tag_type", tagType);
            // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, and that
            // result is not checked.
            db.insert("t_wbs_tag", null, cv);
        }
        markTransactionSuccessful();
        endTransaction();
    }

    @Override
    public List<ThreeIds> queryTagCounts() {
        SQLiteDatabase bd = sharedDbHelper.getReadableDatabase();
        // count(1) counts links per (tag_id, tag_type); tag 3 of type 1 linked to records 12 and
        // 15 yields ThreeIds(3, 1, 2).
        Cursor cursor = bd.rawQuery(
                "select distinct tag_id, tag_type, count(1) as tag_count from t_wbs_tag group by tag_id, tag_type",
                null);
        if (cursor == null) {
            return new ArrayList<>();
        }

        List<ThreeIds> res = new ArrayList<>();
        while (cursor.moveToNext()) {
            int tagId = cursor.getInt(
                    cursor.getColumnIndex("tag_id"));
            int tagType = cursor.getInt(
                    cursor.getColumnIndex("tag_type"));
            int count = cursor.getInt(cursor.getColumnIndex("tag_count"));
            Logger.info("WhiteBoardTagRefsDaoImpl", "queryAllTagInfo: tag_id {0}, tag_type {1}, count: {2}",
                    tagId, tagType, count);
            res.add(new ThreeIds(tagId, tagType, count));
        }

        cursor.close();
        return res;
    }

    @Override
    public void deleteAllTagRefs() {
        SQLiteDatabase db = sharedDbHelper.getWritableDatabase();
        // Runs outside a transaction; SQLException and IllegalStateException are logged and
        // swallowed, so callers cannot see a failure.
        try {
            db.delete("t_wbs_tag", null, null);
        } catch (SQLException | IllegalStateException e) {
            Logger.warn("WhiteBoardTagRefsDaoImpl", "deleteAllRecordTags::delete catch exception");
        }
    }

    @Override
    public List<TripleIds> queryTagRefsByTagIds(Set<Integer> tagIds) {
        if (tagIds == null || tagIds.isEmpty()) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = sharedDbHelper.getReadableDatabase();
        // A set {3, 7} becomes "3,7", so the clause reads tag_id in (3,7); an empty set returns
        // before any query.
        String tagIdStr = tagIds.stream().map(i -> String.valueOf(i.intValue()))
                .collect(Collectors.joining(","));
        // Grouping by wbs_id gives one row per record even when it matches several tags, and
        // SQLite takes the non-grouped columns from an arbitrary row of that group.
        Cursor cursor =
                db.rawQuery("select * from t_wbs_tag where tag_id in (" + tagIdStr + ")" +
                        " group by wbs_id", null);

        List<TripleIds> tagRefs = new ArrayList<>();
        while (cursor.moveToNext()) {
            int tagId = cursor.getInt(
                    cursor.getColumnIndex("tag_id"));
            int tagType = cursor.getInt(
                    cursor.getColumnIndex("tag_type"));
            int wbsId = cursor.getInt(
                    cursor.getColumnIndex("wbs_id"));
            int id = cursor.getInt(
                    cursor.getColumnIndex("rid"));
            // The four-argument constructor receives rid, wbs_id, tag_type and tag_id in that
            // order, unlike the three-argument form used for inserts.
            tagRefs.add(new TripleIds(id, wbsId, tagType, tagId));
        }
        cursor.close();
        return tagRefs;
    }
}
