/*
 * Four independent checks of shared messaging helpers: AdvancedCommonUtils' content-type and
 * pipeline-JSON tests, SqlUtil's IN-clause builder, the AesUtils file encryption round trip, and
 * DiskDirLruCache eviction. All files live under a TemporaryFolder rule.
 */
package com.huawei.caas.messages.engine.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Rules the messaging jobs rest on: which content goes to the file transfer module, SQL IN-lists
 * built from ids, file encryption, and the story disk cache's size bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRulesTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void mediaAndPipelineContentAreTold() {
        // Type 3 counts as media even with null content, while type 1 with text does not.
        assertTrue(AdvancedCommonUtils.isMediaContent(3, null));
        assertFalse(AdvancedCommonUtils.isMediaContent(1, "text"));
        NewPipelineMsgContent content = new NewPipelineMsgContent("{}", 1, "t", "1");
        // With hasMts set, this JSON makes type 23 media, yet type 23 is not an IM new-pipeline
        // content, and type 1 with the same JSON is not an MTS pipeline content.
        content.setHasMts(true);
        String json = GsonUtils.parseJsonString(content);
        assertTrue(AdvancedCommonUtils.isMediaContent(23, json));
        assertFalse(AdvancedCommonUtils.isImNewPipelineMsgContentType(23, json));
        assertFalse(AdvancedCommonUtils.isNewMtsPipelineMsgContentType(1, json));
    }

    @Test
    public void inListQuotesText() {
        // Numbers go in bare; text is quoted and an inner quote doubled, so a'b becomes 'a''b'.
        assertEquals("_id IN (1,2)", SqlUtil.getColumnValueIn("_id", new long[] {1, 2}).toString());
        assertEquals("g IN ('a''b')", SqlUtil.getColumnValueIn("g", Arrays.asList("a'b")).toString());
    }

    @Test
    public void encryptedFileDecryptsOnlyWithItsKey() throws Exception {
        File plain = mFolder.newFile("plain");
        Files.write(plain.toPath(), "secret".getBytes("UTF-8"));
        // The last check relies on a second getAesKey(null) call giving a different key.
        String key = AesUtils.getAesKey(null);
        String enc = new File(mFolder.getRoot(), "enc").getPath();
        String out = new File(mFolder.getRoot(), "out").getPath();

        assertTrue(AesUtils.encryptFile(plain.getPath(), enc, key));
        assertTrue(AesUtils.decryptFile(enc, out, key));
        assertEquals("secret", new String(Files.readAllBytes(new File(out).toPath()), "UTF-8"));
        assertFalse(AesUtils.decryptFile(enc, out, AesUtils.getAesKey(null)));
    }

    @Test
    public void cacheDropsLeastRecentPastItsSize() throws Exception {
        // Entries of 6, 3 and 3 bytes are written; the third pushes the total past the cache's
        // bound.
        DiskDirLruCache cache = DiskDirLruCache.open(mFolder.newFolder("cache"), 1, 16, 10, false);
        put(cache, "a", 6);
        put(cache, "b", 3);
        // Reading a here makes b the least recently used entry, so b is the one dropped when c
        // arrives.
        assertNotNull(cache.get("a"));
        put(cache, "c", 3);

        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
    }

    private static void put(DiskDirLruCache cache, String key, int size) throws Exception {
        // Each put writes size zero bytes through an editor, and commit publishes the entry.
        DiskDirLruCache.Editor editor = cache.edit(key);
        try (OutputStream out = editor.newOutputStream()) {
            out.write(new byte[size]);
        }
        editor.commit();
    }
}
