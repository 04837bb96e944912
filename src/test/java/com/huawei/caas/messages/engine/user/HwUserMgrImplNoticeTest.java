/*
 * Uses the MtsSession set-up and then initialises the user manager. The test sends a phone number
 * request for the peer and waits for its success callback. It then has the other side answer
 * pending requests and polls the thread list until the first thread's snippet contains
 * PHONE_NUMBER_ANSWER. A single queue carries both the request's result string and each listed
 * thread list, and the two are told apart by type.
 */
package com.huawei.caas.messages.engine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.messages.aidl.user.ICaasMsgUserService;
import com.huawei.caas.messages.aidl.user.model.SdkPhoneNumberApply;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.im.MessageReceiver;
import com.huawei.caas.messages.engine.mts.MtsSession;
import com.huawei.caas.messages.engine.provider.ThreadData;
import com.huawei.caas.messages.user.CaasUserService;
import com.huawei.usp.UspHiUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The answer of a peer asked for its phone number comes as the cloud's user notice; the user
 * module stores it in the peer's conversation.
 */
public class HwUserMgrImplNoticeTest extends MtsSession {
    @Test
    public void peerAnswerToPhoneNumberRequestIsStored() throws Exception {
        HwUserMgrImpl.init(mContext, ICaasMsgUserService.Stub.asInterface(CaasUserService.getBinder()));
        SdkPhoneNumberApply apply = new SdkPhoneNumberApply();
        apply.setRemoteAccountId(PEER);
        apply.setApplyId("apply-1");
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        assertEquals(0, HwUserMgrImpl.applyPhoneNumber(apply, new IRequestCallback<String>() {
            @Override
            public void onRequestSuccess(int code, String result) {
                answers.add(result);
            }

            @Override
            public void onRequestFailure(int code, String reason) {
            }
        }));
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        // The call with 1 must return 1; the answer then reaches the user module as a notice.
        assertEquals(1, UspHiUser.answerApplies(1));
        String snippet = "";
        // Each of up to 100 rounds idles the looper, asks for all threads ordered by date, and
        // takes whatever reaches the queue within 50 ms. Only a non-empty list updates the
        // snippet, read from its first thread. If the assertion fails, its message is the last
        // snippet seen.
        for (int i = 0; i < 100 && !snippet.contains("PHONE_NUMBER_ANSWER"); i++) {
            ShadowLooper.idleMainLooper();
            MessageReceiver.queryAllThreadsOrderByDate((isSuccess, threads) -> answers.add(threads));
            Object listed = answers.poll(50, TimeUnit.MILLISECONDS);
            if (listed instanceof List && !((List<?>) listed).isEmpty()) {
                snippet = String.valueOf(((List<ThreadData>) listed).get(0).getSnippet());
            }
        }
        assertTrue(snippet, snippet.contains("PHONE_NUMBER_ANSWER"));
    }
}
