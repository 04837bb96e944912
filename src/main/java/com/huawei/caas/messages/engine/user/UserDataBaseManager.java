/*
 * Reads and writes the emoticon table through the app's ContentResolver, adding the current
 * account id to every URI, and forwards phone-number messages to MessageDataManager. pathColumn
 * maps a file type and the isNative flag onto one of four path columns, and the query methods use
 * it to choose both the column read and the column matched. Lookups run one query per key and keep
 * the keys' order, so results line up by index with the input. When the engine has no context,
 * reads return null, inserts return 0 and deletes do nothing.
 */
package com.huawei.caas.messages.engine.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The user module's rows in the message database: the phone-number messages and the emoticon
 * table (origin and thumbnail file of each custom emoticon with their media ids), through
 * MessageProvider for the signed-in account. A file type of 0 means the origin file, any other
 * the thumbnail; isNative matches the native file columns instead of the file paths.
 */
public class UserDataBaseManager {
    private static final String TAG = "UserDataBaseManager";

    private UserDataBaseManager() {
    }

    /**
     * Built on each call, so the account id is read anew and a change of account takes effect on
     * the next query.
     */
    private static Uri emoticonUri() {
        return MessageTable.UserEmoticon.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    private static ContentResolver resolver() {
        return HwCaasEngine.getContext() == null ? null : HwCaasEngine.getContext().getContentResolver();
    }

    /**
     * Examples: (0, true) gives native_file, (0, false) origin_filepath, and (1, false) or (2,
     * false) thumb_filepath, because any nonzero type counts as the thumbnail.
     */
    private static String pathColumn(int fileType, boolean isNative) {
        if (fileType == 0) {
            return isNative ? "native_file" : "origin_filepath";
        }
        return isNative ? "native_thumbfile" : "thumb_filepath";
    }

    /**
     * Passes the account id current at the time of the call, read from preferences.
     */
    public static void insertMessageIntoDb(MessageData data) {
        MessageDataManager.getInstance().insertMessageIntoDb(data, SharedPreferencesUtils.getAccountId());
    }

    /**
     * One value of column for each key, in keys' order; a key without a row gives "".
     */
    private static List<String> queryByKeys(String column, String keyColumn, List<String> keys) {
        // Returns null, not an empty list, when there is no resolver or no key list; an empty key
        // list gives an empty list.
        ContentResolver resolver = resolver();
        if (resolver == null || keys == null) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // One query per key keeps the result the same size as keys. Example: for keys [a,
            // null, b], where only a has a row with value x, the result is [x, "", ""].
            String value = queryOne(resolver, column, keyColumn, key);
            values.add(value == null ? "" : value);
        }
        return values;
    }

    private static String queryOne(ContentResolver resolver, String column, String keyColumn, String key) {
        if (key == null) {
            return null;
        }
        // An exact match through a bound argument; when several rows match, the first row the
        // cursor returns is taken.
        try (Cursor cursor = resolver.query(emoticonUri(), new String[] {column}, keyColumn + " = ?",
            new String[] {key}, null)) {
            return (cursor != null && cursor.moveToFirst()) ? cursor.getString(0) : null;
        }
    }

    public static List<String> queryEmoticonThumbFilesPathByOrigins(List<String> originFiles, boolean isNative) {
        // Maps origin paths to thumbnail paths within one family of columns. Example: isNative
        // true reads native_thumbfile where native_file equals the key.
        return queryByKeys(pathColumn(1, isNative), pathColumn(0, isNative), originFiles);
    }

    public static List<String> queryEmoticonMediaIdByFilePaths(List<String> originFiles, int fileType,
        boolean isNative) {
        // The key column is always the origin path column, even for thumbnail media ids. Example:
        // fileType 1 with isNative false reads thumb_mediaid where origin_filepath equals the key.
        return queryByKeys(fileType == 0 ? "origin_mediaid" : "thumb_mediaid", pathColumn(0, isNative), originFiles);
    }

    public static String queryEmoticonFilePathByMediaId(String mediaId, int fileType) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return null;
        }
        // The reverse of the lookup above, always using the non-native path column. Example:
        // fileType 0 reads origin_filepath where origin_mediaid equals mediaId; a null mediaId
        // returns null.
        return queryOne(resolver, pathColumn(fileType, false), fileType == 0 ? "origin_mediaid" : "thumb_mediaid",
            mediaId);
    }

    public static void deleteUserEmotByFilePath(String filePath, int fileType) {
        ContentResolver resolver = resolver();
        if (resolver == null || filePath == null) {
            return;
        }
        // Deletes every row of the account whose path column equals filePath; the count is only
        // logged.
        int rows = resolver.delete(emoticonUri(), pathColumn(fileType, false) + " = ?", new String[] {filePath});
        Log.i(TAG, "deleteUserEmotByFilePath rows: " + rows);
    }

    /**
     * The number of rows inserted; a row without origin file or media id is skipped by the
     * provider.
     */
    public static int insertUserEmoticon(Collection<EmotQueryData> emoticons) {
        ContentResolver resolver = resolver();
        if (resolver == null || emoticons == null) {
            return 0;
        }
        int count = 0;
        // Each emoticon is inserted on its own, and only inserts for which the provider returns a
        // URI are counted.
        for (EmotQueryData data : emoticons) {
            ContentValues values = new ContentValues();
            values.put("account_id", data.accountId);
            values.put("origin_filepath", data.originFile);
            values.put("origin_mediaid", data.originMediaId);
            values.put("thumb_filepath", data.thumbFile);
            values.put("thumb_mediaid", data.thumbMediaId);
            values.put("native_file", data.nativeFile);
            values.put("native_thumbfile", data.nativeThumbFile);
            values.put("create_time", data.createTime);
            Uri uri = resolver.insert(emoticonUri(), values);
            if (uri != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Holds one row for insertUserEmoticon, which reads these private fields directly; unset
     * fields are stored as null, and createTime is stored as text.
     */
    public static class EmotQueryData {
        private String accountId;
        private String originFile;
        private String thumbFile;
        private String originMediaId;
        private String thumbMediaId;
        private String nativeFile;
        private String nativeThumbFile;
        private String createTime;

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public void setOriginFile(String originFile) {
            this.originFile = originFile;
        }

        public void setThumbFile(String thumbFile) {
            this.thumbFile = thumbFile;
        }

        public void setOriginMediaId(String originMediaId) {
            this.originMediaId = originMediaId;
        }

        public void setThumbMediaId(String thumbMediaId) {
            this.thumbMediaId = thumbMediaId;
        }

        public void setNativeFile(String nativeFile) {
            this.nativeFile = nativeFile;
        }

        public void setNativeThumbFile(String nativeThumbFile) {
            this.nativeThumbFile = nativeThumbFile;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
