/*
 * Content provider that exposes whiteboard sharing records to other apps. query accepts a URI
 * whose last path segment is record or thumbnail and returns every row of the t_wbs table, newest
 * happen_time first. openFile accepts only thumbnail and opens the thumbnail file of the first
 * record returned by a lazily built repository. insert, update, delete and getType only log and
 * return null or 0.
 */
package com.huawei.hiclass.classroom.wbds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsDatabaseHelper;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 白板文件管理对外提供接口
 */
public class WhiteBoardRecordProvider extends ContentProvider {
    private static final String TAG = "WhiteBoardRecordProvider";
    /**
     * Created in onCreate and used only by query; openFile reads through the separate repository
     * instead.
     */
    private WbsDatabaseHelper dbHelper = null;

    private WhiteBoardSharingRecordDaoImpl repository;

    @Override
    public boolean onCreate() {
        if (dbHelper == null) {
            dbHelper = new WbsDatabaseHelper(getContext());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String requestedSortOrder) {
        SQLiteDatabase db;
        if (dbHelper == null || uri == null) {
            Logger.error(TAG, "Db operate helper is null error");
            return null;
        }

        String lastPathSegment = uri.getLastPathSegment();
        // Only the last segment is checked, so any URI ending in record or thumbnail is accepted;
        // anything else returns null.
        if (!UriConstants.RECORD.equals(lastPathSegment)
                && !UriConstants.THUMBNAIL.equals(lastPathSegment)) {
            Logger.info(TAG, "DataAbility insert path is not matched");
            return null;
        }

        db = dbHelper.getReadableDatabase();

        final String sortOrder = "happen_time desc ";
        // Projection, selection, arguments and the caller's sort order are all ignored. Every
        // column of every row comes back ordered by happen_time descending.
        return db.query("t_wbs", null, null, null,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        Logger.info(TAG, "getType");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Logger.info(TAG, "insert");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.info(TAG, "delete");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Logger.info(TAG, "update");
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        Logger.info(TAG, "enter openFile");
        if (uri == null || mode == null) {
            Logger.error(TAG, "Illegal parameter error.");
            return null;
        }

        String lastPathSegment = uri.getLastPathSegment();
        if (!UriConstants.THUMBNAIL.equals(lastPathSegment)) {
            Logger.info(TAG, "DataAbility insert path is not matched");
            return null;
        }

        // Built on the first openFile call and reused for later calls on this provider instance.
        if (repository == null) {
            RecordDao recordDao = new RemoteSharingDbOperatorImpl();
            recordDao.init(ApplicationUtil.getApplication());
            repository = new WhiteBoardSharingRecordDaoImpl(recordDao);
        }
        List<WhiteBoardSharingRecord> allRecords = repository.listAllRecords();
        if (CollectionUtils.isEmpty(allRecords)) {
            return null;
        }
        // Only the first record in listAllRecords' order is served; an empty list returns null.
        WhiteBoardSharingRecord record = allRecords.get(0);
        String thumbnailPath = record.getThumbnailPath();
        File fileImg = new File(thumbnailPath);

        int modeInt = 0;
        // Each letter in the mode string adds a flag: "r" sets MODE_READ_ONLY, "w" sets
        // MODE_WRITE_ONLY and creates a missing file, and "+" adds MODE_APPEND. "rw" sets both
        // access bits, which together equal MODE_READ_WRITE.
        if (mode.contains("w")) {
            modeInt |= ParcelFileDescriptor.MODE_WRITE_ONLY;
            if (!fileImg.exists()) {
                try {
                    fileImg.createNewFile();
                } catch (IOException e) {
                    Logger.error(TAG, "get thumbnail file happen error.");
                }
            }
        }
        if (mode.contains("r")) {
            modeInt |= ParcelFileDescriptor.MODE_READ_ONLY;
        }

        if (mode.contains("+")) {
            modeInt |= ParcelFileDescriptor.MODE_APPEND;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // A failure to open, including for a file that could not be created, is logged and
            // yields null.
            parcelFileDescriptor = ParcelFileDescriptor.open(fileImg, modeInt);
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "openFile read failed.");
        }
        return parcelFileDescriptor;
    }


    /**
     * Path segments matched against the URI's last segment.
     */
    private static class UriConstants {
        static final String THUMBNAIL = "thumbnail";
        /**
         * 共享记录标识
         */
        static final String RECORD = "record";
    }
}
