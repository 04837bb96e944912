/*
 * Builds a message on MtsSession's context, gives it the thread id for PEER, and sends it. It then
 * asks MessageReceiver for all threads; the callback's list goes into a blocking queue. The first
 * thread must carry PEER, the text and the message's thread id.
 */
package com.huawei.caas.messages.engine.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.messages.engine.mts.MtsSession;
import com.huawei.caas.messages.engine.provider.ThreadData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The conversation of a sent message is listed through MessageReceiver with its peer and
 * its newest text.
 */
public class MessageReceiverTest extends MtsSession {
    @Test
    public void threadOfSentMessageIsListedWithItsPeerAndText() throws Exception {
        HwMessageData message = newMessage(1);
        message.setTextContent("see you");
        // The thread is found or created before the send, so the sent message belongs to it.
        message.setThreadId(MessageDataManager.getOrCreateThreadId(mContext, PEER, "13800000002", PEER,
            MessageDataManager.getThreadType(5, 1)));
        assertEquals(0, MessageSender.sendMessage(message));
        BlockingQueue<List<ThreadData>> result = new LinkedBlockingQueue<>();

        // A true return means the query started; the threads arrive later through the callback.
        assertTrue(MessageReceiver.queryAllThreadsOrderByDate((isSuccess, threads) -> result.add(threads)));
        ShadowLooper.idleMainLooper();
        // poll returns null after ten seconds, so a missing answer fails here with a
        // NullPointerException.
        ThreadData thread = result.poll(10, TimeUnit.SECONDS).get(0);
        assertEquals(PEER, thread.getRecipient());
        assertEquals("see you", thread.getSnippet());
        assertEquals(message.getThreadId(), thread.getThreadId());
    }
}
