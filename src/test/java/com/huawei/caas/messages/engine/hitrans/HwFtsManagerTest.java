package com.huawei.caas.messages.engine.hitrans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.caas.hitrans.fts.FileTransManager;
import com.huawei.caas.messages.aidl.fts.ICaasFtsService;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.MtsSession;
import com.huawei.usp.UspHip2p;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Random;

/**
 * Once a P2P file message sent through HwMtsManager has been sent, its file goes over the P2P link to the
 * recipient's device (played by the engine stand-in) and arrives whole; then no transfer with it is left working.
 */
public class HwFtsManagerTest extends MtsSession {
    @Test
    public void fileOfSentP2pMessageArrivesAtPeer() throws Exception {
        HwFtsManager.init(mContext, ICaasFtsService.Stub.asInterface(FileTransManager.getBinder()));
        byte[] bytes = new byte[1500000];
        new Random(1).nextBytes(bytes);
        HwMessageData message = fileMessage(25, "lesson.bin", bytes);

        assertEquals(0, HwMtsManager.getInstance().sendFile(Collections.singletonList(message)));
        byte[] received = null;
        for (int i = 0; i < 200 && (received == null || HwFtsTaskRecords.getInstance().hasWorkingTask(PEER)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            received = received == null ? UspHip2p.takePeerFile(PEER) : received;
        }

        assertArrayEquals(bytes, received);
        assertFalse(HwFtsTaskRecords.getInstance().hasWorkingTask(PEER));
    }
}
