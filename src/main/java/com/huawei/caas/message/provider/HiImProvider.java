/*
 * Maps each table URI of HiImTables to its SQLite table and runs query, insert, update and delete
 * on HiImDatabaseHelper's shared database. No SQL is rewritten: selection, arguments and sort
 * order go straight to the database.
 */
package com.huawei.caas.message.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the tables of the message store (HiImTables) from HiImDatabaseHelper's database.
 */
public class HiImProvider extends ContentProvider {
    /**
     * A table's position in this array is its UriMatcher code, so table() can index it directly.
     */
    private static final String[] TABLES = {
        HiImTables.CanonicalAddresses.TABLE, HiImTables.Config.TABLE, HiImTables.FileTransfer.TABLE,
        HiImTables.Messages.TABLE, HiImTables.Threads.TABLE
    };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the bare table path is added, so a URI with an id such as ".../messages/5" does not
        // match and table() rejects it.
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(HiImTables.AUTHORITY, TABLES[i], i);
        }
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here. The database is opened through the helper on the first query,
        // insert, update or delete.
        return true;
    }

    /**
     * UriMatcher gives NO_MATCH (-1) for an unknown URI, which is turned into an
     * IllegalArgumentException for the caller.
     */
    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return TABLES[match];
    }

    private HiImDatabaseHelper helper() {
        return HiImDatabaseHelper.getInstance(getContext());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper().getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure. That becomes null; otherwise the row id is
        // appended to the request URI.
        long id = helper().getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed. MessageDataManager inserts when this is 0.
        return helper().getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper().getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
