// Stand-in for the HMS account app's provider (content://com.huawei.hwid.api.provider): has_login answers whether the
// device's account is signed in: the sign-in stand-in (HuaweiIdAuthService) signs it in, the account app removes it.
package com.huawei.hwid.api.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class AccountProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.hwid.api.provider";

    private static volatile boolean signedIn = true;

    /** The account is signed in (a sign-in) or removed from the device (in the account app). */
    public static void setSignedIn(boolean isSignedIn) {
        signedIn = isSignedIn;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"has_login".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
        cursor.addRow(new Object[] {signedIn ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
