package com.huawei.caas.messages.engine.mts;

import static org.junit.Assert.assertEquals;

import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.mts.common.FileStatus;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * A file message resent through MessageSender goes through the MTS module again: its file is
 * uploaded again and the message sent again.
 */
public class MtsResendTest extends MtsSession {
    @Test
    public void resentFileMessageIsUploadedAndSentAgain() throws Exception {
        long msgId = sendFileToPeer("a drawing".getBytes(StandardCharsets.UTF_8)).getMessageData().getId();
        mSendStatus.clear();

        assertEquals(0, MessageSender.resendMessage(msgId, null));
        waitFor(mSendStatus, FileStatus.STATUS_UPLOAD_SUCCESS, msgId);
        waitFor(mSendStatus, FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, msgId);
    }
}
