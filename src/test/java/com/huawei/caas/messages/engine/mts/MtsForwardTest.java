/*
 * Builds on the shared MtsSession set-up and its status lists. The test receives a file back from
 * the peer, forwards it without downloading it first, and then downloads it through the forward.
 * Each step blocks on waitFor against the send or download list.
 */
package com.huawei.caas.messages.engine.mts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.im.MessageSender;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.usp.UspHiImSync;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A received file, not yet downloaded, forwarded through MessageSender in a merged forward:
 * the cloud lets the forward reuse the stored media with its key, the forward is sent and marked
 * as having its media, and its file is downloaded by its media id and decrypted into the bytes
 * first sent.
 */
public class MtsForwardTest extends MtsSession {
    @Test
    public void receivedFileIsForwardedAndDownloadedFromTheForward() throws Exception {
        byte[] bytes = "a worksheet".getBytes(StandardCharsets.UTF_8);
        // The peer's return is keyed by the global id of the sent message. The returned copy is
        // found as the first insert-without-download status of any message (id 0).
        assertTrue(UspHiImSync.returnFromPeer(sendFileToPeer(bytes).getMessageData().getGlobalMsgId()));
        long received = waitFor(mDownloadStatus, FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD, 0)
            .getMessageData().getId();
        // The received message's file content, read from the MTS store, goes unchanged into the
        // forward info. So the forward refers to the stored media rather than to a local file.
        MessageFileContent file = MtsDataManager.getInstance().mtsQueryMsgInfo(received).getFileContentList().get(0);
        ForwardMessageInfo info = new ForwardMessageInfo();
        info.setMsgContentType(5);
        info.setFileContentList(Collections.singletonList(file));
        HwMessageData forward = newMessage(12);
        forward.setForwardMessageInfoList(new ArrayList<>(Collections.singletonList(info)));
        forward.setThreadId(MessageDataManager.getOrCreateThreadId(mContext, PEER, "13800000002", PEER,
            MessageDataManager.getThreadType(5, 1)));
        // Without this clear, waitFor with id 0 would match the success status of the first send
        // instead of the forward's.
        mSendStatus.clear();

        assertEquals(0, MessageSender.forwardMessage(forward));
        long forwardId = waitFor(mSendStatus, FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, 0).getMessageData().getId();
        // The download is requested by the forward's message id together with the received file's
        // URL.
        assertEquals(0, HwMtsManager.downloadFileByUser(forwardId, file.getFileUrl()));
        waitFor(mDownloadStatus, FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS, forwardId);
        // The stored forward must carry media flag "1", and the file at its first forward info's
        // first file path must hold the original bytes.
        HwMessageData stored = MessageDataManager.getMessageInfo(mContext, forwardId, true);
        assertEquals("1", stored.getMediaFlag());
        String path = stored.getForwardMessageInfoList().get(0).getFileContentList().get(0).getFilePath();
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }
}
