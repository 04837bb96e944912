/*
 * Notifies observers of the whiteboard record content URI, but only after a probe query against
 * that URI returns a cursor, which is taken to mean the provider is reachable.
 */
package com.huawei.hiclass.classroom.wbds;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;

public class ProviderNotifyUtils {
    private static boolean isRecordProviderExist() {
        boolean isExist = false;
        Uri uri = Uri.parse("content://com.huawei.hiclass.student.wbrecord/record");
        Cursor cursor = null;
        try {
            // A missing provider yields a null cursor and a permission denial raises
            // SecurityException. Both leave isExist false, and the cursor is closed in either
            // case.
            cursor = ApplicationUtil.getApplication().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                isExist = true;
            }
        } catch (SecurityException e) {
            Logger.warn("ProviderNotifyUtils", "isRecordProviderExist SecurityException");
        } finally {
            IoUtils.close(cursor);
        }
        return isExist;
    }

    public static void notifyRecordChanged() {
        if (isRecordProviderExist()) {
            Logger.debug("ProviderNotifyUtils", "notifyChange wbrecord changed.");
            // A null observer means no registered observer is skipped.
            ApplicationUtil.getApplication().getContentResolver().notifyChange(Uri.parse("content://com.huawei.hiclass.student.wbrecord/record"), null);
        }
    }
}
