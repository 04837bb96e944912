package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作事件
 *
 */
public class DbOperationEvent {
    /**
     * SQLite数据库
     */
    private SQLiteDatabase database;

    /**
     * 旧版本
     */
    private int oldVersion;

    /**
     * 新版本
     */
    private int newVersion;

    /**
     * 数据库操作类型
     */
    private DbOperationType operationType;

    /**
     * get the right database on which DbHelper to operate
     *
     * @return SqLiteDatabase
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * set old version
     *
     * @param oldVersion oldVersion
     */
    public void setOldVersion(int oldVersion) {
        // Set only for UPGRADE and DOWNGRADE events. CREATE events carry 0.
        this.oldVersion = oldVersion;
    }

    /**
     * get old version
     *
     * @return old version
     */
    public int getOldVersion() {
        return oldVersion;
    }

    /**
     * get db operate type
     *
     * @return DbOperationType
     */
    DbOperationType getOperationType() {
        // Package-private, so only this package's observers switch on the operation type.
        return operationType;
    }

    /**
     * set the right database on which DbHelper to operate
     *
     * @param database
     */
    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * get new version
     *
     * @return newVersion
     */
    public int getNewVersion() {
        return newVersion;
    }

    /**
     * set new version
     *
     * @param newVersion
     */
    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * set operation type
     *
     * @param operationType DbOperationType
     */
    void setOperationType(DbOperationType operationType) {
        this.operationType = operationType;
    }
}
