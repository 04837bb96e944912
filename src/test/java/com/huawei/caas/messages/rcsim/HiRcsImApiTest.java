/*
 * Runs the RCS message path. signIn brings up the engine, login and VoIP layers, initialises
 * HiRcsImApi, logs in over RCS and registers a sent listener for service type 181 that records
 * success or failure. textMessage builds a text message from and to the same number. Each test
 * sends one message, drains the main looper and checks which listener fields were filled.
 */
package com.huawei.caas.messages.rcsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.HwUserInfo;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.trace.ShadowUspHiTrace;
import com.huawei.caas.voipmgr.HwVoipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * RCS messages: after the RCS sign-in, a chat message sent through HiRcsImApi gets its send result under its
 * local id, and a message to one's own number comes back to the receive listener; a text message without text
 * fails and is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class HiRcsImApiTest {
    /**
     * -1 marks that no success was reported, because the listener stores the request id it
     * receives.
     */
    private long mSentId = -1;

    private Bundle mSent;

    private Bundle mReceived;

    /**
     * Also -1 until a failure is reported, so both outcomes can be told apart after a send.
     */
    private long mFailedId = -1;

    @Test
    public void messageToOwnNumberIsSentAndReceived() {
        signIn();
        // The receive listener is keyed by the same service type, 181, that the message uses.
        HiRcsImApi.setOnNewMessageReceivedListener(181, (fromComId, newMessage) -> mReceived = newMessage);
        MessageParams message = textMessage("hello");
        // 42 is the local request id; the sent listener must receive it back, along with a bundle
        // that carries the global id.
        HiRcsImApi.sendMessage(42L, "session1", message);
        ShadowLooper.idleMainLooper();

        assertEquals(42L, mSentId);
        assertNotNull(mSent.getString("global_message_id"));
        assertNotNull(mReceived);
        assertEquals("hello", mReceived.getString("message_content"));
        // The copy that arrives carries the global id of the sent message, which shows it is the
        // same message.
        assertEquals(mSent.getString("global_message_id"), mReceived.getString("global_message_id"));
        assertEquals("1001", mReceived.getString("message_from_com_id"));
    }

    @Test
    public void textMessageWithoutTextFailsAndIsNotSent() {
        signIn();
        // An empty text with the text content type is the invalid case.
        MessageParams message = textMessage("");
        message.setRecipientPhoneNumber("13800000002");
        HiRcsImApi.sendMessage(43L, "session1", message);
        ShadowLooper.idleMainLooper();

        // A failure is reported under id 43, and mSentId still at -1 shows onMessageSent never
        // ran.
        assertEquals(43L, mFailedId);
        assertEquals(-1L, mSentId);
    }

    /**
     * The order is engine, login, VoIP manager, RCS API, then rcsLogin, and the looper is drained
     * before the listener is set.
     */
    private void signIn() {
        HwCaasEngine.init(RuntimeEnvironment.getApplication(), false);
        HwLoginApi.init();
        HwVoipManager.init("user_Account", "uid", "1", "uid");
        HiRcsImApi.init(RuntimeEnvironment.getApplication());
        HwUserInfo user = new HwUserInfo();
        user.setAppName("hiclass");
        user.setAppVersion("1");
        user.setDeviceId("dev1");
        user.setDeviceModel("model");
        user.setAccountId("1001");
        // The com id joins the account id and device id with a dot; the received message's from-id
        // is checked against the account part, 1001.
        user.setComId("1001.dev1");
        HwLoginApi.rcsLogin(user);
        ShadowLooper.idleMainLooper();

        // Registered under service type 181 again; the in-progress callback is ignored.
        HiRcsImApi.setOnNewMessageSentListener(181, new HiRcsImApi.OnNewMessageSentListener() {
            @Override
            public void onMessageSendFailed(long uspRequestId, Bundle sentMessage) {
                mFailedId = uspRequestId;
            }

            @Override
            public void onFileSendInProgress(long uspRequestId, String receiverCompId, int transferredBytes,
                    int totalSize) {
            }

            @Override
            public void onMessageSent(long uspRequestId, Bundle sentMessage) {
                mSentId = uspRequestId;
                mSent = sentMessage;
            }
        });
    }

    /**
     * Sender and recipient are the same number, so a sent message comes back to the receive
     * listener unless a test changes the recipient.
     */
    private static MessageParams textMessage(String text) {
        MessageParams message = new MessageParams();
        message.setMsgServiceType(181);
        message.setMsgContentType(1);
        message.setMsgOptionType(1);
        message.setTextContent(text);
        message.setSenderPhoneNumber("13800000001");
        message.setRecipientPhoneNumber("13800000001");
        message.setCallerAccountInfo(new AccountInfo("1001", "13800000001"));
        return message;
    }
}
