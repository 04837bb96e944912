/*
 * Tests the two buttons of the service-consent screen, with a system version property overridden
 * before each test. Agreeing must launch MainActivity marked as the entrance, set the static
 * agreed flag and finish the screen. Disagreeing must launch nothing and finish the screen.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.huawei.hiclass.classroom.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class StartServiceActivityTest {
    @Before
    public void supportedSystemVersion() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_11.1.0");
    }

    @Test
    public void agreeGoesOnToMainAsEntrance() {
        StartServiceActivity activity = Robolectric.buildActivity(StartServiceActivity.class).setup().get();
        // past the single-click guard's window, which remembers the last click across tests
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The agree button is found by this literal view id, not by an R field.
        activity.findViewById(0x7f0a005e).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra falls back to false, so this check passes only if the entrance extra was
        // put as true.
        assertTrue(next.getBooleanExtra("entrance-activity", false));
        assertTrue(StartServiceActivity.getAgreed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeLeaves() {
        StartServiceActivity activity = Robolectric.buildActivity(StartServiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The disagree button is also found by a literal view id.
        activity.findViewById(0x7f0a00c5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // assertNull requires that the disagree click started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
