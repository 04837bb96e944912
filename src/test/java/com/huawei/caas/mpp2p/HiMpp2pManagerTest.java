package com.huawei.caas.mpp2p;

import static org.junit.Assert.assertEquals;

import com.huawei.caas.calladapter.MediaEventHandler;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalAudioStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The multi-path P2P manager forwards the call's QoS stats to each of its objects.
 */
@RunWith(RobolectricTestRunner.class)
public class HiMpp2pManagerTest {
    @Test
    public void afterDestroyAndInitAgainStatsAreSentOncePerObject() {
        HiMpp2pManager.init();
        HiMpp2pManager.destroy();
        HiMpp2pManager.init().addObj(7);
        ShadowLog.clear();
        new MediaEventHandler().onLocalAudioStats(new LocalAudioStats());
        // The engine stand-in has no module 160 and logs each message sent to it.
        assertEquals(1, ShadowLog.getLogsForTag("UspSys").stream()
                .filter(log -> log.msg.equals("no module 160 for msg 9")).count());
        HiMpp2pManager.destroy();
    }
}
