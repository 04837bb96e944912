/*
 * Owns the single SQLiteOpenHelper for the database file "hieduvoip.db" at schema version 10119.
 * The framework calls onCreate, onUpgrade or onDowngrade on the first readable or writable open
 * when the stored version differs or the file is new. Each callback checks for null and then
 * forwards to the DbChangeNotifier singleton, which hands the event to every registered table
 * observer. Table creation and migration therefore live in the observers, not here.
 */
package com.huawei.hiclass.persist.db.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DataSafeUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 数据库打开帮助类
 *
 */
public class DbSqliteOpenHelper extends SQLiteOpenHelper {
    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile DbSqliteOpenHelper instance;
    private static final Object lock = new Object();

    private DbSqliteOpenHelper(Context context) {
        // Raising this version makes the next open call onUpgrade; lowering it makes the next open
        // call onDowngrade.
        super(context, "hieduvoip.db", null, 10119);
    }

    /**
     * get instance of the class
     *
     * @return DbSqliteOpenHelper
     */
    public static DbSqliteOpenHelper getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance =
                            new DbSqliteOpenHelper(ApplicationUtil.getApplication().getBaseContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (null == database) {
            Logger.error(
                    "DbSqliteOpenHelper", "UserDbSqliteOpenHelper onCreate, database is null");
            return;
        }
        // The security level is applied to the database file path only when the file is first
        // created, before any table is built.
        DataSafeUtils.setSecurityLevel(database.getPath());
        Logger.info("DbSqliteOpenHelper", "onCreate database begin ...");
        DbChangeNotifier.getInstance().dispatchCreate(database);
        Logger.info("DbSqliteOpenHelper", "onCreate database end.");
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (null == database) {
            Logger.error(
                    "DbSqliteOpenHelper", "UserDbSqliteOpenHelper onDowngrade, database is null");
            return;
        }
        Logger.info(
                "DbSqliteOpenHelper",
                "onDowngrade database begin. FROM newVersion = {0} to oldVersion = {1}.",
                oldVersion,
                newVersion);
        // On downgrade, the table classes shown here drop their table and recreate it empty.
        DbChangeNotifier.getInstance().dispatchDowngrade(database, oldVersion, newVersion);
        Logger.info("DbSqliteOpenHelper", "onDowngrade database end.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (null == database) {
            Logger.error(
                    "DbSqliteOpenHelper", "UserDbSqliteOpenHelper onUpgrade, database is null");
            return;
        }
        Logger.info(
                "DbSqliteOpenHelper",
                "onUpgrade database begin. FROM oldVersion = {0} to newVersion = {1}.",
                oldVersion,
                newVersion);
        // On upgrade, the table classes shown here only log, so their existing tables are left
        // unchanged.
        DbChangeNotifier.getInstance().dispatchUpgrade(database, oldVersion, newVersion);
        Logger.info("DbSqliteOpenHelper", "onUpgrade database end.");
    }
}
