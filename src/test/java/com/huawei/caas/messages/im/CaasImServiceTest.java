package com.huawei.caas.messages.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import com.huawei.caas.login.HwLoginApiTest;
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

/**
 * A chat message sent through the IM service is answered by the engine with its own id, and
 * a message to oneself comes back to the registered callback as a received message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowUspHiTrace.class,
        instrumentedPackages = "com.huawei.caas.trace")
public class CaasImServiceTest {
    private MessageParams mSent;

    private Bundle mReceived;

    @Test
    public void messageToSelfIsSentAndReceived() throws Exception {
        HwLoginApiTest.signIn(RuntimeEnvironment.getApplication(), "1001", "dev1");

        ICaasImService service = ICaasImService.Stub.asInterface(CaasImService.getInstance().getBinder());
        service.init(0);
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
        MessageParams message = new MessageParams();
        message.setMsgServiceType(5);
        message.setMsgContentType(1);
        message.setMsgOptionType(1);
        message.setTextContent("hello");
        message.setCallerAccountInfo(new AccountInfo("1001", "13800000001"));
        service.sendMessage(42L, "1001", message);
        ShadowLooper.idleMainLooper();

        assertNotNull(mSent);
        assertEquals(42L, mSent.getMsgId());
        assertNotNull(mSent.getGlobalMsgId());
        assertNotNull(mReceived);
        assertEquals("hello", mReceived.getString("message_content"));
        assertEquals(mSent.getGlobalMsgId(), mReceived.getString("global_message_id"));
        assertEquals("1001", mReceived.getString("message_from_com_id"));
    }
}
