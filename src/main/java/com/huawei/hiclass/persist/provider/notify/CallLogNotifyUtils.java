/*
 * Tells observers of the student call-log provider that its records changed. notifyCallLogChanged
 * first probes that provider with a full query. It calls notifyChange on the same URI only when
 * the probe returns a cursor, so nothing is sent when the provider is absent or access is refused.
 */
package com.huawei.hiclass.persist.provider.notify;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.IoUtils;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 通知上课端通话记录变化
 *
 */
public class CallLogNotifyUtils {
    private static boolean isRecordProviderExist() {
        Uri uri = Uri.parse("content://com.huawei.hiclass.student.calllog/record");
        Cursor cursor = null;
        try {
            // A non-null cursor is taken as proof that the provider exists and is reachable; a
            // null cursor counts as absent.
            cursor = ApplicationUtil.getApplication().getContentResolver().query(uri, null, null, null, null);
            return cursor != null;
        } catch (SecurityException securityException) {
            Logger.error("CallLogNotifyUtils", "isRecordProviderExist SecurityException");
        } finally {
            // The probe cursor is closed on every path, including the SecurityException path where
            // it is still null.
            IoUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * 通知数据库变化监听者
     */
    public static void notifyCallLogChanged() {
        if (isRecordProviderExist()) {
            Logger.debug("CallLogNotifyUtils", "notifyChange calllog changed.");
            // A null observer means no registered observer is excluded from the notification.
            ApplicationUtil.getApplication().getContentResolver().notifyChange(
                    Uri.parse("content://com.huawei.hiclass.student.calllog/record"),
                    null);
        }
    }
}
