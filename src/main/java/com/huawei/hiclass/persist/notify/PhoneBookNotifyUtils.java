/*
 * Tells the content observers of the contact person URI that contact data has changed. First it
 * probes the provider with a query and confirms that a cursor comes back. Only then does it call
 * notifyChange, so an absent or inaccessible provider leads to a log entry instead of a
 * notification.
 */
package com.huawei.hiclass.persist.notify;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;

public class PhoneBookNotifyUtils {
    /**
     * Probes the provider with a full query on the URI. The query must return a cursor without throwing; the
     * returned cursor is closed right away in finally.
     */
    private static boolean isRecordProviderExist() {
        Uri uri = Uri.parse("content://com.huawei.hiclass.student.database.ContactDataAbility/person");
        Cursor cursor = null;
        try {
            cursor = ApplicationUtil.getApplication().getContentResolver().query(uri, null, null, null, null);
            // A null cursor means the resolver found no provider for the URI, and that counts as
            // absent.
            return cursor != null;
        } catch (SecurityException | SQLiteException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            // Permission and provider errors are reported as "absent" instead of propagating to
            // the caller.
            Logger.error("PhoneBookNotifyUtils", "isRecordProviderExist catched exception.");
            return false;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * 联系人信息有更新时，通知记录provider
     */
    public static void notifyContactChanged() {
        // The probe query runs on every call, before any notification is sent.
        if (!isRecordProviderExist()) {
            Logger.error("PhoneBookNotifyUtils", "notifyChange failed, record provider is not exist.");
            return;
        }
        Logger.info("PhoneBookNotifyUtils", "NotifyChange contact info changed.");
        // Passing null as the observer means no registered observer is excluded from the change
        // notification.
        ApplicationUtil.getApplication()
                .getContentResolver()
                .notifyChange(
                        Uri.parse("content://com.huawei.hiclass.student.database.ContactDataAbility/person"),
                        null);
    }
}
