/*
 * Defines and maintains tbl_video_call_device, a twenty-column table whose column names match the
 * fields of CallDevice. Creation passes buildColumns to DatabaseUtil.createTable. Upgrade either
 * creates the missing table or adds the one column newer than the rest. Downgrade drops and
 * recreates the table, losing every row. Both create and upgrade return early after logging when
 * the database is null.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频通话设备信息表
 *
 */
public class VideoDeviceTableMaker extends AbstractTableCreateObserver {
    /**
     * Holds the same twenty names as buildColumns but in a different order, so an index into this
     * array is not the column's position in the table.
     */
    public static final String[] columnNames = {"id", "deviceType", "userName", "deviceId", "deviceTypeName",
        "isPrivate", "deviceModel", "profileStr", "profile", "phoneNumber", "selectedNumberList", "deviceComId",
        "policyStr", "policy", "deviceNotes", "deviceStatus", "shareAccountIdList", "nickName", "latestLoginTime",
        "deviceOrder"};

    /**
     * The table name passed to the superclass is repeated as a literal in each statement below, so
     * a rename must change every one of them.
     */
    VideoDeviceTableMaker() {
        super("tbl_video_call_device");
    }

    @Override
    public void onCreateTable(SQLiteDatabase database) {
        if (database == null) {
            Logger.error("TableMakerOfVideoDevice", "createTable fail");
            return;
        }
        Logger.debug("TableMakerOfVideoDevice", "createTable tbl_video_call_device");
        DatabaseUtil.createTable(database, "tbl_video_call_device", buildColumns(), null);
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase database, int oldVersionCode, int newVersionCode) {
        // Logged before the null check, so the version codes are recorded even when the upgrade is
        // then skipped.
        Logger.debug("TableMakerOfVideoDevice", "upgradeTable executed. oldVersion={0}，newVersion={1}",
            oldVersionCode, newVersionCode);
        if (database == null) {
            Logger.error("TableMakerOfVideoDevice", "upgradeTable executed failed --> null database!");
            return;
        }
        // Only one branch runs. A freshly created table already has every column, so
        // addMissingColumns is needed only when the table existed before.
        if (!DatabaseUtil.isTableExists(database, "tbl_video_call_device")) {
            onCreateTable(database);
            Logger.debug("TableMakerOfVideoDevice", "table not exists, createTable executed.");
        } else {
            addMissingColumns(database);
            Logger.debug("TableMakerOfVideoDevice", "table exists, upgradeTable executed.");
        }
    }

    @Override
    public void onDowngradeTable(SQLiteDatabase database, int oldVersionCode, int newVersionCode) {
        Logger.debug("TableMakerOfVideoDevice", "downgradeTable executed.");
        // Drops every stored device whatever the two version codes are, then rebuilds the table
        // with the current columns.
        DatabaseUtil.dropTable(database, "tbl_video_call_device");
        onCreateTable(database);
    }

    private List<DbColumn> buildColumns() {
        // The initial capacity of 10 is only a hint; the list grows to hold all twenty
        // definitions.
        List<DbColumn> columns = new ArrayList<>(10);

        columns.add(new DbColumn("id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new DbColumn("userName", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("nickName", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("deviceId", "TEXT DEFAULT NULL"));
        // Integer flags, counters and the order default to 0, while the text columns default to
        // NULL.
        columns.add(new DbColumn("deviceType", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("deviceTypeName", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("isPrivate", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("deviceModel", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("profileStr", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("profile", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("phoneNumber", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("selectedNumberList", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("deviceComId", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("policyStr", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("policy", "TEXT DEFAULT NULL"));
        // Under SQLite's affinity rules, the declared type long gets NUMERIC affinity, which still
        // stores whole-number timestamps as integers.
        columns.add(new DbColumn("latestLoginTime", " long DEFAULT 0"));
        columns.add(new DbColumn("deviceNotes", "TEXT DEFAULT NULL"));
        // Stored as TEXT, while CallDevice holds the status as a DeviceStatus enum, so reading and
        // writing code has to convert between the two.
        columns.add(new DbColumn("deviceStatus", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("shareAccountIdList", "TEXT DEFAULT NULL"));
        columns.add(new DbColumn("deviceOrder", " INTEGER DEFAULT 0"));

        return columns;
    }

    private void addMissingColumns(SQLiteDatabase database) {
        // deviceOrder is the only column added on upgrade. A new column added to buildColumns
        // therefore needs its own existence check like this one, or older tables will lack it.
        boolean isExist =
            DatabaseUtil.isTableColumnExists(database, "tbl_video_call_device", "deviceOrder");
        if (!isExist) {
            DatabaseUtil.execSqlBean(database, new DbSqlBean(
                "ALTER TABLE  tbl_video_call_device ADD COLUMN  deviceOrder INTEGER DEFAULT 0"));
        }
    }
}
