/*
 * Runs the message sender against the in-process IM service under Robolectric. Before each test,
 * setUp registers the message content provider, fixes the local user's identity through a config
 * callback, and then initialises the data manager and the sender, in that order. One test sends a
 * text and reads it back by the id that the send wrote into the message. One test sends a message
 * with no recipient and expects code 1. One test feeds two fragments of a long message into the IM
 * service and waits until the receiver's listener reports exactly one assembled message.
 */
package com.huawei.caas.messages.engine.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.huawei.caas.login.HwLoginApiTest;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.FragmentContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.im.CaasImService;
import com.huawei.caas.trace.ShadowUspHiTrace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message sent through the SDK is stored by MessageProvider and read back from it; a long
 * message that arrives in fragments is received as one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class MessageSenderTest {
    /**
     * The Robolectric application, set anew before each test and handed to every manager and data
     * call.
     */
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Registers MessageProvider under the message table's authority, so the inserts and reads
        // the data manager makes in these tests go to this provider.
        Robolectric.setupContentProvider(MessageProvider.class, MessageTable.getAuthority());
        // Every getter ignores its default and returns a fixed value, so the engine sees account
        // 1001 on device1 as the local user whatever the preferences hold.
        SharedPreferencesUtils.setUserConfigInfoCallback(new UserConfigInfoInterface() {
            @Override
            public String getPhoneNumber(String defaultValue) {
                return "13800000001";
            }

            @Override
            public String getAccountId(String defaultValue) {
                return "1001";
            }

            @Override
            public String getDeviceId(String defaultValue) {
                return "device1";
            }

            @Override
            public int getDeviceType(int defaultValue) {
                return 1;
            }

            @Override
            public String getComId(String defaultValue) {
                return "com1";
            }
        });
        // The data manager is initialised before the sender. The sender gets the same context and
        // the IM service, wrapped as an AIDL interface over the in-process binder.
        MessageDataManager.init(mContext);
        MessageSender.init(mContext, ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder()));
    }

    @Test
    public void sentTextIsStoredAndReadBack() {
        HwMessageData message = new HwMessageData();
        message.setSender("13800000001");
        message.setRecipient("13800000002");
        message.setMsgServiceType(5);
        message.setMsgContentType(1);
        message.setTextContent("hello");
        // The thread type comes from the same service and content types set on the message. The
        // thread is looked up or created before sending, so the stored message belongs to a
        // conversation.
        int threadType = MessageDataManager.getThreadType(5, 1);
        message.setThreadId(MessageDataManager.getOrCreateThreadId(mContext, "13800000002", "2002", "2002",
            threadType));

        // The test expects 0 from sendMessage and then a positive id written back into the same
        // message object. That id is the key used to read the stored row with getMessageInfo.
        assertEquals(0, MessageSender.sendMessage(message));
        assertTrue(message.getMsgId() > 0);
        HwMessageData stored = MessageDataManager.getMessageInfo(mContext, message.getMsgId(), false);
        assertNotNull(stored);
        assertEquals("hello", stored.getTextContent());
        assertEquals("13800000002", stored.getRecipient());
    }

    @Test
    public void messageWithoutRecipientIsRefused() {
        HwMessageData message = new HwMessageData();
        message.setMsgContentType(1);
        message.setTextContent("lost");
        assertEquals(1, MessageSender.sendMessage(message));
    }

    @Test
    public void longMessageInFragmentsArrivesWhole() throws Exception {
        // Signs in with the same account and device that the config callback reports, initialises
        // the IM service with 0 and attaches the receiver to it. The listener is registered before
        // any fragment is sent, so it is in place when the assembled message is delivered.
        HwLoginApiTest.signIn(mContext, "1001", "device1");
        ICaasImService service = ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder());
        service.init(0);
        MessageReceiver.init(mContext, service);
        // A copy-on-write list lets the listener add from any thread while the test reads it
        // between looper idles.
        List<Long> received = new CopyOnWriteArrayList<>();
        MessageReceiver.setOnMessageReceivedListener((msgId, bundle) -> received.add(msgId));
        // Runs tasks posted during the receiver's set-up before the fragments go out.
        ShadowLooper.idleMainLooper();

        // Each fragment is built with the shared id long-1, pieces.length (2), its own offset (0
        // or 1) and its own text length (10 for "Homework: ", 7 for "page 12"). Together these let
        // the two pieces be joined in order.
        String[] pieces = {"Homework: ", "page 12"};
        for (int offset = 0; offset < pieces.length; offset++) {
            MessageParams piece = new MessageParams();
            piece.setMsgServiceType(5);
            piece.setMsgContentType(1);
            piece.setMsgOptionType(1);
            piece.setTextContent(pieces[offset]);
            piece.setCallerAccountInfo(new AccountInfo("1001", "13800000001"));
            piece.setFragmentContent(new FragmentContent("long-1", pieces.length, offset, pieces[offset].length(),
                false));
            // The first argument is 20 + offset, so the two sends go out as 20 and 21 from account
            // 1001.
            service.sendMessage(20L + offset, "1001", piece);
        }
        // Stops as soon as any id arrives. Otherwise it idles the main looper and sleeps 20 ms per
        // round for up to 100 rounds, about 2 seconds.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // A single delivery shows the fragments were joined rather than passed on one by one. The
        // stored text is the concatenation, and the global message id equals the fragment id.
        assertEquals(1, received.size());
        HwMessageData whole = MessageDataManager.getMessageInfo(mContext, received.get(0), false);
        assertEquals("Homework: page 12", whole.getTextContent());
        assertEquals("long-1", whole.getGlobalMsgId());
    }
}
