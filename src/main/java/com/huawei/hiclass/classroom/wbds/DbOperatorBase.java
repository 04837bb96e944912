/*
 * Wraps transaction control on a SQLiteOpenHelper that subclasses assign to dbHelper. Callers are
 * expected to call beginTransaction, then markTransactionSuccessful once the work succeeds, then
 * endTransaction. Each of those three logs and does nothing when dbHelper is null, while
 * checkDbInitialized throws instead.
 */
package com.huawei.hiclass.classroom.wbds;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hiclass.common.utils.Logger;

public class DbOperatorBase {
    protected SQLiteOpenHelper dbHelper = null;

    public void beginTransaction() {
        if (dbHelper == null) {
            Logger.error("DbOperatorBaseImpl", "SqLiteOpenHelper is null error.");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Starts the transaction in IMMEDIATE rather than EXCLUSIVE mode.
        db.beginTransactionNonExclusive();
    }

    public void markTransactionSuccessful() {
        if (dbHelper == null) {
            Logger.error("DbOperatorBaseImpl", "SqLiteOpenHelper is null error.");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // SQLite commits on endTransaction only if this flag was set; without it the work is
            // rolled back. A failure here, such as no transaction being in progress, is logged and
            // swallowed.
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.error("DbOperatorBaseImpl", "setTransactionSuccessful catch an Exception");
        }
    }

    public void endTransaction() {
        if (dbHelper == null) {
            Logger.error("DbOperatorBaseImpl", "SqLiteOpenHelper is null error.");
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.endTransaction();
    }

    /**
     * Unlike the transaction methods, this fails fast with a RuntimeException when dbHelper is
     * unset.
     */
    public void checkDbInitialized() {
        if (this.dbHelper == null) {
            RuntimeException runtimeException = new RuntimeException("Remote sharing db not initialized");
            Logger.error("DbOperatorBaseImpl", "Remote sharing db not initialized");
            throw runtimeException;
        }
    }
}
