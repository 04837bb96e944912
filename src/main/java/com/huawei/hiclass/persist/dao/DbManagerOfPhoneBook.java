/*
 * Reads and writes phone book contacts through a content provider at one fixed "person" URI, kept
 * as a lazily built singleton. Provider rows become PhoneBook or ContactBaseInfo objects through
 * the two cursor helpers. Writes take the path EnContactInfo to a fastjson string, then an
 * org.json JSONObject, then parsePhoneBook, then ContentValues. Query methods catch provider and
 * cursor exceptions, log them, close the cursor in finally, and return whatever they gathered,
 * which is an empty list or a zero count on failure. The list queries are synchronized on the
 * instance; counts, inserts, updates and deletes are not.
 */
package com.huawei.hiclass.persist.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.persist.db.common.PhoneBookTableMaker;
import com.huawei.hiclass.persist.model.ContactBaseInfo;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBook;
import com.huawei.secure.android.common.util.IOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class DbManagerOfPhoneBook {
    // Maximum capacity limit, limited to 100
    private static final int CAPACITY_NUM = 100;

    private static final String PHONE_NUMBER = "phoneNumber";

    /**
     * Volatile so that a thread reading a non-null reference outside the lock in getInstance also
     * sees the fully built object.
     */
    private static volatile DbManagerOfPhoneBook instance;

    /**
     * Guards only the first construction in getInstance; data calls do not use it.
     */
    private static final Object lock = new Object();

    /**
     * Every read, insert, update and delete targets this one URI; only the selection, either
     * contactId or phoneNumber, narrows which rows are affected.
     */
    private static final Uri contentUri = Uri.parse("content://com.huawei.hiclass.student.database.ContactDataAbility"
            + "/person");

    private static final String TAG = "DbManagerOfPhoneBook";

    /**
     * Fetched once from ApplicationUtil and reused by every call except queryTotalContactCount,
     * which asks ApplicationUtil again.
     */
    private final Context context;

    private DbManagerOfPhoneBook() {
        context = ApplicationUtil.getApplication();
    }

    /**
     * Reads the row at the cursor's current position without moving it. The projection must
     * include phoneNumber and addTime, as PhoneBookTableMaker.indexColumns is used for, or
     * getColumnIndex returns -1.
     */
    private static ContactBaseInfo cursorToContactBaseInfo(@NonNull Cursor cursor) {
        ContactBaseInfo contactBaseInfo = new ContactBaseInfo();
        contactBaseInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONE_NUMBER)));
        contactBaseInfo.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
        return contactBaseInfo;
    }

    /**
     * Maps ten columns of the current row. The projection must contain all of them, which is why
     * the callers pass PhoneBookTableMaker.columnNames.
     */
    private static PhoneBook cursorToPhoneBook(@NonNull Cursor cursor) {
        PhoneBook phoneBook = new PhoneBook();
        phoneBook.setContactId(cursor.getLong(cursor.getColumnIndex("contactId")));
        phoneBook.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        phoneBook.setRole(cursor.getInt(cursor.getColumnIndex("role")));
        phoneBook.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONE_NUMBER)));
        phoneBook.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        phoneBook.setDeleteTime(cursor.getLong(cursor.getColumnIndex("deleteTime")));
        phoneBook.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        phoneBook.setOperateTime(cursor.getLong(cursor.getColumnIndex("operateTime")));
        phoneBook.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
        phoneBook.setCallDevicesNumber(cursor.getInt(cursor.getColumnIndex("callDeviceNumber")));
        return phoneBook;
    }

    /**
     * Determine whether the phone book library has reached the upper limit for teachers
     *
     * @return return true if has reached the upper limit, otherwise false
     */
    public static boolean isContactLimitReached() {
        // Counts every row in the provider, whatever its status value, so deleted or inactive
        // entries still count toward the cap.
        long totalNum = DbManagerOfPhoneBook.getInstance().getTotalContactCount();
        Logger.debug(TAG, "totalNum of teacher is {0}", totalNum);
        // The cap is inclusive: 99 rows gives false, 100 rows gives true. A failed count reads as
        // 0, so it also gives false.
        if (totalNum >= CAPACITY_NUM) {
            return true;
        }
        return false;
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once built, and the second
     * check stops two threads that both saw null from each creating an instance.
     */
    public static DbManagerOfPhoneBook getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DbManagerOfPhoneBook();
                }
            }
        }
        return instance;
    }

    /**
     * query all information of PhoneBook table
     *
     * @return all information of PhoneBook table
     */
    public synchronized List<PhoneBook> queryAllPhoneBooks() {
        // The 10 is only an initial capacity hint; the list grows as needed.
        List<PhoneBook> listResult = new ArrayList<>(10);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // No selection and no sort order, so every row comes back in whatever order the
            // provider chooses.
            cursor = contentResolver.query(contentUri, PhoneBookTableMaker.columnNames, null, null, null);
            // ContentResolver.query can return null, and moveToFirst is false on an empty cursor,
            // so the do-while body runs only when at least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listResult.add(cursorToPhoneBook(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[query] PhoneBook query catch exception.");
        } finally {
            // Runs on success and after a caught exception, so the cursor is released on both
            // paths.
            IOUtil.close(cursor);
        }
        return listResult;
    }

    /**
     * query the base information (phone number and add time) of all contacts
     *
     * @return base information of all contacts
     */
    public synchronized List<ContactBaseInfo> queryAllContactBaseInfos() {
        List<ContactBaseInfo> listResult = new ArrayList<>(10);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Uses the narrower indexColumns projection because cursorToContactBaseInfo needs only
            // phoneNumber and addTime.
            cursor = contentResolver.query(contentUri, PhoneBookTableMaker.indexColumns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listResult.add(cursorToContactBaseInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[queryContactBaseInfo] PhoneBook query catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return listResult;
    }

    /**
     * The result is the cursor's row count, so the columns requested have no effect on it. A null
     * cursor or a caught exception leaves it at 0.
     */
    public long queryTotalContactCount() {
        Logger.debug(TAG, "[query] queryTotalContact begin");
        ContentResolver contentResolver = ApplicationUtil.getApplication().getContentResolver();
        Cursor phoneCursor = null;
        long phoneCount = 0L;
        try {
            // This local projection omits callDeviceNumber; that does not matter, because only
            // getCount is used.
            String[] columnNames = {"contactId",
                    PHONE_NUMBER, "nickName", "role",
                    "remark", "deleteTime",
                    "status", "operateTime",
                    "addTime"};

            phoneCursor = contentResolver.query(contentUri, columnNames, null, null, null);
            if (phoneCursor != null) {
                phoneCount = phoneCursor.getCount();
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[query] queryTotalContact query catch exception.");
        } finally {
            IOUtil.close(phoneCursor);
        }
        Logger.debug(TAG, "[query] query Total Contact : {0}", phoneCount);
        return phoneCount;
    }

    private boolean insertPhoneBook(JSONObject jsonObject, final Long id_) {
        // The boxed id_ is checked here because unboxing null into parsePhoneBook's long parameter
        // would throw.
        if (jsonObject == null || id_ == null) {
            Logger.error(TAG, "[insert] id_ or jsonObject is null");
            return false;
        }
        try {
            Optional<PhoneBook> bookOptional = parsePhoneBook(jsonObject, id_);
            if (!bookOptional.isPresent()) {
                Logger.error(TAG, "[insert] jsonObject is invalid.");
                return false;
            }
            // Every column is written, even those absent from the JSON; absent fields carry
            // whatever PhoneBook holds by default.
            ContentValues value = new ContentValues();
            PhoneBook phoneBook = bookOptional.get();
            value.put("contactId", phoneBook.getContactId());
            value.put("nickName", phoneBook.getNickName());
            value.put(PHONE_NUMBER, phoneBook.getPhoneNumber());
            value.put("role", phoneBook.getRole());
            value.put("remark", phoneBook.getRemark());
            value.put("deleteTime", phoneBook.getDeleteTime());
            value.put("status", phoneBook.getStatus());
            value.put("operateTime", phoneBook.getOperateTime());
            value.put("addTime", phoneBook.getAddTime());
            value.put("callDeviceNumber", phoneBook.getCallDeviceNumber());
            // The URI returned by insert is ignored, so true means only that no caught exception
            // was thrown, not that a row was stored.
            context.getContentResolver().insert(contentUri, value);
            Logger.debug(TAG, "[insert] phone book success");
            return true;
        } catch (SQLiteException | IllegalStateException e) {
            Logger.error(TAG, "[insert] phone book catch an Exception ");
            return false;
        }
    }

    private boolean updatePhoneBook(JSONObject jsonObject, final Long id_) {
        if (jsonObject == null || id_ == null) {
            Logger.error(TAG, "[updateContact] id_ or jsonObject is null");
            return false;
        }
        try {
            Optional<PhoneBook> bookOptional = parsePhoneBook(jsonObject, id_);
            if (!bookOptional.isPresent()) {
                Logger.error(TAG, "[updateContact] jsonObject is invalid.");
                return false;
            }
            ContentValues value = new ContentValues();
            PhoneBook phoneBook = bookOptional.get();
            value.put("contactId", phoneBook.getContactId());
            value.put("nickName", phoneBook.getNickName());
            value.put(PHONE_NUMBER, phoneBook.getPhoneNumber());
            value.put("role", phoneBook.getRole());
            value.put("remark", phoneBook.getRemark());
            value.put("deleteTime", phoneBook.getDeleteTime());
            value.put("status", phoneBook.getStatus());
            value.put("operateTime", phoneBook.getOperateTime());
            value.put("addTime", phoneBook.getAddTime());
            value.put("callDeviceNumber", phoneBook.getCallDeviceNumber());
            // The row is matched on the parsed contactId, which comes from the JSON when present
            // and from id_ only otherwise. The affected-row count is ignored, so a match on zero
            // rows still returns true.
            context.getContentResolver().update(contentUri, value, "contactId = ?",
                    new String[]{String.valueOf(phoneBook.getContactId())});
            Logger.debug(TAG, "[updateContact] phone book success");
            return true;
        } catch (SQLiteException | IllegalStateException e) {
            Logger.error(TAG, "[updateContact] phone book catch an Exception ");
            return false;
        }
    }

    /**
     * query all information of PhoneBook table by phoneNumber
     *
     * @param phoneNumber phoneNumber
     * @return the information of PhoneBook table
     */
    public synchronized List<PhoneBook> queryPhoneBooksByNumber(String phoneNumber) {
        List<PhoneBook> listResult = new ArrayList<>(10);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The number is bound as a selection argument and must match exactly; an entry stored
            // with different formatting is not found.
            cursor = contentResolver.query(contentUri, PhoneBookTableMaker.columnNames, "phoneNumber = ?",
                    new String[] {phoneNumber}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listResult.add(cursorToPhoneBook(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.error(TAG, "[query] PhoneBook query catch exception.");
        } finally {
            IOUtil.close(cursor);
        }
        return listResult;
    }

    /**
     * get Phone Book
     *
     * @param jsonObject The phone book Json package
     * @param id_ default contact id, used when the json has no contactId
     * @return Phone Book
     */
    private Optional<PhoneBook> parsePhoneBook(JSONObject jsonObject, final long id_) {
        // Starts with contactId set to id_, then lets each key present in the JSON override its
        // field. For example, {"contactId":5,"nickName":"a"} with id_ 7 gives contactId 5. A key
        // present with a value of the wrong type throws JSONException, and the whole record is
        // rejected as an empty Optional.
        try {
            PhoneBook phoneBook = new PhoneBook();
            phoneBook.setContactId(id_);
            if (jsonObject.has("contactId")) {
                phoneBook.setContactId(jsonObject.getLong("contactId"));
            }
            if (jsonObject.has(PHONE_NUMBER)) {
                phoneBook.setPhoneNumber(jsonObject.getString(PHONE_NUMBER));
            }
            if (jsonObject.has("nickName")) {
                phoneBook.setNickName(jsonObject.getString("nickName"));
            }
            if (jsonObject.has("role")) {
                phoneBook.setRole(jsonObject.getInt("role"));
            }
            if (jsonObject.has("remark")) {
                phoneBook.setRemark(jsonObject.getString("remark"));
            }
            if (jsonObject.has("deleteTime")) {
                phoneBook.setDeleteTime(jsonObject.getLong("deleteTime"));
            }
            if (jsonObject.has("status")) {
                phoneBook.setStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("operateTime")) {
                phoneBook.setOperateTime(jsonObject.getLong("operateTime"));
            }
            if (jsonObject.has("addTime")) {
                phoneBook.setAddTime(jsonObject.getLong("addTime"));
            }
            if (jsonObject.has("callDeviceNumber")) {
                phoneBook.setCallDevicesNumber(jsonObject.getInt("callDeviceNumber"));
            }
            return Optional.of(phoneBook);
        } catch (JSONException e) {
            Logger.error(TAG, "getPhoneBook failed");
            return Optional.empty();
        }
    }

    /**
     * update contact info
     *
     * @param contactEntity contact info
     * @return is update success
     */
    public boolean updateContact(EnContactInfo contactEntity) {
        Logger.debug(TAG, "[update] updateContactToDb begin");
        if (contactEntity == null) {
            Logger.error(TAG, "[update] invalid contactEntity");
            return false;
        }
        try {
            // fastjson names the keys from EnContactInfo; only keys matching the column names are
            // picked up by parsePhoneBook, and others are silently dropped.
            String contactStr = JSON.toJSONString(contactEntity);
            // An empty serialization is treated as a failure before org.json would have to reject
            // it.
            if (TextUtils.isEmpty(contactStr)) {
                Logger.error(TAG, "[update] transfer to json string failed");
                return false;
            }
            JSONObject list = new JSONObject(contactStr);
            // getInstance() returns this same singleton, so this is equivalent to calling
            // updatePhoneBook directly.
            return getInstance().updatePhoneBook(list, contactEntity.getContactId());
        } catch (JSONException e) {
            Logger.error(TAG, "failed for transfer JSONObject");
            return false;
        }
    }

    /**
     * add a contact
     *
     * @param contactEntity contact added
     * @return is add success
     */
    public boolean insertContact(EnContactInfo contactEntity) {
        Logger.debug(TAG, "[insertContactToDb] begin");
        if (contactEntity == null) {
            Logger.error(TAG, "[insertContactToDb] contact is null.");
            return false;
        }
        try {
            String contactStr = JSON.toJSONString(contactEntity);
            if (TextUtils.isEmpty(contactStr)) {
                Logger.error(TAG, "[insertContactToDb] transfer to json string failed");
                return false;
            }
            JSONObject list = new JSONObject(contactStr);
            // The entity's contactId is the fallback used when the serialized JSON lacks a
            // contactId key.
            return getInstance().insertPhoneBook(list, contactEntity.getContactId());
        } catch (JSONException e) {
            Logger.error(TAG, "failed for transfer JSONObject");
            return false;
        }
    }

    /**
     * check whether a contact with status 0 exists for the phoneNumber
     *
     * @param phoneNumber phoneNumber
     * @return true if such a contact exists
     */
    public boolean isExistContact(String phoneNumber) {
        // Only null is rejected here; an empty string still runs a query that matches only rows
        // stored with an empty number.
        if (phoneNumber == null) {
            Logger.debug(TAG, "[isExistContact] phoneNumber is null");
            return false;
        }

        // Only rows with status 0 count; a number present only with other status values gives
        // false.
        return queryPhoneBooksByNumber(phoneNumber).stream().anyMatch(phoneBook -> phoneBook.getStatus() == 0);
    }

    /**
     * query Total Contact Count
     *
     * @return TotalContactCount
     */
    public long getTotalContactCount() {
        // Plain delegate, so it has the same failure-as-zero behaviour as queryTotalContactCount.
        return queryTotalContactCount();
    }

    /**
     * delete contact
     *
     * @param enContactInfo contact deleted
     * @return is delete success
     */
    public boolean deleteContact(EnContactInfo enContactInfo) {
        Logger.debug(TAG, "[delete] deleteContactFromDb begin");
        if (enContactInfo == null) {
            Logger.error(TAG, "[delete] enContactInfo is null");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Removes every row with this contactId. The count of deleted rows is ignored, so
            // deleting a contact that is not there still returns true. A SQLiteException is not
            // caught here and reaches the caller.
            contentResolver.delete(contentUri, "contactId = ?",
                    new String[] {String.valueOf(enContactInfo.getContactId())});
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * delete by phoneNumber
     *
     * @param phoneNumber phoneNumber
     */
    public void deleteByPhoneNumber(String phoneNumber) {
        Logger.debug(TAG, "[delete] deleteByPhoneNumber begin");
        // TextUtils.isEmpty covers both null and "", so neither reaches the provider.
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger.error(TAG, "[delete] phoneNumber is null");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Removes every row sharing this number, which can be more than one contact.
            contentResolver.delete(contentUri, "phoneNumber = ?", new String[] {phoneNumber});
        } catch (IllegalStateException e) {
            Logger.error(TAG, "deleteByPhoneNumber catch exception.");
        }
        Logger.debug(TAG, "[delete] deleteByPhoneNumber end");
    }

    // Deletes every contact in the phone book, one by one
    public void deleteAllContacts() {
        // The list is read first and each row is then deleted by its contactId. If the query
        // fails, the list is empty and nothing is deleted. A failing delete is logged and the loop
        // moves on to the next row.
        List<PhoneBook> phoneBookList = queryAllPhoneBooks();
        ContentResolver contentResolver = context.getContentResolver();
        for (PhoneBook phoneBook : phoneBookList) {
            Logger.info(TAG, "delete begin");
            try {
                contentResolver.delete(contentUri, "contactId = ?",
                        new String[] {String.valueOf(phoneBook.getContactId())});
            } catch (IllegalStateException e) {
                Logger.error(TAG, "IllegalStateException");
            }
            Logger.info(TAG, "delete end");
        }
    }
}
