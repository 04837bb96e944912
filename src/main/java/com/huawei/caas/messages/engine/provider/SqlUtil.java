/*
 * Stateless static helpers. The resolver wrappers all go through context.getContentResolver() and
 * the database wrappers pass their arguments through unchanged, so their results and exceptions
 * are those of the underlying Android calls.
 */
package com.huawei.caas.messages.engine.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Small SQL helpers shared by the message provider and the data managers: query parameters of
 * provider URIs, IN-lists built from ids, and thin wrappers over database and resolver calls.
 */
public final class SqlUtil {
    private SqlUtil() {
    }

    public static String getQueryParameter(Uri uri, String key) {
        // Uri.getQueryParameter throws UnsupportedOperationException on opaque (non-hierarchical)
        // URIs, so those and null give null instead.
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    public static List<String> getQueryParameters(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            // Same guard; the empty list returned here is immutable, so callers must not add to
            // it.
            return Collections.emptyList();
        }
        return uri.getQueryParameters(key);
    }

    /**
     * Builds "column IN (v1,v2,...)"; text values are quoted and escaped as SQL literals.
     */
    public static StringBuilder getColumnValueIn(String column, Collection<?> values) {
        // Example: column _id with [3, "a'b"] gives _id IN (3,'a''b'). A null or empty collection
        // gives _id IN (), and a null element becomes the quoted text 'null'.
        StringBuilder builder = new StringBuilder(column).append(" IN (");
        boolean isFirst = true;
        if (values != null) {
            for (Object value : values) {
                if (!isFirst) {
                    builder.append(',');
                }
                isFirst = false;
                if (value instanceof Number) {
                    // Numbers are written as longs, so a Double 2.7 is written as 2 and any
                    // fraction is lost.
                    builder.append(((Number) value).longValue());
                } else {
                    DatabaseUtils.appendEscapedSQLString(builder, String.valueOf(value));
                }
            }
        }
        return builder.append(')');
    }

    public static StringBuilder getColumnValueIn(String column, long[] values) {
        // Same shape for primitive ids: [4, 7] gives _id IN (4,7), and null or empty gives _id IN
        // ().
        StringBuilder builder = new StringBuilder(column).append(" IN (");
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                builder.append(i == 0 ? "" : ",").append(values[i]);
            }
        }
        return builder.append(')');
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] projection, String selection,
        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return db.query(table, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause,
        String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
        String[] selectionArgs) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        return context.getContentResolver().insert(uri, values);
    }

    public static int update(Context context, Uri uri, ContentValues values, String where, String[] whereArgs) {
        return context.getContentResolver().update(uri, values, where, whereArgs);
    }

    public static int delete(Context context, Uri uri, String where, String[] whereArgs) {
        return context.getContentResolver().delete(uri, where, whereArgs);
    }

    /**
     * Skips null and already closed cursors, so it can run in a finally block even when the cursor
     * was closed elsewhere.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
