/*
 * Builds the tbl_family_call_log table for the database lifecycle. Creation hands the column list
 * to DatabaseUtil with no indexes. An upgrade only logs. A downgrade drops the table and recreates
 * it empty.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建通话记录数据库表
 */
public class CallLogTable extends AbstractTableCreateObserver {
    /**
     * 默认构造函数
     */
    CallLogTable() {
        // The name passed to super is not stored; the literal is repeated in each method.
        super("tbl_family_call_log");
    }

    @Override
    public void onCreateTable(SQLiteDatabase database) {
        if (database == null) {
            Logger.error("TableMakerOfCallLog", "createTable fail");
            return;
        }
        Logger.debug("TableMakerOfCallLog", "createTable tbl_family_call_log");
        // Creation uses CREATE TABLE IF NOT EXISTS, so an already present table keeps its current
        // columns.
        DatabaseUtil.createTable(database, "tbl_family_call_log", buildColumns(), null);
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.debug("TableMakerOfCallLog", "upgradeTable executed. oldVersion={0}，newVersion={1}", oldVersion, newVersion);
    }

    @Override
    public void onDowngradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.debug("TableMakerOfCallLog", "downgradeTable executed.");
        // Dropping first is what makes the following create take effect, since IF NOT EXISTS would
        // otherwise skip an existing table.
        DatabaseUtil.dropTable(database, "tbl_family_call_log");
        onCreateTable(database);
    }

    /**
     * 构造表列结构
     *
     * @return 表列结构
     */
    private List<DbColumn> buildColumns() {
        List<DbColumn> columnList = new ArrayList<>(10);
        // callLogId auto-increments, so SQLite never reuses an id even after rows are deleted.
        columnList.add(new DbColumn("callLogId", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        // The four NOT NULL text columns have no default, so any insert that omits one of them
        // fails with a constraint error.
        columnList.add(
                new DbColumn(
                        "localDeviceComId", "TEXT NOT NULL"));
        columnList.add(
                new DbColumn(
                        "remoteDeviceComId", "TEXT NOT NULL"));
        columnList.add(
                new DbColumn(
                        "remotePhoneNumber", "TEXT NOT NULL"));
        columnList.add(
                new DbColumn("remoteDeviceType", " INTEGER DEFAULT 0"));
        columnList.add(new DbColumn("callDirection", " INTEGER DEFAULT 0"));
        // A "long" declared type gets NUMERIC affinity in SQLite, not INTEGER, because it contains
        // no "INT".
        columnList.add(new DbColumn("callStartTime", " long DEFAULT 0"));
        columnList.add(new DbColumn("callDuration", " INTEGER DEFAULT 0"));
        columnList.add(
                new DbColumn("callReason", "TEXT NOT NULL"));
        columnList.add(new DbColumn("responseOrder", " long DEFAULT 0"));
        columnList.add(new DbColumn("callType", " INTEGER DEFAULT 0"));
        return columnList;
    }
}
