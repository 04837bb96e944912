/*
 * Stores and reads video-call devices in the SQLite table tbl_video_call_device through one lazily
 * created shared instance. Reads go through DataBaseGetter for a read-only database and turn each
 * row into a CallDevice with cursorToDevice. Inserts serialize a CallDevice to JSON and then to
 * ContentValues, while updates and deletes match rows by deviceComId or phoneNumber inside a
 * transaction. Each write method that gets past its early checks ends by calling
 * PhoneBookNotifyUtils.notifyContactChanged, even when the statement threw. saveDeviceList
 * combines these steps to bring the stored rows for one phone number in line with a remote device
 * list.
 */
package com.huawei.hiclass.persist.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.db.common.DataBaseGetter;
import com.huawei.hiclass.persist.db.common.DatabaseUtil;
import com.huawei.hiclass.persist.db.common.VideoDeviceTableMaker;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.DeviceStatus;
import com.huawei.hiclass.persist.notify.PhoneBookNotifyUtils;
import com.huawei.secure.android.common.util.IOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库管理
 */
public class VideoDeviceDbManager {
    private static final String TAG = "DbManagerOfVideoDevice";
    /**
     * Monitor used only by getInstance while creating the instance; the synchronized instance
     * methods lock on the instance itself instead.
     */
    private static final Object lock = new Object();
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile VideoDeviceDbManager instance;

    private VideoDeviceDbManager() {
    }

