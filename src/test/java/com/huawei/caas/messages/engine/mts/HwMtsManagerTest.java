package com.huawei.caas.messages.engine.mts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.usp.UspHiImSync;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file message sent through HwMtsManager is encrypted, uploaded to the file store and sent;
 * when the peer sends it back it is received, stored without download, and downloaded on the
 * user's request and decrypted into the same bytes.
 */
public class HwMtsManagerTest extends MtsSession {
    @Test
    public void fileSentToPeerComesBackAndIsDecrypted() throws Exception {
        byte[] bytes = "homework of the class".getBytes(StandardCharsets.UTF_8);
        StatusInfo sent = sendFileToPeer(bytes);
        assertTrue(UspHiImSync.returnFromPeer(sent.getMessageData().getGlobalMsgId()));
        long received = waitFor(mDownloadStatus, FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD, 0)
            .getMessageData().getId();

        assertEquals(0, HwMtsManager.downloadFileByUser(received, null));
        waitFor(mDownloadStatus, FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS, received);
        String path = MtsDataManager.getInstance().mtsQueryMsgInfo(received).getFileContentList().get(0).getFilePath();
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }
}
