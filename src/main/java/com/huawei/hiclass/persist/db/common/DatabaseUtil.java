/*
 * Holds SQL helpers for building tables, clearing them and probing the schema. Internal callers
 * build DbSqlBean lists and run them through runSqlList. Outside callers use execSqlBean and
 * execSqlList. Both runners execute every statement in one transaction, bind parameters only when
 * a bean has some, and skip beans with empty SQL. They return the list size when the transaction
 * commits, or 0 after a caught exception, in which case endTransaction rolls the whole batch back.
 * The existence checks close their cursor in finally and return false for bad arguments instead of
 * throwing.
 */
package com.huawei.hiclass.persist.db.common;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 数据库工具类
 */
public final class DatabaseUtil {
    /**
     * 根据表名清除数据
     *
     * @param tableName 表名
     * @return 是否成功
     */
    public static boolean clearTable(String tableName) {
        // Always asks for a writable database, because deleting rows needs write access.
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error("DatabaseUtil", "[clear]sqLiteDatabaseOptional.isPresent false");
            return false;
        }
        SQLiteDatabase sqLiteDatabase = sqLiteDatabaseOptional.get();
        DbSqlBean bean = new DbSqlBean();
        // The table name is concatenated unquoted, and a DELETE with no WHERE removes every row
        // but keeps the table and its schema.
        bean.setSql("delete from " + tableName);
        return runSingleSql(sqLiteDatabase, bean);
    }

    /**
     * 执行一条SQL语句
     *
     * @param database database
     * @param dbSqlBean dbSqlBean
     * @return 执行是否成功
     */
    private static boolean runSingleSql(@NonNull SQLiteDatabase database, @NonNull DbSqlBean dbSqlBean) {
        List<DbSqlBean> sqlList = new ArrayList<>(10);
        sqlList.add(dbSqlBean);
        // A one-element list returns 1 on commit and 0 on a caught failure, so comparing with 1
        // turns the count into success or failure.
        return runSqlList(database, sqlList) == 1;
    }

    /**
     * 运行sql列表
     *
     * @param database database
     * @param sqlList sqlList
     * @return 执行的语句条数，失败返回0
     */
    private static int runSqlList(@NonNull SQLiteDatabase database, @NonNull List<DbSqlBean> sqlList) {
        try {
            // Every statement in the list shares this transaction, so one failure undoes the
            // statements that ran before it.
            database.beginTransaction();
            for (DbSqlBean bean : sqlList) {
                // Empty statements are skipped but still counted: a list of three beans with one
                // empty SQL string returns 3.
                if (TextUtils.isEmpty(bean.getSql())) {
                    continue;
                }
                Object[] bindArgs = null;
                List<Object> params = bean.getParams();
                // When there are no parameters, the single-argument execSQL is used instead of
                // passing a null or empty array.
                if (!CollectionUtils.isEmpty(params)) {
                    bindArgs = new Object[params.size()];
                    params.toArray(bindArgs);
                }
                if (bindArgs != null) {
                    database.execSQL(bean.getSql(), bindArgs);
                } else {
                    database.execSQL(bean.getSql());
                }
            }
            database.setTransactionSuccessful();
            return sqlList.size();
        } catch (ArrayStoreException | SQLException | IllegalStateException | IllegalArgumentException e) {
            Logger.error("DatabaseUtil", "executeSql has an exception error.");
            return 0;
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls back every
            // statement in the batch.
            database.endTransaction();
        }
    }

    /**
     * 创建数据库表
     *
     * @param database database
     * @param tableName tableName
     * @param columns 列
     * @param indexColumn 索引列
     */
    static void createTable(
            @NonNull SQLiteDatabase database,
            @NonNull String tableName,
            @NonNull List<DbColumn> columns,
            String[] indexColumn) {
        List<DbSqlBean> sqlList = buildCreateTableSqls(tableName, columns, indexColumn);
        // The statement count is discarded. If the name or columns are invalid, the empty list
        // opens and commits an empty transaction and returns 0.
        runSqlList(database, sqlList);
    }

    /**
     * 删除数据库表
     *
     * @param database database
     * @param tableName tableName
     * @return 删除表是否成功
     */
    static boolean dropTable(@NonNull SQLiteDatabase database, @NonNull String tableName) {
        // IF EXISTS makes dropping a missing table count as success.
        return runSingleSql(database, new DbSqlBean("DROP TABLE IF EXISTS " + tableName));
    }

    private static List<DbSqlBean> buildCreateTableSqls(String tableName, List<DbColumn> columns, String[] indexColumn) {
        List<DbSqlBean> sqlList = new ArrayList<>(10);
        // With an empty name or no columns, an empty list is returned and no SQL is produced.
        if (TextUtils.isEmpty(tableName) || columns == null || columns.isEmpty()) {
            Logger.error("DatabaseUtil", "getCreateTableSql error --> null list");
            return sqlList;
        }

        DbSqlBean dbSqlBean = new DbSqlBean();
        StringBuilder columnSql = new StringBuilder();
        int length = columns.size();
        // Entries are comma-joined without spaces. For example, (id, INTEGER PRIMARY KEY
        // AUTOINCREMENT) and (userName, TEXT DEFAULT NULL) give "id INTEGER PRIMARY KEY
        // AUTOINCREMENT,userName TEXT DEFAULT NULL".
        for (int end = 0; end < length; end++) {
            DbColumn dbColumn = columns.get(end);
            columnSql.append(String.format(Locale.ROOT, "%1$s %2$s", dbColumn.getName(), dbColumn.getType()));
            if (end != length - 1) {
                columnSql.append(",");
            }
        }
        // IF NOT EXISTS makes creation idempotent but leaves an older table with a different
        // schema unchanged.
        dbSqlBean.setSql(String.format(Locale.ROOT, "CREATE TABLE IF NOT EXISTS %1$s (%2$s)", tableName, columnSql));
        sqlList.add(dbSqlBean);

        if (indexColumn != null) {
            // Each index name is the column name plus "_idx". For column deviceId on tbl_x this
            // gives "CREATE INDEX IF NOT EXISTS deviceId_idx ON tbl_x (deviceId);".
            for (String index : indexColumn) {
                DbSqlBean indexSql =
                        new DbSqlBean(
                                String.format(
                                        Locale.ROOT,
                                        "CREATE INDEX IF NOT EXISTS %1$s_idx ON %2$s (%3$s);",
                                        index,
                                        tableName,
                                        index));
                sqlList.add(indexSql);
            }
        }
        return sqlList;
    }

    /**
     * 判断表是否存在
     *
     * @param db db
     * @param tbName tableName
     * @return boolean
     */
    public static boolean isTableExists(SQLiteDatabase db, String tbName) {
        boolean isExist = false;
        // A null name or a null or closed database returns false without querying.
        if (tbName == null) {
            Logger.error("DatabaseUtil", "isTableExists params are useless");
            return isExist;
        }
        if (db == null || !db.isOpen()) {
            Logger.error("DatabaseUtil", "isTableExists params are useless");
            return isExist;
        }

        Cursor cursor = null;
        try {
            // Table type and name are bound as parameters, so the name is never spliced into the
            // SQL.
            String sql = "SELECT COUNT( * ) FROM sqlite_master WHERE type = ? AND name = ? ";
            cursor = db.rawQuery(sql, new String[] {"table", tbName});
            if (cursor == null) {
                return false;
            }
            // An empty cursor makes moveToFirst false, so the result stays false; a count above 0
            // means the table exists.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (CursorIndexOutOfBoundsException outEx) {
            Logger.error("DatabaseUtil", "isTableExists catch CursorIndexOutOfBoundsException.");
        } finally {
            // The cursor is closed on every path, including the early return when rawQuery gives
            // null.
            IoUtils.closeQuietly(cursor);
        }
        return isExist;
    }

    /**
     * 判断表中字段是否存在
     *
     * @param db db
     * @param columnName 字段名
     * @param tableName 表名
     * @return true if exists, else false
     */
    public static boolean isTableColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean isExist = false;
        if (db == null
                || !db.isOpen()
                || TextUtils.isEmpty(tableName)
                || TextUtils.isEmpty(columnName)) {
            Logger.warn("DatabaseUtil", "isTableColumnExists:params may be invalid.");
            return isExist;
        }

        Cursor cursor = null;
        try {
            // A LIMIT of "0" fetches no rows, but the cursor still carries the table's column
            // names for getColumnIndex to search.
            cursor = db.query(tableName, null, null, null, null, null, null, "0");
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(columnName);
                // getColumnIndex returns -1 for an unknown name; a missing table instead throws
                // SQLException, which is caught and gives false.
                if (columnIndex != -1) {
                    isExist = true;
                }
            }
        } catch (CursorIndexOutOfBoundsException | SQLException e) {
            Logger.error("DatabaseUtil", "isTableColumnExists has occured an exception.");
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return isExist;
    }

    /**
     * execSqlBean
     *
     * @param db db
     * @param dbSqlBean dbSqlBean
     * @return boolean
     */
    public static boolean execSqlBean(SQLiteDatabase db, DbSqlBean dbSqlBean) {
        if (dbSqlBean == null) {
            Logger.warn("DatabaseUtil", "dbSqlBean is null.");
            return false;
        }
        // The single bean goes through the public execSqlList path, so a null database also makes
        // this return false.
        List<DbSqlBean> execList = new ArrayList<>(1);
        execList.add(dbSqlBean);

        // 只执行成功了一条才返回true
        return execSqlList(db, execList) == 1;
    }

    /**
     * 执行多条sql语句
     *
     * @param db database
     * @param execList List<DbSqlBean>
     * @return int
     */
    public static int execSqlList(SQLiteDatabase db, List<DbSqlBean> execList) {
        // A null database returns 0 without starting a transaction.
        if (db == null) {
            Logger.warn("DatabaseUtil", "execSql:database is null");
            return 0;
        }

        // An empty or null list also returns 0, so callers cannot tell "nothing to run" apart from
        // failure.
        if (execList == null || execList.size() <= 0) {
            return 0;
        }

        try {
            db.beginTransaction();
            // Parameters are converted before the empty-SQL check, so a bean with parameters but
            // no SQL is still skipped and still counted.
            for (DbSqlBean bean : execList) {
                Object[] bindArgs = null;
                List<Object> params = bean.getParams();
                if (params != null && !params.isEmpty()) {
                    bindArgs = new Object[params.size()];
                    params.toArray(bindArgs);
                }
                if (!TextUtils.isEmpty(bean.getSql())) {
                    if (bindArgs != null) {
                        db.execSQL(bean.getSql(), bindArgs);
                    } else {
                        db.execSQL(bean.getSql());
                    }
                }
            }
            db.setTransactionSuccessful();
            // The count is the list size, including any beans skipped for empty SQL.
            return execList.size();
        } catch (ArrayStoreException | SQLException | IllegalStateException | IllegalArgumentException e) {
            Logger.error("DatabaseUtil", "execSql has an exception error.");
        } finally {
            db.endTransaction();
        }
        // Reached only after one of the caught exceptions, once the rollback has run.
        return 0;
    }
}