    /**
     * 获取设备详情的单例实例。
     * 如果单例实例尚未创建，则创建它，并返回实例。
     *
     * @return VideoDeviceDbManager实例
     */
    public static VideoDeviceDbManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each creating an
        // instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VideoDeviceDbManager();
                }
            }

        }
        return instance;
    }

    /**
     * 解析设备状态字符串为 DeviceStatus 枚举值。
     *
     * @param statusStr 数据库中存储的设备状态字符串
     * @return 设备状态
     */
    private static DeviceStatus parseDeviceStatus(String statusStr) {
        // Only the exact text "true" maps to Online, so any other stored value reads back as
        // Offline; this matches the "true"/"false" strings written by putDeviceFieldsPartTwo and
        // diffDeviceValues.
        if (StringUtils.isEqual(statusStr, "true")) {
            // 相等则代表是在线状态
            return DeviceStatus.Online;
        } else {
            // 不等则代表是离线状态
            return DeviceStatus.Offline;
        }
    }

    /**
     * 通过comId设备标识获取对应的设备详情
     *
     * @param deviceComId 设备标识
     * @return CallDevice 对象的 Optional 包装
     */
    public Optional<CallDevice> queryByDeviceComId(String deviceComId) {
        // Opens the database read-only; a missing database, no matching row or a caught cursor/SQL
        // exception all give Optional.empty() rather than an exception.
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.debug(TAG, "query：sqLiteDatabaseOptional.isPresent false");
            return Optional.empty();
        }
        CallDevice modelDevice = null;
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            cursor = database.query("tbl_video_call_device", VideoDeviceTableMaker.columnNames,
                "deviceComId =? ", new String[]{deviceComId}, null, null, null);
            // Only the first matching row is converted, so if several rows share the deviceComId
            // the rest are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                modelDevice = cursorToDevice(cursor);
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException exception) {
            Logger.error(TAG, "[query]CallDevice query catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return Optional.ofNullable(modelDevice);
    }

    /**
     * 通过手机号获取通话设备列表
     *
     * @param phoneNumber 手机号
     * @return 通话设备列表
     */
    public synchronized List<CallDevice> queryByPhoneNumber(String phoneNumber) {
        // The list is created first so every early exit returns an empty list instead of null.
        List<CallDevice> callDeviceList = new ArrayList<>();
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.error(TAG, "[queryByPhoneNumber] phoneNumber is null");
            return callDeviceList;
        }
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[queryByPhoneNumber]sqLiteDatabaseOptional.isPresent false");
            return callDeviceList;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            cursor = database.query("tbl_video_call_device", VideoDeviceTableMaker.columnNames,
                "phoneNumber =? ", new String[]{phoneNumber}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Every matching row is converted in cursor order; a caught exception midway keeps
                // the rows already added.
                do {
                    CallDevice modelDevice = cursorToDevice(cursor);
                    callDeviceList.add(modelDevice);
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException exception) {
            Logger.error(TAG, "[queryByPhoneNumber] catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return callDeviceList;
    }

    /**
     * 通过设备标识获取通话设备排序字段。
     *
     * @param deviceComId 设备标识
     * @return 通话设备排序字段
     */
    @NonNull
    public synchronized int queryDeviceOrder(String deviceComId) {
        // 0 is returned when the database is missing, no row matches or a caught exception occurs,
        // so callers can't tell these apart from a stored order of 0.
        int deviceOrder = 0;
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(false);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[queryOrder]sqLiteDatabaseOptional.isPresent false");
            return deviceOrder;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        Cursor cursor = null;
        try {
            String query = "tbl_video_call_device";
            String[] columns = new String[]{"deviceComId", "deviceOrder"};
            String selection = "deviceComId =? ";
            String[] selectionArgs = new String[]{deviceComId};
            
            cursor = database.query(query, columns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The loop overwrites on each row, so with several matching rows the last
                    // one's deviceOrder wins.
                    deviceOrder = cursor.getInt(cursor.getColumnIndex("deviceOrder"));
                } while (cursor.moveToNext());
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException exception) {
            Logger.error(TAG, "[queryOrder]LocalDeviceNotes query catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return deviceOrder;
    }

    /**
     * Splits the column copying into two helpers, each with its own try, so a JSONException in one
     * half still lets the other half fill its columns.
     */
    private ContentValues convertJsonToValues(JSONObject jsonObject) {
        ContentValues values = new ContentValues();

        putDeviceFieldsPartOne(jsonObject, values);
        putDeviceFieldsPartTwo(jsonObject, values);
        
        return values;

    }

    private void putDeviceFieldsPartOne(JSONObject jsonObject, ContentValues values) {
        // Only keys present in the JSON are put, and since one try covers every field, a
        // JSONException stops the remaining fields of this half; the row is then written without
        // them.
        try {
            if (jsonObject.has("userName")) {
                values.put("userName", nullToEmpty(jsonObject.getString("userName")));
            }
            if (jsonObject.has("nickName")) {
                values.put("nickName", nullToEmpty(jsonObject.getString("nickName")));
            }
            if (jsonObject.has("deviceId")) {
                values.put("deviceId", nullToEmpty(jsonObject.getString("deviceId")));
            }
            if (jsonObject.has("deviceType")) {
                values.put("deviceType", nullToEmpty(jsonObject.getString("deviceType")));
            }
            if (jsonObject.has("deviceTypeName")) {
                values.put("deviceTypeName", nullToEmpty(jsonObject.getString("deviceTypeName")));
            }
            if (jsonObject.has("isPrivate")) {
                String isPrivate = jsonObject.getString("isPrivate");
                // Stored as an integer flag: "TRUE", "true" or "1" give 1, while "false", "0" or
                // "yes" give 0; cursorToDevice reads it back as value == 1.
                values.put("isPrivate", ("true".equalsIgnoreCase(isPrivate) || "1".equals(isPrivate)) ? 1 : 0);
            }
            if (jsonObject.has("deviceModel")) {
                values.put("deviceModel", nullToEmpty(jsonObject.getString("deviceModel")));
            }
            if (jsonObject.has("profileStr")) {
                values.put("profileStr", nullToEmpty(jsonObject.getString("profileStr")));
            }
            if (jsonObject.has("shareAccountIdList")) {
                values.put("shareAccountIdList", nullToEmpty((jsonObject.getString("shareAccountIdList"))));
            }
            if (jsonObject.has("deviceOrder")) {
                // The order goes into ContentValues as a string, while cursorToDevice reads it
                // back with getInt.
                values.put("deviceOrder", nullToEmpty(jsonObject.getString("deviceOrder")));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "transferJsonObjectToDevicePartOne failed");
        }
    }        

    private void putDeviceFieldsPartTwo(JSONObject jsonObject, ContentValues values) {
        try {
            if (jsonObject.has("profile")) {
                values.put("profile", nullToEmpty(jsonObject.getString("profile")));
            }
            if (jsonObject.has("phoneNumber")) {
                values.put("phoneNumber", nullToEmpty(jsonObject.getString(nullToEmpty("phoneNumber"))));
            }
            if (jsonObject.has("selectedNumberList")) {
                values.put("selectedNumberList", nullToEmpty(jsonObject.getString("selectedNumberList")));
            }
            if (jsonObject.has("deviceComId")) {
                values.put("deviceComId", nullToEmpty(jsonObject.getString("deviceComId")));
            }
            if (jsonObject.has("policyStr")) {
                values.put("policyStr", nullToEmpty(jsonObject.getString("policyStr")));
            }
            if (jsonObject.has("policy")) {
                values.put("policy", nullToEmpty(jsonObject.getString("policy")));
            }
            if (jsonObject.has("latestLoginTime")) {
                values.put("latestLoginTime", nullToEmpty(jsonObject.getString("latestLoginTime")));
            }
            if (jsonObject.has("deviceNotes")) {
                values.put("deviceNotes", nullToEmpty(jsonObject.getString("deviceNotes")));
            }
            if (jsonObject.has("deviceStatus")) {
                // Stored as the text "true" when the JSON value equals
                // DeviceStatus.Online.getValue() and "false" otherwise, the form parseDeviceStatus
                // expects.
                values.put("deviceStatus",
                    nullToEmpty(String.valueOf(jsonObject.getString("deviceStatus").equals(DeviceStatus.Online.getValue()))));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "transferJsonObjectToDevicePartTwo failed");
        }
    }

    /**
     * 清空通话设备
     */
    public void clearCallDevices() {
        // Empties the whole table regardless of phone number, then notifies contact observers.
        DatabaseUtil.clearTable("tbl_video_call_device");
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 插入设备
     *
     * @param jsonObject 设备对象
     */
    public void insertFromJson(JSONObject jsonObject) {
        // A null object is rejected before opening the database, so no notification is sent.
        if (jsonObject == null) {
            Logger.error(TAG, "[insert]jsonObject is NULL");
            return;
        }

        // Requests a writable database, unlike the queries, which pass false.
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[insert]sqLiteDatabaseOptional is empty");
            return;
        }

        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        // setTransactionSuccessful is only reached when the insert did not throw; endTransaction
        // in finally commits in that case and rolls back otherwise.
        database.beginTransaction();
        try {
            // With CONFLICT_REPLACE, a row that breaks a table constraint is deleted and the new
            // one inserted, so columns absent from the JSON take their table defaults instead of
            // keeping old values.
            long rowId = database.insertWithOnConflict("tbl_video_call_device", null,
                convertJsonToValues(jsonObject), SQLiteDatabase.CONFLICT_REPLACE);
            Logger.debug(TAG, "[insert] rowId: {0}", rowId);
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "[insert] catch an Exception");
        } finally {
            database.endTransaction();
        }
        // Notifies after the transaction ends, whether the insert succeeded or was caught as an
        // exception.
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 从数据库中删除手机号对应的通话设备
     *
     * @param phoneNumber 手机号
     */
    public void deleteByPhoneNumber(String phoneNumber) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[deleteCallDeviceByPhoneNumber]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        database.beginTransaction();
        try {
            // String.valueOf on a null String yields the text "null", so a null phone number
            // matches only rows whose phoneNumber is literally "null".
            database.delete("tbl_video_call_device", "phoneNumber =? ",
                new String[]{String.valueOf(phoneNumber)});
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "[deleteCallDeviceByPhoneNumber]delete catch exception.");
        } finally {
            database.endTransaction();
        }
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 根据设备标识删除device
     *
     * @param deviceComId 设备标识
     */
    public void deleteByDeviceComId(String deviceComId) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[deleteCallDeviceByPhoneNumber]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        database.beginTransaction();
        try {
            // Removes every row with this deviceComId inside its own transaction; saveDeviceList
            // calls this once for each stale device, each with its own notification.
            database.delete("tbl_video_call_device", "deviceComId =? ",
                new String[]{String.valueOf(deviceComId)});
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "[deleteCallDeviceByPhoneNumber]delete catch exception.");
        } finally {
            database.endTransaction();
        }
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 插入通话设备
     *
     * @param device 通话设备
     */
    public synchronized void insertCallDevice(CallDevice device) {
        // A null device is ignored before any database work.
        if (Objects.isNull(device)) {
            Logger.debug(TAG, "[insertCallDevice]device is null");
            return;
        }
        // 数据库插入 callDevice
        try {
            // fastjson serializes the device's properties to a string that org.json then parses,
            // so the resulting keys must match the column names that putDeviceFieldsPartOne and
            // putDeviceFieldsPartTwo look for, or those columns are skipped.
            String jsonString = JSON.toJSONString(device);
            JSONObject jsonObject = new JSONObject(jsonString);
            VideoDeviceDbManager.getInstance().insertFromJson(jsonObject);
        } catch (JSONException exception) {
            Logger.error(TAG, "insertCallDevice failed for transfer JSONObject of CallDevice reBuild");
        }
    }

    /**
     * Reads every column by name, so the cursor must have been queried with all of these columns;
     * the callers pass VideoDeviceTableMaker.columnNames for this.
     */
    private static CallDevice cursorToDevice(@NonNull Cursor cursor) {
        CallDevice modelDevice = new CallDevice();
        modelDevice.setId(cursor.getLong(cursor.getColumnIndex("id")));
        modelDevice.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        modelDevice.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        modelDevice.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        modelDevice.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        modelDevice.setDeviceTypeName(cursor.getString(cursor.getColumnIndex("deviceTypeName")));
        // Reverses the 1/0 flag written from isPrivate; any value other than 1 becomes false.
        modelDevice.setIsPrivate(cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1);
        modelDevice.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
        modelDevice.setProfileStr(cursor.getString(cursor.getColumnIndex("profileStr")));
        modelDevice.setProfile(cursor.getString(cursor.getColumnIndex("profile")));
        modelDevice.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
        modelDevice.setSelectedNumberList(cursor.getString(cursor.getColumnIndex("selectedNumberList")));
        modelDevice.setDeviceComId(cursor.getString(cursor.getColumnIndex("deviceComId")));
        modelDevice.setPolicyStr(cursor.getString(cursor.getColumnIndex("policyStr")));
        modelDevice.setPolicy(cursor.getString(cursor.getColumnIndex("policy")));
        modelDevice.setLatestLoginTime(cursor.getLong(cursor.getColumnIndex("latestLoginTime")));
        modelDevice.setDeviceNotes(cursor.getString(cursor.getColumnIndex("deviceNotes")));
        // The status text is mapped back to the enum, so a null or unexpected value becomes
        // Offline.
        modelDevice.setDeviceStatus(parseDeviceStatus(cursor.getString(cursor.getColumnIndex("deviceStatus"))));
        modelDevice.setDeviceOrder(cursor.getInt(cursor.getColumnIndex("deviceOrder")));
        return modelDevice;
    }

    /**
     * 通过设备唯一标识修改设备备注信息
     *
     * @param deviceComId 设备唯一标识
     * @param deviceNotes 设备备注信息
     */
    public void updateDeviceNote(String deviceComId, String deviceNotes) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[updateDeviceNote]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // A null note is put as SQL NULL, clearing the stored note.
            values.put("deviceNotes", deviceNotes);
            database.update("tbl_video_call_device", values, "deviceComId =? ",
                new String[]{String.valueOf(deviceComId)});
            database.setTransactionSuccessful();
            Logger.debug(TAG, "[updateDeviceNote] update successfully.");
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "[updateDeviceNote]delete catch exception.");
        } finally {
            database.endTransaction();
        }
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 更新设备序号
     *
     * @param deviceComId 设备唯一id
     * @param deviceOrder 设备序号
     */
    public void updateDeviceOrder(String deviceComId, int deviceOrder) {
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[updateDeviceNote]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Only deviceOrder is written; rows with no matching deviceComId leave the table
            // unchanged but contact observers are still notified.
            values.put("deviceOrder", deviceOrder);
            database.update("tbl_video_call_device", values, "deviceComId =? ",
                new String[]{String.valueOf(deviceComId)});
            database.setTransactionSuccessful();
            Logger.debug(TAG, "[updateDeviceNote] update successfully.");
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "[updateDeviceNote]delete catch exception.");
        } finally {
            database.endTransaction();
        }
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 根据设备标识和相关内容值更新指定设备的特定字段
     *
     * @param deviceComId 设备标识
     * @param values      包含要更新的字段及其新值的 ContentValues 对象
     */
    public void updateSpecifiedFields(String deviceComId, ContentValues values) {
        // A blank id or null values returns before the database is opened, so no notification is
        // sent in that case.
        if (StringUtils.isBlankString(deviceComId) || values == null) {
            Logger.warn(TAG, "[updateSpecifiedFieldOfDevice] invalid params!");
            return;
        }
        Optional<SQLiteDatabase> sqLiteDatabaseOptional = DataBaseGetter.getDatabase(true);
        if (!sqLiteDatabaseOptional.isPresent()) {
            Logger.error(TAG, "[updateSpecifiedFieldOfDevice]sqLiteDatabaseOptional.isPresent false");
            return;
        }
        SQLiteDatabase database = sqLiteDatabaseOptional.get();
        database.beginTransaction();
        try {
            database.update("tbl_video_call_device", values, "deviceComId =? ",
                new String[]{deviceComId});
            database.setTransactionSuccessful();
            Logger.debug(TAG, "[updateSpecifiedFieldOfDevice] update successfully.");
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "[updateSpecifiedFieldOfDevice] update catch exception.");
        } finally {
            database.endTransaction();
        }
        PhoneBookNotifyUtils.notifyContactChanged();
    }

    /**
     * 保存远程设备列表到数据库
     *
     * @param callDeviceList 要保存的远程设备列表
     */
    public void saveDeviceList(List<CallDevice> callDeviceList) {
        // Stops unless index 0 is valid for the list, since the phone number of the first device
        // drives the whole reconciliation.
        if (!CommonUtils.isValidIndex(callDeviceList, 0)) {
            Logger.error(TAG, "saveRemoteDeviceListToDb::callDeviceList error");
            return;
        }
        // 取列表中首个设备的手机号码
        String phoneNumber = callDeviceList.get(0).getPhoneNumber();
        // 判断获取到的手机号码是否为空，为空则代表获取手机号码失败
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.debug(TAG, "phoneNumber is empty");
            return;
        }
        // 从数据库中删除多的呼叫设备
        List<CallDevice> devicesInDb = queryByPhoneNumber(phoneNumber);
        // A stored device is stale when no remote device has the same deviceComId and phoneNumber;
        // it is deleted by deviceComId, which also removes any other row sharing that id.
        for (CallDevice deviceInDb : devicesInDb) {
            CallDevice foundDevice = findMatchingDevice(deviceInDb, callDeviceList);
            if (foundDevice == null) {
                Logger.debug(TAG, "saveRemoteDeviceListToDb --> deleteCallDevice");
                deleteByDeviceComId(deviceInDb.getDeviceComId());
            }
        }

        for (CallDevice device : callDeviceList) {
            // Matched against the snapshot read before the deletions, which is valid because the
            // deleted rows never match any remote device.
            CallDevice foundDeviceInDb = findMatchingDevice(device, devicesInDb);
            if (foundDeviceInDb != null) {
                // 若设备的字段与本地设备不一致，则更新相关字段
                ContentValues values = diffDeviceValues(device, foundDeviceInDb);
                // The size check skips devices with no changed fields, so update is never called
                // with empty values, which SQLiteDatabase rejects.
                if (values.size() > 0) {
                    Logger.debug(TAG, "saveRemoteDeviceListToDb --> updateCallDevice");
                    updateSpecifiedFields(device.getDeviceComId(), values);
                }
            } else {
                // 设备只在远端设备列表中存在，新增至数据库
                // 若设备备注为空，则设置为设备的型号
                if (TextUtils.isEmpty(device.getDeviceNotes())) {
                    // A new device with no notes is stored with its model as the note; devices
                    // that are already stored keep their notes, since diffDeviceValues does not
                    // compare them.
                    device.setDeviceNotes(device.getDeviceModel());
                }
                Logger.debug(TAG, "saveRemoteDeviceListToDb --> insertCallDevice");
                // A remote device whose phone number differs from the first device's never matches
                // the queried rows, so it always goes through this insert path.
                insertCallDevice(device);
            }
        }
    }

    /**
     * Matches on both deviceComId and phoneNumber; equals is called on the list device's fields,
     * so those must be non-null, and the first match is returned or null when none match.
     */
    private CallDevice findMatchingDevice(CallDevice localDevice, List<CallDevice> deviceList) {
        return deviceList.stream()
            .filter(device -> device.getDeviceComId().equals(localDevice.getDeviceComId())
                && device.getPhoneNumber().equals(localDevice.getPhoneNumber()))
            .findFirst()
            .orElse(null);
    }

    /**
     * Compares only nickName, deviceId, latestLoginTime, deviceStatus and deviceModel, putting the
     * remote value for each one that differs; all other columns, such as deviceNotes and
     * deviceOrder, keep their stored values.
     */
    private ContentValues diffDeviceValues(CallDevice device, CallDevice foundDeviceInDb) {
        ContentValues values = new ContentValues();
        String nickName = device.getNickName();
        if (!StringUtils.isEqual(nickName, foundDeviceInDb.getNickName())) {
            values.put("nickName", nickName);
        }
        String deviceId = device.getDeviceId();
        if (!StringUtils.isEqual(deviceId, foundDeviceInDb.getDeviceId())) {
            values.put("deviceId", deviceId);
        }
        long latestLoginTime = device.getLatestLoginTime();
        if (latestLoginTime != foundDeviceInDb.getLatestLoginTime()) {
            values.put("latestLoginTime", latestLoginTime);
        }
        if (device.getDeviceStatus() != foundDeviceInDb.getDeviceStatus()) {
            // Written as "true" or "false" so parseDeviceStatus reads it back as the same status.
            values.put("deviceStatus",
                String.valueOf(device.getDeviceStatus() == DeviceStatus.Online));
        }
        String deviceModel = device.getDeviceModel();
        if (!StringUtils.isEqual(deviceModel, foundDeviceInDb.getDeviceModel())) {
            values.put("deviceModel", deviceModel);
        }
        return values;
    }

    /**
     * Turns null into "" so the JSON-to-column copy stores empty text instead of NULL.
     */
    private String nullToEmpty(String str) {
        return Optional.ofNullable(str).orElse("");
    }
}
