/*
 * A content provider for one path, "person", on a single table. Query, insert, delete and update
 * each check the path, then get a database from DataBaseGetter (false for query, true for writes).
 * They return null or 0 when the path does not match or no database is available. Writes that
 * change rows notify observers of the same URI that query cursors watch.
 */
package com.huawei.hiclass.student.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.db.common.DataBaseGetter;

import java.util.Optional;

/**
 * Contact (teacher) store served at content://com.huawei.hiclass.student.database.ContactDataAbility/person, on the
 * phone book table that the app database helper creates.
 */
public class ContactDataAbility extends ContentProvider {
    private static final String TAG = "ContactDataAbility";

    private static final String TABLE = "tbl_family_phone_book";

    @Override
    public boolean onCreate() {
        // No database is opened here; each operation fetches one when it is called.
        Logger.info(TAG, "onCreate");
        return true;
    }

    private static boolean isPersonPath(Uri uri) {
        // Only the last segment is compared, so any authority or earlier path passes. A row URI
        // such as ".../person/5" ends in "5" and is rejected.
        return uri != null && StringUtils.isEqual("person", uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        if (!isPersonPath(uri)) {
            Logger.warn(TAG, "query: path is not matched");
            return null;
        }
        Optional<SQLiteDatabase> database = DataBaseGetter.getDatabase(false);
        if (!database.isPresent()) {
            return null;
        }
        // Unlike the other operations, a null cursor from an unavailable database never reaches
        // here, so the cursor is always non-null at this point.
        Cursor cursor = database.get().query(TABLE, columns, selection, selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            // Registering the request URI lets notifyChange on that same URI after a write tell
            // this cursor's observers that the data changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isPersonPath(uri) || values == null) {
            Logger.warn(TAG, "insert: path is not matched");
            return null;
        }
        Optional<SQLiteDatabase> database = DataBaseGetter.getDatabase(true);
        if (!database.isPresent()) {
            return null;
        }
        long rowId = database.get().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on error, so a failed insert returns null and sends no
        // notification.
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri);
        // The new row id is appended to the request URI, e.g. rowId 5 gives ".../person/5".
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isPersonPath(uri)) {
            Logger.warn(TAG, "delete: path is not matched");
            return 0;
        }
        Optional<SQLiteDatabase> database = DataBaseGetter.getDatabase(true);
        // With no database the count is 0, so observers are not notified. A null selection deletes
        // every row.
        int count = database.map(db -> db.delete(TABLE, selection, selectionArgs)).orElse(0);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isPersonPath(uri) || values == null) {
            Logger.warn(TAG, "update: path is not matched");
            return 0;
        }
        Optional<SQLiteDatabase> database = DataBaseGetter.getDatabase(true);
        // As in delete, zero rows changed or no database means no notification.
        int count = database.map(db -> db.update(TABLE, values, selection, selectionArgs)).orElse(0);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
