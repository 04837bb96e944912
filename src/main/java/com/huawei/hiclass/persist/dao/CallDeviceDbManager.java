/*
 * Reads call-device rows from the "tbl_call_device" table and turns each row into a CallDevice
 * model, with one lazily created shared instance as the entry point. Both queries get a database
 * from DataBaseGetter.getDatabase(false) and return an empty result when none is available. Each
 * query closes its cursor in a finally block. Caught query errors are logged and swallowed, so
 * callers get the rows read before the failure or an empty Optional. clearAll passes deletion of
 * the whole table to DatabaseUtil.
 */
package com.huawei.hiclass.persist.dao;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.db.common.CallDeviceTable;
import com.huawei.hiclass.persist.db.common.DataBaseGetter;
import com.huawei.hiclass.persist.db.common.DatabaseUtil;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.DeviceStatus;
import com.huawei.secure.android.common.util.IOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Database manager for call devices
 */
public class CallDeviceDbManager {
    private static final String TAG = "DbManagerOfCallDevice";

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile CallDeviceDbManager instance;

    private static final Object lock = new Object();

    private CallDeviceDbManager() {
    }

    /**
     * Only a column equal to Boolean.TRUE.toString() gives Online; every other stored value gives
     * Offline.
     */
    private static DeviceStatus parseDeviceStatus(String column) {
        return StringUtils.isEqual(column, Boolean.TRUE.toString())
            ? DeviceStatus.Online
            : DeviceStatus.Offline;
    }

    /**
     * Singleton instance
     *
     * @return the manager instance
     */
    public static CallDeviceDbManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CallDeviceDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Search for all call devices
     *
     * @return List of call devices
     */
    public synchronized List<CallDevice> getAllDevices() {
        Cursor cursor = null;
        // The capacity of 10 is only a sizing hint, and the list grows past it as needed.
        List<CallDevice> deviceList = new ArrayList<>(10);
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        // With no database, the caller gets an empty list, which looks the same as an empty table.
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.warn(TAG, "[query]sqLiteDatabaseOptional.isPresent false");
            return deviceList;
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();

        try {
            // No selection or ordering is given, so every row is read in whatever order SQLite
            // returns them.
            cursor = db.query("tbl_call_device", CallDeviceTable.columnNames, null, null, null, null,
                null);
            // moveToFirst is false for an empty table, which skips the loop, and the do-while then
            // visits each row once.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    deviceList.add(cursorToDevice(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException exception) {
            // Rows added before the exception stay in the returned list, so a failure can yield a
            // partial result.
            Logger.warn(TAG, "[query]CallDevices query catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return deviceList;
    }

    /**
     * Clear call devices
     */
    public void clearAll() {
        // Unlike getAllDevices, this is not synchronized against concurrent queries.
        DatabaseUtil.clearTable("tbl_call_device");
    }

    /**
     * Query the call device by device id and device type
     *
     * @param deviceId device id
     * @param deviceType device type
     * @return Optional call device
     */
    public Optional<CallDevice> findDevice(String deviceId, int deviceType) {
        // This method is also not synchronized, unlike getAllDevices.
        Cursor cursor = null;
        CallDevice device = null;
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[query]sqLiteDatabaseOptional.isPresent false");
            return Optional.empty();
        }
        SQLiteDatabase db = sqLiteDatabaseOptional.get();
        try {
            // Bound arguments fill the two placeholders, with deviceType turned into text, so type
            // 3 matches "3". Only the first matching row is mapped.
            cursor = db.query("tbl_call_device", CallDeviceTable.columnNames,
                "deviceId =? and deviceType =? ",
                new String[] {deviceId, String.valueOf(deviceType)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                device = cursorToDevice(cursor);
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException exception) {
            Logger.error(TAG, "[query]CallDevice query catch exception.");
        } finally {
            IOUtil.close(cursor);
        }

        // device stays null when no row matches, the database call fails, or mapping throws, and
        // each of these cases gives an empty Optional.
        return Optional.ofNullable(device);
    }

    /**
     * Each column is looked up by name, so it must be in CallDeviceTable.columnNames. Any
     * exception thrown here reaches the catch in the calling query.
     */
    private static CallDevice cursorToDevice(@NonNull Cursor cursor) {
        CallDevice device = new CallDevice();
        device.setId(cursor.getLong(cursor.getColumnIndex("id")));
        device.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        device.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        device.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        device.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        device.setDeviceTypeName(cursor.getString(cursor.getColumnIndex("deviceTypeName")));
        // isPrivate is stored as an integer, and only 1 maps to true, so 0 or 2 gives false.
        device.setIsPrivate(cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1);
        device.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
        device.setProfileStr(cursor.getString(cursor.getColumnIndex("profileStr")));
        device.setProfile(cursor.getString(cursor.getColumnIndex("profile")));
        device.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
        device.setSelectedNumberList(cursor.getString(cursor.getColumnIndex("selectedNumberList")));
        device.setDeviceComId(cursor.getString(cursor.getColumnIndex("deviceComId")));
        device.setPolicyStr(cursor.getString(cursor.getColumnIndex("policyStr")));
        device.setPolicy(cursor.getString(cursor.getColumnIndex("policy")));
        device.setLatestLoginTime(cursor.getLong(cursor.getColumnIndex("latestLoginTime")));
        device.setDeviceNotes(cursor.getString(cursor.getColumnIndex("deviceNotes")));
        device.setDeviceStatus(parseDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus"))));
        return device;
    }
}
