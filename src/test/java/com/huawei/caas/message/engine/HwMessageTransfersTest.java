/*
 * Registers a fake old board store under the "hiim" authority beside the real HiImProvider. It
 * starts the HwMessageTransfers singleton with a callback that records "success" or "fail", and
 * then calls syncBoardMessages. The first test reads the own store back and expects the copied
 * message plus the last sequence under key last_msg_seq. The second test syncs once while the user
 * is locked and once after unlocking, and expects a failure followed by a success. The singleton
 * is cleared through reflection after each test.
 */
package com.huawei.caas.message.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.UserManager;

import com.huawei.caas.message.provider.HiImProvider;
import com.huawei.caas.message.provider.HiImTables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Board-message migration: the messages and the last sequence of the old board store ("hiim") are
 * copied into the app's own message store, and the callback is told of the success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwMessageTransfersTest {
    /** The old board store: one message, the last sequence 42, nothing else. */
    public static class BoardStore extends ContentProvider {
        /**
         * No setup is needed, so the provider reports itself ready at once.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the migrator asks for; any path other
            // than the two below gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().equals("/messages")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each column is filled by its name: body gets "hello", address gets "+100",
                    // and every other column 1, so the migrator finds a value whatever it reads.
                    row[i] = "body".equals(projection[i]) ? "hello" : "address".equals(projection[i]) ? "+100" : 1;
                }
                cursor.addRow(row);
            } else if (uri.getPath().equals("/config/lastMsgSeq")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A key/value config row: int_value holds 42, and every other column, the key
                    // included, holds "last_msg_seq".
                    row[i] = "int_value".equals(projection[i]) ? 42 : "last_msg_seq";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The old store is only read, so the type and write methods return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void boardMessagesMigratedIntoOwnStore() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> results = startMigrator();

        // No looper is idled before the checks, so the copy and the callback must complete within
        // this call.
        HwMessageTransfers.getInstance().syncBoardMessages();

        assertEquals("[success]", results.toString());
        // The own store must now hold the row with the fake's body and address.
        try (Cursor messages = context.getContentResolver().query(HiImTables.Messages.getAllContentUri(),
                new String[] {"body", "address"}, null, null, null)) {
            assertTrue(messages.moveToFirst());
            assertEquals("hello", messages.getString(0));
            assertEquals("+100", messages.getString(1));
        }
        // The last sequence is looked up by its key in the own config table and must be 42.
        try (Cursor config = context.getContentResolver().query(HiImTables.Config.getContentUri(),
                new String[] {"int_value"}, "key = ?", new String[] {"last_msg_seq"}, null)) {
            assertTrue(config.moveToFirst());
            assertEquals(42, config.getLong(0));
        }
    }

    /** The migrator is a singleton bound to the first test's application: each test starts a new one. */
    @After
    public void forgetMigrator() throws ReflectiveOperationException {
        // The field name must match the one in HwMessageTransfers; after a rename this throws
        // after every test.
        Field instance = HwMessageTransfers.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void syncRefusedWhileLockedRunsAfterUnlock() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> results = startMigrator();
        UserManager users = context.getSystemService(UserManager.class);

        // Robolectric's UserManager shadow switches the lock state, so the first sync runs locked
        // and the second unlocked.
        shadowOf(users).setUserUnlocked(false);
        HwMessageTransfers.getInstance().syncBoardMessages();
        shadowOf(users).setUserUnlocked(true);
        HwMessageTransfers.getInstance().syncBoardMessages();

        // Both calls go to the same instance: a refusal while locked does not stop the later sync.
        assertEquals("[fail, success]", results.toString());
    }

    /** Registers the old and the own store and starts the migrator; the list collects its results. */
    private static List<String> startMigrator() {
        // The old store goes under "hiim" and the own store under its authority, both before init.
        Robolectric.setupContentProvider(BoardStore.class, "hiim");
        Robolectric.setupContentProvider(HiImProvider.class, HiImTables.AUTHORITY);
        List<String> results = new ArrayList<>();
        HwMessageTransfers.init(RuntimeEnvironment.getApplication(), new HwMessageTransfers.IMessageTransferCallback() {
            @Override
            public void onBoardMsgMigrateSucess() {
                results.add("success");
            }

            @Override
            public void onBoardMsgMigrateFail() {
                results.add("fail");
            }
        });
        return results;
    }
}
