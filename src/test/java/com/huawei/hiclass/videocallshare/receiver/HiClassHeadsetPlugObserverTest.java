/*
 * Registers one listener twice with the headset plug observer and sends plug broadcasts. It checks
 * that each state change reaches the listener once as a boolean, with state 1 giving true and 0
 * giving false. After destroy, broadcasts no longer reach it.
 */
package com.huawei.hiclass.videocallshare.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiClassHeadsetPlugObserverTest {
    /**
     * Builds a headset plug broadcast carrying the integer "state" extra.
     */
    private static Intent plug(int state) {
        return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
    }

    @Test
    public void headsetPlugChangesReachTheListenersUntilDestroyed() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        Application app = ApplicationUtil.getApplication();
        List<Boolean> states = new ArrayList<>();
        HeadsetPlugReceiver listener = new HeadsetPlugReceiver(states::add);
        HiClassHeadsetPlugObserver observer = HiClassHeadsetPlugObserver.getInstance();
        observer.initialize();
        observer.addListener(listener);
        // Adding the same listener again must not double the deliveries: two broadcasts give
        // exactly two entries.
        observer.addListener(listener);

        app.sendBroadcast(plug(1));
        app.sendBroadcast(plug(0));
        // a plug event without its state extra is not reported
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        // Drains the main looper so that the sent broadcasts are delivered before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true, false), states);

        observer.destroy();
        app.sendBroadcast(plug(1));
        ShadowLooper.idleMainLooper();
        // The count is still 2, so the broadcast sent after destroy did not arrive.
        assertEquals(2, states.size());
        // Removes the listener so that the shared singleton does not keep it.
        observer.removeListener(listener);
    }
}
