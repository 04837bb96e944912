/*
 * Adds a receiver to the home key observer and sends its broadcast action twice, once without and
 * once with the launcher permission granted. Delivery depends on the sender holding that
 * permission, and it stops after destroy. initialize is called twice; the single recorded action
 * shows that this does not lead to a double registration.
 */
package com.huawei.homekey;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeKeyObserverTest {
    @Test
    public void homeKeyBroadcastsReachTheAddedReceiversUntilDestroyed() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        Application app = ApplicationUtil.getApplication();
        List<String> actions = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        HomeKeyObserver observer = HomeKeyObserver.getInstance();
        observer.initialize();
        // A second initialize must not register a second receiver; the one recorded action below
        // bears this out.
        observer.initialize();
        observer.addReceiver(listener);

        // only a sender holding the launcher's permission is heard (the launcher sends it)
        app.sendBroadcast(new Intent("com.huawei.motion.change.noification"));
        // Drains the main looper so that any delivery would have happened before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, actions.size());
        // Granting the permission to the app makes the app, which is also the sender here, hold
        // it.
        Shadows.shadowOf(app).grantPermissions("com.android.launcher.permission.RECEIVE_LAUNCH_BROADCASTS");
        app.sendBroadcast(new Intent("com.huawei.motion.change.noification"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("com.huawei.motion.change.noification"), actions);

        observer.destroy();
        app.sendBroadcast(new Intent("com.huawei.motion.change.noification"));
        ShadowLooper.idleMainLooper();
        // There is still one action, so nothing arrived after destroy.
        assertEquals(1, actions.size());
    }
}
