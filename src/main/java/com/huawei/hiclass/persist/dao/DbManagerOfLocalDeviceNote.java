/*
 * Reads the note stored for a device communication id from the local device note table, and
 * empties that table, through one lazily created shared instance.
 */
package com.huawei.hiclass.persist.dao;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.db.common.DataBaseGetter;
import com.huawei.hiclass.persist.db.common.DatabaseUtil;
import com.huawei.secure.android.common.util.IOUtil;

import java.util.Optional;

public class DbManagerOfLocalDeviceNote {
    private static final String TAG = "DbManagerOfLocalDeviceNote";

    /**
     * Returned when no database is available, no row matches or the query fails.
     */
    private static final String EMPTY_STRING = "";

    private static final String LOCAL_DEVICE_NOTE_TABLE = "local_device_note_table";

    private static final String COMID = "deviceComId";

    private static final String DEVICENOTE = "deviceNote";

    private static final String COMID_CONDITION = "deviceComId = ?";

    private static final Object LOCK = new Object();

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DbManagerOfLocalDeviceNote instance;

    private DbManagerOfLocalDeviceNote() {}

    /**
     * Get Instance
     *
     * @return DbManagerOfLocalDeviceNote
     */
    public static DbManagerOfLocalDeviceNote getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DbManagerOfLocalDeviceNote();
                }
            }
        }
        return instance;
    }

    /**
     * Query by device ID
     *
     * @param deviceComId 设备ID
     * @return 本地设备备注
     */
    @NonNull
    public synchronized String queryNoteByDeviceId(String deviceComId) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[queryById]sqLiteDatabaseOptional.isPresent false");
            return EMPTY_STRING;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        // The read runs inside a transaction that is ended in finally, after the cursor is closed.
        db.beginTransaction();
        Cursor cursor = null;
        String note = EMPTY_STRING;
        try {
            cursor = db.query(LOCAL_DEVICE_NOTE_TABLE,
                new String[] {COMID, DEVICENOTE}, COMID_CONDITION,
                new String[] {deviceComId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the id, the note of the last row the cursor visits wins.
                do {
                    note = cursor.getString(cursor.getColumnIndex(DEVICENOTE));
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[queryById]LocalDeviceNotes query catch exception.");
        } finally {
            IOUtil.close(cursor);
            db.endTransaction();
        }
        return note;
    }

    /**
     * Clear the local device remarks
     */
    public void clearLocalDeviceNotes() {
        // Empties the table without sending any change notification.
        DatabaseUtil.clearTable(LOCAL_DEVICE_NOTE_TABLE);
    }
}
