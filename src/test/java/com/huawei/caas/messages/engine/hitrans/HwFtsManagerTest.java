package com.huawei.caas.messages.engine.hitrans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.hitrans.fts.FileTransManager;
import com.huawei.caas.login.HwLoginApiTest;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;
import com.huawei.caas.trace.ShadowUspHiTrace;
import com.huawei.usp.UspHip2p;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * J35: once a P2P file message is sent, its file goes over the P2P link to the recipient's device (played by the
 * engine stand-in) and arrives whole; the transfer is recorded while it works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class HwFtsManagerTest {
    private static final String PEER = "2002.dev2";

    @Test
    public void fileOfSentP2pMessageArrivesAtPeer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HwLoginApiTest.signIn(context, "1001", "dev1");
        HwFtsManager.init(context, ICaasFtsService.Stub.asInterface(FileTransManager.getBinder()));
        byte[] bytes = new byte[1500000];
        new Random(1).nextBytes(bytes);
        File file = new File(context.getFilesDir(), "lesson.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        MessageFileContent content = new MessageFileContent();
        content.setFilePath(file.getPath());
        content.setFileAesKey("file-key");
        MessageParams message = new MessageParams();
        message.setMsgId(7L);
        message.setMsgContentType(25);
        message.setRecipient(PEER);
        message.setFileContent(content);
        UspHip2p.setPeerKey(PEER, "file-key");

        HiTransPlugin.getPlugin().prepareSend(message);
        assertTrue(HwFtsTaskRecords.getInstance().hasWorkingTask(PEER));
        byte[] received = null;
        for (int i = 0; i < 200 && (received == null || HwFtsTaskRecords.getInstance().hasWorkingTask(PEER)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            received = received == null ? UspHip2p.takePeerFile(PEER) : received;
        }

        assertArrayEquals(bytes, received);
        assertFalse(HwFtsTaskRecords.getInstance().hasWorkingTask(PEER));
    }
}
