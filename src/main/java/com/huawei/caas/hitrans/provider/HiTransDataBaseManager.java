/*
 * Keeps one row per sent file in a local SQLite table, holding its peer, path, hash path, length
 * and the offset the peer has reached. findCaasFileSync looks up a row by peer, path and hash.
 * insertFtsFileSync adds a row and writes the new row id back into the object, and
 * updateFtsFileSync and deleteFtsFileSync then use that id to address the row. The database opens
 * on first use, and every method does nothing, or returns null, while the engine has no context.
 */
package com.huawei.caas.hitrans.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspLog;

/**
 * Stores the offsets of the files being sent, so that a send broken off resumes where the peer
 * stopped. Calls run on the caller's thread.
 */
public final class HiTransDataBaseManager {
    private static final String TAG = "HiFts_DbMgr";

    private static final String DATABASE_NAME = "hitrans.db";

    private static final String TABLE = "fts_file";

    private static final HiTransDataBaseManager INSTANCE = new HiTransDataBaseManager();

    /**
     * Made on the first call to database() and then kept; that method's lock guards it.
     */
    private SQLiteOpenHelper mHelper;

    private HiTransDataBaseManager() {
    }

    public static HiTransDataBaseManager getInstance() {
        return INSTANCE;
    }

    public CaasFtsFile findCaasFileSync(FindFtsFileEntity entity) {
        SQLiteDatabase db = database();
        if (db == null || entity == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, null, "remote_com_id = ? AND file_path = ? AND hash_file_path = ?",
                new String[] {entity.getRemoteComId(), entity.getFilePath(), entity.getShaFileTag()},
                null, null, null)) {
            // An empty result gives null; when several rows match, only the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            CaasFtsFile file = new CaasFtsFile();
            file.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            file.setRemoteComId(cursor.getString(cursor.getColumnIndexOrThrow("remote_com_id")));
            file.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
            file.setHashFilePath(cursor.getString(cursor.getColumnIndexOrThrow("hash_file_path")));
            file.setFileLength(cursor.getLong(cursor.getColumnIndexOrThrow("file_length")));
            file.setFileOffset(cursor.getLong(cursor.getColumnIndexOrThrow("file_offset")));
            return file;
        }
    }

    public void insertFtsFileSync(CaasFtsFile file) {
        SQLiteDatabase db = database();
        if (db != null && file != null) {
            // SQLiteDatabase.insert returns -1 on failure, so the id then becomes -1, and later
            // updates or deletes by id match no row.
            file.setId(db.insert(TABLE, null, values(file)));
        }
    }

    public void updateFtsFileSync(CaasFtsFile file) {
        SQLiteDatabase db = database();
        if (db != null && file != null) {
            // Rows are addressed by id alone, so an object never inserted or found keeps id 0 and
            // changes nothing.
            db.update(TABLE, values(file), "_id = ?", new String[] {String.valueOf(file.getId())});
        }
    }

    public void deleteFtsFileSync(CaasFtsFile file) {
        SQLiteDatabase db = database();
        if (db != null && file != null) {
            db.delete(TABLE, "_id = ?", new String[] {String.valueOf(file.getId())});
        }
    }

    /**
     * The id is left out, so SQLite assigns it on insert and an update never rewrites it.
     */
    private static ContentValues values(CaasFtsFile file) {
        ContentValues values = new ContentValues();
        values.put("remote_com_id", file.getRemoteComId());
        values.put("file_path", file.getFilePath());
        values.put("hash_file_path", file.getHashFilePath());
        values.put("file_length", file.getFileLength());
        values.put("file_offset", file.getFileOffset());
        return values;
    }

    private synchronized SQLiteDatabase database() {
        if (mHelper == null) {
            Context context = HwCaasEngine.getContext();
            if (context == null) {
                UspLog.e(TAG, "no context for the database");
                return null;
            }
            // Version 1 with an empty onUpgrade, so raising the version would leave the table as
            // it is.
            mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "remote_com_id TEXT, file_path TEXT, hash_file_path TEXT, "
                            + "file_length INTEGER, file_offset INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Opened through the helper on each call; the helper keeps the open database and creates
        // the table the first time.
        return mHelper.getWritableDatabase();
    }
}
