/*
 * Defines and migrates the SQLite schema for whiteboard sharing records: a record table t_wbs, a
 * page table keyed by (rid, page_id), a fragment table keyed by (rid, page_id, ssf_id) and a tag
 * table. One shared helper is created lazily from the application context. A new database gets all
 * four tables with every current column in one transaction. An older database instead runs every
 * upgrade step in a fixed order, and each step first checks the table's stored CREATE text so that
 * a column already present is skipped.
 */
package com.huawei.hiclass.classroom.wbds.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.DataSafeUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * sqlite database file helper
 *
 */
public class WbsDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "RemoteSharingSqliteOpenHelper";

    private static final String DB_NAME = "edu_rs.db";

    /**
     * Opening a file whose stored version is lower than this makes SQLiteOpenHelper call
     * onUpgrade. onUpgrade only tests oldVersion below 7, so every step runs for any older
     * version, and each step must therefore tolerate a column that already exists.
     */
    private static final int DB_VERSION = 7;

    private static final String ADD_WB_TYPE = "alter table t_wbs add wb_type INTEGER DEFAULT 0";

    private static final String ADD_SSF_ORDER = "alter table t_page_ssf add ssf_order INTEGER DEFAULT 0";

    private static final String ADD_WB_SCREENSHOT = "alter table t_wbs add wb_screenshot INTEGER DEFAULT 0";

    // tablets default to landscape
    private static final String ADD_WB_IS_LAND_SCAPE = "alter table t_wbs add is_landscape INTEGER DEFAULT "
        + defaultLandscapeValue();

    private static final String ADD_WB_WIDTH = "alter table t_wbs add wb_width INTEGER DEFAULT 0";

    private static final String ADD_WB_HEIGHT = "alter table t_wbs add wb_height INTEGER DEFAULT 0";

    private static final String ADD_WB_VERSION = "alter table t_wbs add wb_version INTEGER DEFAULT 0";

    /**
     * Unlike the other added columns this has no DEFAULT, so rows that already exist when it is
     * added get NULL in uuid.
     */
    private static final String ADD_WB_UUID = "alter table t_wbs add uuid VARCHAR(50) ";

    /**
     * IF NOT EXISTS lets onCreate and the upgrade path share this statement; running it when
     * t_wbs_tag already exists changes nothing.
     */
    private static final String CREATE_WBS_WBT_TABLE = "create table if not exists t_wbs_tag " +
            "(rid integer primary key autoincrement, wbs_id integer, tag_type integer, tag_id integer);";

    /**
     * Lock used only by getInstance's second null check.
     */
    private static final Object SYNC_OBJECT = new Object();

    /**
     * volatile so that a thread passing the first, unlocked null check sees a fully constructed
     * helper rather than a partly published one.
     */
    private static volatile WbsDatabaseHelper instance;

    public WbsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Retrieves the shared instance in a thread-safe way.
     *
     * @return the instance
     */
    public static WbsDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (SYNC_OBJECT) {
                if (instance == null) {
                    // The caller passes no context; the single instance is bound to the
                    // application's base context.
                    instance = new WbsDatabaseHelper(ApplicationUtil.getApplication().getBaseContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.info(TAG, "onCreate ");
        if (sqLiteDatabase == null) {
            Logger.error(TAG, "onCreate: sqLiteDatabase is null");
            return;
        }

        DataSafeUtils.setSecurityLevel(sqLiteDatabase.getPath());

        try {
            // All CREATE statements share this transaction. If one throws,
            // setTransactionSuccessful is skipped and endTransaction does not commit. The
            // exception is only logged, not rethrown.
            sqLiteDatabase.beginTransaction();
            // create wb table
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_wbs(\n"
                + "\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \n"
                + "\thappen_time INTEGER,\n"
                + "\tuser_name VARCHAR(20),\n"
                + "\tis_sync INTEGER,\n"
                + "\tcourse VARCHAR(50),\n"
                + "\tsubject VARCHAR(100),\n"
                + "\tcur_page_id INTEGER,\n"
                + "\ttn_png_path VARCHAR(120),\n"
                + "\twb_type INTEGER DEFAULT 0,\n"
                + "\twb_screenshot INTEGER DEFAULT 0,\n"
                + "\tis_landscape INTEGER DEFAULT " + defaultLandscapeValue() + ",\n"
                + "\twb_width INTEGER DEFAULT 0,\n"
                + "\twb_height INTEGER DEFAULT 0,\n"
                + "\twb_version INTEGER DEFAULT 0,"
                + "\tuuid VARCHAR(50));");

            // create wbs white board page info table
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_wbs_page(\n"
                + "\trid INTEGER,\n"
                + "\tpage_id INTEGER,\n"
                + "\trwb_mode INTEGER,\n"
                + "\tpen_ctn_path VARCHAR(120),\n"
                + "\tPRIMARY KEY(rid,page_id)\n"
                + ");");

            // create wbs ssf info table
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_page_ssf(\n"
                + "\trid INTEGER,\n"
                + "\tpage_id INTEGER,\n"
                + "\tssf_id INTEGER,\n"
                + "\tssf_path VARCHAR(120),\n"
                + "\trp_l INTEGER,\n"
                + "\trp_t INTEGER,\n"
                + "\trp_r INTEGER,\n"
                + "\trp_b INTEGER,\n"
                + "\ttlt_x INTEGER,\n"
                + "\ttlt_y INTEGER,\n"
                + "\tssf_order INTEGER,\n"
                + "\tPRIMARY KEY(rid, page_id, ssf_id)\n"
                + ");");

            // The tag table is created here as well as in createTagTable, so new and upgraded
            // databases end with the same four tables.
            sqLiteDatabase.execSQL(CREATE_WBS_WBT_TABLE);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "onCreate --> executeSql has an exception error.");
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.info(TAG, "onUpgrade --> oldVersion:{0}", oldVersion);
        // Steps run in this order for any older version. Example: a t_wbs that already has wb_type
        // but lacks uuid skips the first ALTER and still runs the uuid one.
        if (oldVersion < DB_VERSION) {
            addWbTypeColumn(sqLiteDatabase);

            addSsfOrderColumn(sqLiteDatabase);

            addWbScreenshotColumn(sqLiteDatabase);

            addLandscapeColumn(sqLiteDatabase);

            addWbSizeColumns(sqLiteDatabase);

            createTagTable(sqLiteDatabase);

            addUuidColumn(sqLiteDatabase);
        }
    }

    /**
     * Returns 1 on a tablet and 0 otherwise. It is evaluated once when the class loads, for
     * ADD_WB_IS_LAND_SCAPE, and again on each onCreate, so both paths use the same device-based
     * default for is_landscape.
     */
    private static int defaultLandscapeValue() {
        if (CommonUtils.isTablet()) {
            return 1;
        }
        return 0;
    }

    private void addLandscapeColumn(SQLiteDatabase sqLiteDatabase) {
        if (hasColumn(sqLiteDatabase, "t_wbs", "is_landscape")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add is_landscape");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_IS_LAND_SCAPE,
                "onUpgrade --> onUpgrade is error:t_wbs.is_landscape");
        }
    }

    private void addWbTypeColumn(SQLiteDatabase sqLiteDatabase) {
        if (hasColumn(sqLiteDatabase, "t_wbs", "wb_type")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add wb_type");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_TYPE, "onUpgrade --> onUpgrade is error:t_wbs.wb_type");
        }
    }

    private void addSsfOrderColumn(SQLiteDatabase sqLiteDatabase) {
        if (hasColumn(sqLiteDatabase, "t_page_ssf", "ssf_order")) {
            Logger.debug(TAG, "onUpgrade --> table t_page_ssf not need add ssf_order");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_SSF_ORDER, "onUpgrade --> onUpgrade is error:t_page_ssf.ssf_order");
        }
    }

    private void addWbScreenshotColumn(SQLiteDatabase sqLiteDatabase) {
        if (hasColumn(sqLiteDatabase, "t_wbs", "wb_screenshot")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add wb_screenshot");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_SCREENSHOT,
                "onUpgrade --> onUpgrade is error:t_wbs.wb_screenshot");
        }
    }

    /**
     * Checks and adds wb_width, wb_height and wb_version independently, each through its own
     * execUpgradeSql transaction. A database missing only wb_version gets just that column.
     */
    private void addWbSizeColumns(SQLiteDatabase sqLiteDatabase) {
        if (hasColumn(sqLiteDatabase, "t_wbs", "wb_width")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add wb_width");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_WIDTH,
                    "onUpgrade --> onUpgrade is error:t_wbs.wb_width");
        }
        if (hasColumn(sqLiteDatabase, "t_wbs", "wb_height")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add wb_height");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_HEIGHT,
                    "onUpgrade --> onUpgrade is error:t_wbs.wb_height");
        }
        if (hasColumn(sqLiteDatabase, "t_wbs", "wb_version")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add wb_version");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_VERSION,
                    "onUpgrade --> onUpgrade is error:t_wbs.wb_version");
        }
    }

    private void addUuidColumn(SQLiteDatabase sqLiteDatabase) {
        if (hasColumn(sqLiteDatabase, "t_wbs", "uuid")) {
            Logger.debug(TAG, "onUpgrade --> table t_wbs not need add wb_width");
        } else {
            execUpgradeSql(sqLiteDatabase, ADD_WB_UUID, "onUpgrade --> onUpgrade is error:t_wbs.uuid");
        }
    }

    /**
     * Unlike the column steps, this runs without a try block or its own transaction, so an SQL
     * error here propagates out of onUpgrade.
     */
    private void createTagTable(SQLiteDatabase sqLiteDatabase) {
        Logger.debug(TAG, "updateTagRefs");
        sqLiteDatabase.execSQL(CREATE_WBS_WBT_TABLE);
    }

    /**
     * Runs one statement in its own transaction. On SQLException or IllegalStateException it logs
     * the given message and returns normally, so the following upgrade steps still run.
     * endTransaction in finally closes the transaction whether or not it was marked successful.
     */
    private void execUpgradeSql(SQLiteDatabase sqLiteDatabase, String sql, String tag) {
        try {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL(sql);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, tag);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    // checks the table's create statement for the column name
    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        // Matches the sqlite_master row named tableName whose stored CREATE text contains
        // columnName anywhere. For example, ("t_wbs", "wb_width") uses the pattern "%wb_width%".
        // SQLite rewrites that stored text on ALTER TABLE ADD COLUMN, so columns added by earlier
        // upgrades are found too. A table that does not exist yields no row and returns false.
        String selectSql = "select * from sqlite_master where name = ? and sql like ?";
        boolean result = false;
        Cursor cursor = db.rawQuery(selectSql, new String[] {tableName, "%" + columnName + "%"});
        if (cursor != null) {
            // moveToFirst is true only when at least one row matched. The cursor is closed right
            // after, and result stays false if rawQuery returns null.
            result = cursor.moveToFirst();
            cursor.close();
        }
        return result;
    }
}
