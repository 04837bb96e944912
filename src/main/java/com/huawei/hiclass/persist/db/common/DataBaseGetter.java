/*
 * Opens the shared database from the DbSqliteOpenHelper singleton in readable or writable mode.
 * Absence of the helper or of the database is reported as an empty Optional rather than as null.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * 数据库获取器
 */
public class DataBaseGetter {
    /**
     * 获取数据库对象，允许为空
     *
     * @param isWritable true为打开可写，false则以可读方式打开
     * @return 数据库对象，可能为空
     */
    public static Optional<SQLiteDatabase> getDatabase(boolean isWritable) {
        // A null helper yields an empty Optional before any open is attempted.
        SQLiteOpenHelper dbOpenHelper = DbSqliteOpenHelper.getInstance();
        if (dbOpenHelper == null) {
            Logger.warn("DataBaseGetter", "DbSqliteOpenHelper is null.");
            return Optional.empty();
        }
        SQLiteDatabase database;
        if (isWritable) {
            // The first open can run the helper's onCreate, onUpgrade or onDowngrade, and so fire
            // the table callbacks.
            database = dbOpenHelper.getWritableDatabase();
        } else {
            database = dbOpenHelper.getReadableDatabase();
        }
        // 需要判断此刻数据库对象是否为空
        if (database == null) {
            Logger.error("DataBaseGetter", "getSqLiteDatabase() return null.");
        }
        // ofNullable turns a null database into an empty Optional for callers.
        return Optional.ofNullable(database);
    }
}
