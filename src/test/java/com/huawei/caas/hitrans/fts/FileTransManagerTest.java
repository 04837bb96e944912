/*
 * Sends a bundle that names a peer and file id 7 but no file, and records each state change the
 * listener gets as {fileId, state, errorCode}. The P2P handler's looper is idled before the check,
 * because the state reaches the listener through that looper. prepareChannel is then called twice
 * for the same peer; it must return one object, bound to that peer.
 */
package com.huawei.caas.hitrans.fts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.messages.aidl.common.task.CaasHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A send without a file is refused through the listener with 1001 (bad parameters, detail 20); the
 * transfer channel to a peer is made once and reused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransManagerTest {
    @Test
    public void sendWithoutFileRefusedAndChannelReused() throws Exception {
        // Only state callbacks are recorded; progress and speed callbacks do nothing.
        List<int[]> states = new ArrayList<>();
        FileTransStateListener listener = new FileTransStateListener() {
            @Override
            public void onFtsStateChanged(String remoteComId, int fileId, int state, int errorCode) {
                states.add(new int[] {fileId, state, errorCode});
            }

            @Override
            public void onProgressChanged(String remoteComId, int fileId, double progress, long fileLength,
                    long transferredLength) {
            }

            @Override
            public void onSpeedUpdated(String remoteComId, int fileId, int speed) {
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("remoteComId", "dev-b");
        // Only the peer and the file id are set, and nothing names a file.
        bundle.putInt("fileId", 7);

        FileTransManager.getInstance().sendFile(bundle, listener);
        shadowOf(CaasHandler.getP2pHandler().getLooper()).idle();

        // Exactly one state arrives: the refusal, with no later state after it.
        assertEquals(1, states.size());
        assertEquals(7, states.get(0)[0]);
        assertEquals(1001, states.get(0)[1]);
        assertEquals(20, states.get(0)[2]);
        P2pChannel channel = FileTransManager.getInstance().prepareChannel("dev-b");
        assertSame(channel, FileTransManager.getInstance().prepareChannel("dev-b"));
        assertEquals("dev-b", channel.getRemoteComId());
    }
}
