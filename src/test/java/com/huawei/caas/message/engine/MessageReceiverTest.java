/*
 * Registers HiImProvider, signs in account 1001 on device dev1, and wraps CaasImService's binder
 * in its AIDL interface so the test calls the service as a client. After the service is
 * initialised and MessageReceiver is tied to it, a listener passes the received HwMessageData to
 * the test through a latch. A board message sent through the service must then reach the listener
 * with its text and sender. It must also be stored in the message store under the id the listener
 * reports.
 */
package com.huawei.caas.message.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.huawei.caas.login.HwLoginApiTest;
import com.huawei.caas.message.provider.HiImProvider;
import com.huawei.caas.message.provider.HiImTables;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.im.CaasImService;
import com.huawei.caas.trace.ShadowUspHiTrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J35 board messages: a board message that comes back from the IM service reaches MessageReceiver,
 * which stores it in the message store and hands it to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class MessageReceiverTest {
    @Test
    public void receivedBoardMessageIsStoredAndDispatched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HiImProvider.class, HiImTables.AUTHORITY);
        HwLoginApiTest.signIn(context, "1001", "dev1");

        // In one process, asInterface returns the local implementation, so calls go straight to
        // the service object.
        ICaasImService service = ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder());
        service.init(1);
        MessageReceiver.init(context, service);
        // The latch and the atomic reference carry the listener's result to the test thread,
        // whatever thread the listener runs on.
        CountDownLatch received = new CountDownLatch(1);
        AtomicReference<HwMessageData> message = new AtomicReference<>();
        MessageReceiver.setOnMessageReceivedListener(data -> {
            message.set(data);
            received.countDown();
        });
        // Lets work queued on the main looper during init finish before the send.
        ShadowLooper.idleMainLooper();

        MessageParams board = new MessageParams();
        board.setMsgServiceType(4);
        board.setMsgContentType(1);
        board.setMsgOptionType(1);
        board.setTextContent("note");
        // The sender reported below is this account id, "1001".
        board.setCallerAccountInfo(new AccountInfo("1001", "13800000001"));
        service.sendMessage(7L, "1001", board);
        ShadowLooper.idleMainLooper();

        // Waits at most five seconds, so a message lost on the way fails the test instead of
        // hanging it.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals("note", message.get().getTextContent());
        assertEquals("1001", message.get().getSender());
        // Looks the row up by the id the listener got, so the stored message and the dispatched
        // one must agree on it.
        try (Cursor cursor = context.getContentResolver().query(HiImTables.Messages.getAllContentUri(),
                new String[] {"body"}, "_id = ?", new String[] {String.valueOf(message.get().getMsgId())}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("note", cursor.getString(0));
        }
    }
}
