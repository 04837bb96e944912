/*
 * Builds the tbl_call_device table through DatabaseUtil whenever the database lifecycle dispatches
 * to it. Creation assembles the column definitions in buildColumns and creates the table with no
 * indexes. An upgrade only logs, so an existing table keeps its columns across version increases.
 * A downgrade drops the table and builds it again empty, so every stored row is lost. The public
 * columnNames array holds the same 19 names that buildColumns defines, but in a different order.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建通话设备数据库表
 */
public class CallDeviceTable extends AbstractTableCreateObserver {
    /**
     * CallDeviceTable字段数组
     */
    public static final String[] columnNames = {
        "id",
        "deviceType",
        "userName",
        "deviceId",
        "deviceTypeName",
        "isPrivate",
        "deviceModel",
        "profileStr",
        "profile",
        "phoneNumber",
        "selectedNumberList",
        "deviceComId",
        "policyStr",
        "policy",
        "deviceNotes",
        "deviceStatus",
        "shareAccountIdList",
        "nickName",
        "latestLoginTime"
    };

    /**
     * 构造函数
     */
    CallDeviceTable() {
        // The name given to super is not kept, so each method repeats the table-name literal.
        super("tbl_call_device");
    }

    @Override
    public void onCreateTable(SQLiteDatabase database) {
        // A null database only logs, and no table is created.
        if (database == null) {
            Logger.error("TableMakerOfCallDevice", "createTable fail");
            return;
        }
        Logger.debug("TableMakerOfCallDevice", "createTable tbl_call_device");
        // Passing null for the index columns means only the CREATE TABLE statement runs.
        DatabaseUtil.createTable(database, "tbl_call_device", buildColumns(), null);
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        // No schema change happens on upgrade, so columns added here later will not reach a table
        // that already exists.
        Logger.debug("TableMakerOfCallDevice", "upgradeTable executed. oldVersion={0}，newVersion={1}", oldVersion, newVersion);
    }

    @Override
    public void onDowngradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger.debug("TableMakerOfCallDevice", "downgradeTable executed. oldVersion={0}", oldVersion);
        // The recreate on the next line runs whatever dropTable returns; because creation uses IF
        // NOT EXISTS, a table that survives the drop is left as it was.
        DatabaseUtil.dropTable(database, "tbl_call_device");
        onCreateTable(database);
    }

    /**
     * 构造DbColumn列表
     *
     * @return DbColumn列表
     */
    private List<DbColumn> buildColumns() {
        // Capacity 10 is only an initial size; the list grows to hold all 19 columns.
        List<DbColumn> columnList = new ArrayList<>(10);
        columnList.add(new DbColumn("id", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columnList.add(new DbColumn("userName", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("nickName", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("deviceId", "TEXT DEFAULT NULL"));
        // The leading space yields a double space in the generated SQL, such as "deviceType
        // INTEGER DEFAULT 0", which SQLite accepts.
        columnList.add(new DbColumn("deviceType", " INTEGER DEFAULT 0"));
        columnList.add(new DbColumn("deviceTypeName", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("isPrivate", " INTEGER DEFAULT 0"));
        columnList.add(new DbColumn("deviceModel", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("profileStr", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("profile", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("phoneNumber", "TEXT DEFAULT NULL"));
        columnList.add(
                new DbColumn("selectedNumberList", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("deviceComId", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("policyStr", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("policy", "TEXT DEFAULT NULL"));
        // Under SQLite affinity rules, a declared type of "long" contains none of INT, CHAR, CLOB,
        // TEXT, BLOB, REAL, FLOA or DOUB, so the column gets NUMERIC affinity.
        columnList.add(new DbColumn("latestLoginTime", " long DEFAULT 0"));
        columnList.add(new DbColumn("deviceNotes", "TEXT DEFAULT NULL"));
        columnList.add(new DbColumn("deviceStatus", "TEXT DEFAULT NULL"));
        columnList.add(
                new DbColumn("shareAccountIdList", "TEXT DEFAULT NULL"));
        return columnList;
    }
}
