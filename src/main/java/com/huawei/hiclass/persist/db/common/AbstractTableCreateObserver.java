/*
 * Receives database lifecycle events and routes each one to a per-table hook. An Observable calls
 * update with a payload, and any payload that is not a DbOperationEvent is ignored. Otherwise the
 * event's operation type selects onCreateTable, onUpgradeTable or onDowngradeTable, and the
 * event's database and versions are passed along. The three hooks do nothing by default, so a
 * subclass overrides only the stages its table needs. The constructor takes a table name but does
 * not store it.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.common.utils.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * 数据库建表抽象观察者
 *
 */
public abstract class AbstractTableCreateObserver implements Observer {
    /**
     * 构造函数
     *
     * @param tableName 表名
     */
    AbstractTableCreateObserver(String tableName) {
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observable may deliver other payloads, so only DbOperationEvent instances are handled
        // and everything else returns silently.
        if (!(data instanceof DbOperationEvent)) {
            return;
        }
        DbOperationEvent dbOperationEvent = (DbOperationEvent) data;
        DbOperationType dbOperationType = dbOperationEvent.getOperationType();
        switch (dbOperationType) {
            case CREATE:
                onCreateTable(dbOperationEvent.getDatabase());
                break;

            case UPGRADE:
                // Upgrade and downgrade both receive the old and new version numbers exactly as
                // the event carries them.
                onUpgradeTable(
                        dbOperationEvent.getDatabase(),
                        dbOperationEvent.getOldVersion(),
                        dbOperationEvent.getNewVersion());
                break;

            case DOWNGRADE:
                onDowngradeTable(
                        dbOperationEvent.getDatabase(),
                        dbOperationEvent.getOldVersion(),
                        dbOperationEvent.getNewVersion());
                break;
            // Logs a type that no case handles, so the method still returns normally.
            default:
                Logger.warn("AbstractTableCreateObserver", "update get invalid operate type = {0}", dbOperationType);
                break;
        }
    }

    /**
     * create table
     *
     * @param database database
     */
    protected void onCreateTable(SQLiteDatabase database) {}

    /**
     * downgrade table
     *
     * @param database database
     */
    protected void onDowngradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {}

    /**
     * upgrade table
     *
     * @param database database
     */
    protected void onUpgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {}
}
