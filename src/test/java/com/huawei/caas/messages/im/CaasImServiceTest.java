/*
 * Drives the IM service end to end through its binder interface. Each test signs in, obtains the
 * service through chatService, which initialises it and registers a callback, then calls it and
 * drains the main looper so the queued replies reach that callback. The callback only stores what
 * arrives in the three fields, and the assertions read those fields afterwards. The revoke test
 * also reaches into the IM manager's login listener by reflection to switch the connection state
 * around the call.
 */
package com.huawei.caas.messages.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.HwLoginApiTest;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.trace.ShadowUspHiTrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A chat message sent through the IM service is answered by the engine with its own id, and
 * a message to oneself comes back to the registered callback as a received message; a revoke by global id while
 * the connection is down is reported to the chat as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class CaasImServiceTest {
    /**
     * Set by onMessageSent and stays null until the service reports a sent message.
     */
    private MessageParams mSent;

    /**
     * Data bundle of the last received message, read by its string keys such as message_content
     * and global_message_id.
     */
    private Bundle mReceived;

    /**
     * Set by onMessageSendFailed; the revoke test checks that a failed report reached the callback
     * at all.
     */
    private MessageParams mFailed;

    @Test
    public void messageToSelfIsSentAndReceived() throws Exception {
        // Sign-in comes first, because the service is obtained and called only after an account
        // (1001) and a device (dev1) exist.
        HwLoginApiTest.signIn(RuntimeEnvironment.getApplication(), "1001", "dev1");

        ICaasImService service = chatService();
        MessageParams message = new MessageParams();
        // The caller account (1001) matches the signed-in account and the target passed to
        // sendMessage, so the message is addressed to the sender itself.
        message.setMsgServiceType(5);
        message.setMsgContentType(1);
        message.setMsgOptionType(1);
        message.setTextContent("hello");
        message.setCallerAccountInfo(new AccountInfo("1001", "13800000001"));
        // The first argument, 42, is the client's own message id, and it has to come back
        // unchanged in mSent.
        service.sendMessage(42L, "1001", message);
        // Replies are queued on the main looper, so without idling it none of the fields would be
        // set yet.
        ShadowLooper.idleMainLooper();

        assertNotNull(mSent);
        assertEquals(42L, mSent.getMsgId());
        // The global id is assigned on the sending side, and the next assertions require the
        // received copy to carry the same one.
        assertNotNull(mSent.getGlobalMsgId());
        assertNotNull(mReceived);
        assertEquals("hello", mReceived.getString("message_content"));
        assertEquals(mSent.getGlobalMsgId(), mReceived.getString("global_message_id"));
        assertEquals("1001", mReceived.getString("message_from_com_id"));
    }

    @Test
    public void revokeByGlobalIdWhileDisconnectedIsReportedFailed() throws Exception {
        HwLoginApiTest.signIn(RuntimeEnvironment.getApplication(), "1001", "dev1");
        ICaasImService service = chatService();
        // Reads the private mLoginCallback of the HiImManager singleton, so that the test can push
        // login state changes straight into it.
        ILoginCallback imLogin = ReflectionHelpers.getField(HiImManager.get(), "mLoginCallback");
        // Passes the two states in the order this test treats as a dropped connection before the
        // revoke is issued.
        imLogin.onLoginStateChange(HwLoginApi.STATUS_DISCONNECTED, HwLoginApi.STATUS_CONNECTED, 0);

        service.revokeMessageByGlobalId(9L, "1001", 1, "g9");
        ShadowLooper.idleMainLooper();
        // Passes the same two states in reverse to undo the earlier change once the looper has run
        // the revoke.
        imLogin.onLoginStateChange(HwLoginApi.STATUS_CONNECTED, HwLoginApi.STATUS_DISCONNECTED, 0);

        assertNotNull("the chat never learned the revoke failed", mFailed);
        assertEquals(9L, mFailed.getMsgId());
        // The failed report carries option type 10 for the revoke, while the message id 9 stays
        // the one given to revokeMessageByGlobalId.
        assertEquals(10, mFailed.getMsgOptionType());
    }

    /**
     * Wraps the service singleton's binder in the AIDL interface, so that calls go through the
     * same interface a client uses.
     */
    private ICaasImService chatService() throws Exception {
        ICaasImService service = ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder());
        service.init(0);
        // The callback implements every method of the interface, but only three of them store
        // anything; the rest have empty bodies so that other events are ignored.
        service.registerCallback(new ICaasImCallback.Stub() {
            @Override
            public void onMessageSent(MessageParams params, int result) {
                mSent = params;
            }

            @Override
            public void onMessageReceived(String sender, Bundle data) {
                mReceived = data;
            }

            @Override
            public void onMessageSendFailed(MessageParams params, int result) {
                mFailed = params;
            }

            @Override
            public void onBoardMessageReceived(String sender, int messageNum, Bundle data) {
            }

            @Override
            public void onBoardMessageSkipped(int reason, String sender, long msgSeq) {
            }

            @Override
            public void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength) {
            }

            @Override
            public void onBoardMessageSendFailed(long msgSeq, int messageId, String otherId) {
            }

            @Override
            public void onBoardMessageSent(long msgSeq, int messageId, String otherId) {
            }
        }, false);
        // Registration may also be queued, so the looper is drained before the service is handed
        // back for use.
        ShadowLooper.idleMainLooper();
        return service;
    }
}
