/*
 * Exposes call-log records to other apps through a read-only content provider. query answers only
 * URIs whose last path segment is "record": it reads the records from DbManagerOfCallLog and
 * copies each one into a two-column MatrixCursor. getType, insert, update and delete only log and
 * return null or 0, so nothing can be written through this provider.
 */
package com.huawei.hiclass.persist.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.DbManagerOfCallLog;
import com.huawei.hiclass.persist.model.PhoneBookRecord;

import java.util.List;

/**
 * Responds to data requests.
 *
 */
public class CallLogProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Logger.info("CallLogProvider", "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // A null URI yields a null cursor rather than an exception, so callers must handle null as
        // well as an empty cursor.
        if (uri == null) {
            Logger.error("CallLogProvider", "query call log, uri is null error");
            return null;
        }
        String segment = uri.getLastPathSegment();
        if (!StringUtils.isEqual("record", segment)) {
            Logger.info("CallLogProvider", "DataAbility insert path is not matched");
            return null;
        }
        List<PhoneBookRecord> callLogList = DbManagerOfCallLog.getInstance().getRealCallLogs();
        // size() is called without a null check, so getRealCallLogs is expected to return a list,
        // possibly empty, never null.
        Logger.info("CallLogProvider", "query call log, callLogList.size=" + callLogList.size());
        MatrixCursor cursor = new MatrixCursor(
            new String[] {
                "call_start_time", "phone_number"
            });
        // Each record becomes one row: call_start_time takes getDeleteTime converted with
        // String.valueOf, and phone_number takes getRemark. An empty list gives an empty cursor,
        // not null.
        for (PhoneBookRecord phoneBookRecord : callLogList) {
            cursor.addRow(
                new String[] {
                    String.valueOf(phoneBookRecord.getDeleteTime()),
                    phoneBookRecord.getRemark()
                });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Logger.info("CallLogProvider", "start getType");
        // Returning null advertises no MIME type for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.info("CallLogProvider", "start insert");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.info("CallLogProvider", "start delete");
        // Reports zero rows deleted for every request because nothing is stored here.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.info("CallLogProvider", "update");
        return 0;
    }

}
