/*
 * Builds local_device_note_table, which pairs a device identifier with a note, during the database
 * lifecycle. Creation passes two columns to DatabaseUtil with no indexes. An upgrade only logs. A
 * downgrade drops the table and recreates it, so all notes are lost.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建本机设备备注数据库表
 *
 */
public class LocalDeviceNoteTable extends AbstractTableCreateObserver {
    /**
     * 构造函数
     */
    LocalDeviceNoteTable() {
        // The table name given to super is not stored; each method repeats the literal.
        super("local_device_note_table");
    }

    @Override
    protected void onCreateTable(SQLiteDatabase database) {
        if (database == null) {
            Logger.error("TableMakerOfLocalDeviceNote", "createTable fail");
            return;
        }
        Logger.debug("TableMakerOfLocalDeviceNote", "create local_device_note_table");
        DatabaseUtil.createTable(
                database, "local_device_note_table", buildColumns(), null);
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.debug("TableMakerOfLocalDeviceNote", "upgradeTable executed. oldVersion={0}，newVersion={1}", oldVersion, newVersion);
    }

    @Override
    public void onDowngradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.debug("TableMakerOfLocalDeviceNote", "enter downgradeTable.");
        // The drop is needed because the create that follows uses IF NOT EXISTS and would
        // otherwise keep the old table.
        DatabaseUtil.dropTable(database, "local_device_note_table");
        onCreateTable(database);
    }

    /**
     * 构建表字段
     *
     * @return 表字段
     */
    private List<DbColumn> buildColumns() {
        List<DbColumn> columnList = new ArrayList<>(10);
        // UNIQUE permits one row per deviceComId, so a second insert of the same id fails unless a
        // conflict clause is used; SQLite still allows several NULL values.
        columnList.add(
                new DbColumn(
                        "deviceComId", "TEXT UNIQUE"));
        columnList.add(new DbColumn("deviceNote", "TEXT DEFAULT NULL"));
        // There is no declared primary key, so rows are identified by SQLite's implicit rowid.
        return columnList;
    }
}
