/*
 * Defines and maintains the SQLite table tbl_family_phone_book through the create, upgrade and
 * downgrade hooks inherited from AbstractTableCreateObserver. Creation builds ten column
 * definitions in buildColumns and hands them to DatabaseUtil.createTable. Upgrade creates the
 * table if it is absent, then adds any later columns an older schema lacks, so existing rows are
 * kept. Downgrade drops the table and recreates it empty.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.sqlite.SQLiteDatabase;

import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 家人手机通讯录表
 *
 */
public class PhoneBookTableMaker extends AbstractTableCreateObserver {
    /**
     * Holds the same ten names, in the same order, as the columns that buildColumns defines.
     */
    public static final String[] columnNames = {"contactId", "phoneNumber", "nickName", "role", "remark",
        "deleteTime", "status", "operateTime", "addTime", "callDeviceNumber"};

    public static final String[] indexColumns = {"phoneNumber", "addTime"};

    /**
     * The table name given to the superclass is repeated as a literal in every statement below, so
     * renaming the table means changing all of them.
     */
    PhoneBookTableMaker() {
        super("tbl_family_phone_book");
    }

    @Override
    public void onCreateTable(SQLiteDatabase database) {
        // A null database is only logged: nothing is created and no exception reaches the caller.
        if (database == null) {
            Logger.error("TableMakerOfPhoneBook", "createTable fail");
            return;
        }
        Logger.debug("TableMakerOfPhoneBook", "createTable tbl_family_phone_book");
        DatabaseUtil.createTable(database, "tbl_family_phone_book", buildColumns(), null);
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (database == null) {
            Logger.error("TableMakerOfPhoneBook", "upgradeTable executed failed --> null database!");
            return;
        }
        Logger.debug("TableMakerOfPhoneBook", "upgradeTable executed.");
        // When upgrading from a schema that never had this table, it is created here. The column
        // checks that follow then find every column present and add nothing.
        if (!DatabaseUtil.isTableExists(database, "tbl_family_phone_book")) {
            onCreateTable(database);
        }
        // This runs even right after onCreateTable, which is why each ALTER below is guarded by
        // its own existence check.
        addMissingColumns(database);
    }

    @Override
    public void onDowngradeTable(SQLiteDatabase database, int oldVersionCode, int newVersionCode) {
        // Dropping and recreating discards every stored contact, whatever the two version codes
        // are.
        Logger.debug("TableMakerOfPhoneBook", "downgradeTable executed.");
        DatabaseUtil.dropTable(database, "tbl_family_phone_book");
        onCreateTable(database);
    }

    private void addMissingColumns(SQLiteDatabase database) {
        // status is added together with deleteTime, so the presence of deleteTime alone decides
        // whether both columns are added.
        boolean isExist = DatabaseUtil.isTableColumnExists(database, "tbl_family_phone_book", "deleteTime");
        if (!isExist) {
            DatabaseUtil.execSqlBean(database, new DbSqlBean(
                "ALTER TABLE  tbl_family_phone_book ADD COLUMN  deleteTime INTEGER DEFAULT 0"));
            DatabaseUtil.execSqlBean(database, new DbSqlBean(
                "ALTER TABLE  tbl_family_phone_book ADD COLUMN  status INTEGER DEFAULT 0"));
        }
        // Each later column is checked and added separately, so a table from any earlier schema
        // ends with the same ten columns. Existing rows read the DEFAULT 0 value for a column
        // added this way.
        isExist = DatabaseUtil.isTableColumnExists(database, "tbl_family_phone_book", "operateTime");
        if (!isExist) {
            DatabaseUtil.execSqlBean(database, new DbSqlBean(
                "ALTER TABLE  tbl_family_phone_book ADD COLUMN  operateTime INTEGER DEFAULT 0"));
        }
        isExist = DatabaseUtil.isTableColumnExists(database, "tbl_family_phone_book", "addTime");
        if (!isExist) {
            DatabaseUtil.execSqlBean(database, new DbSqlBean(
                "ALTER TABLE  tbl_family_phone_book ADD COLUMN  addTime INTEGER DEFAULT 0"));
        }
        isExist = DatabaseUtil.isTableColumnExists(database, "tbl_family_phone_book", "callDeviceNumber");
        if (!isExist) {
            DatabaseUtil.execSqlBean(database, new DbSqlBean(
                "ALTER TABLE  tbl_family_phone_book ADD COLUMN  callDeviceNumber INTEGER DEFAULT 0"));
        }
    }

    private List<DbColumn> buildColumns() {
        List<DbColumn> columns = new ArrayList<>(10);

        // contactId is assigned by SQLite on insert. phoneNumber is UNIQUE, so a second row with
        // an equal number violates the constraint.
        columns.add(new DbColumn("contactId", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new DbColumn("phoneNumber", "TEXT UNIQUE"));
        // nickName and remark are NOT NULL with no default, so every insert must supply both.
        columns.add(new DbColumn("nickName", "TEXT NOT NULL"));
        columns.add(new DbColumn("role", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("remark", "TEXT NOT NULL"));

        columns.add(new DbColumn("deleteTime", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("status", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("operateTime", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("addTime", " INTEGER DEFAULT 0"));
        columns.add(new DbColumn("callDeviceNumber", " INTEGER DEFAULT 0"));

        return columns;
    }
}
