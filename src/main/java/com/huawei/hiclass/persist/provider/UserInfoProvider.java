/*
 * Gives other apps the bound phone number and this device's nickname as a single-row cursor
 * through a content provider. query answers only URIs ending in "userinfo", and reads both values
 * fresh on every call: the number from shared preferences and the name from EnContactInfoUtil. The
 * type and write methods only log and return null or 0.
 */
package com.huawei.hiclass.persist.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;

/**
 * Data interface to query current user phone number and nick name
 *
 */
public class UserInfoProvider extends ContentProvider {
    private static final String TAG = UserInfoProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        Logger.info(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor stays null unless the path matches, so an unmatched URI returns null rather
        // than an empty cursor.
        MatrixCursor cursor = null;
        if (uri == null) {
            Logger.error(TAG, "query user info, uri is null error.");
            return null;
        }
        String segment = uri.getLastPathSegment();
        // Only the last path segment is checked, e.g. .../userinfo matches and .../userinfo/x does
        // not.
        if (StringUtils.isEqual("userinfo", segment)) {
            Logger.info(TAG, "query user info from hm.");
            // Nothing is cached, so a change to the bound number is visible on the next query.
            String userMobilePhone = SharedPreferencesUtil.getBindPhoneNumber(ApplicationUtil.getApplication());
            String relateDeviceNickname = EnContactInfoUtil.getOwnDeviceName();
            cursor = new MatrixCursor(new String[] {"user_phone_number",
                "user_relate_device_nick_name"});
            // There is always exactly one row, with its values in the same order as the two column
            // names above.
            cursor.addRow(new String[] {userMobilePhone, relateDeviceNickname});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Logger.info(TAG, "start getType");
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.info(TAG, "start insert");
        // Insert is not supported, so it returns null instead of a new row URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.info(TAG, "start delete");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.info(TAG, "update");
        return 0;
    }
}
