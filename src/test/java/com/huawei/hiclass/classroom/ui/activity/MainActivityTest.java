/*
 * Checks that the application in use is EduVoipApplication, then builds MainActivity from an
 * intent with no action or extras and expects it to launch SplashActivity and finish.
 */
package com.huawei.hiclass.classroom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hiclass.classroom.EduVoipApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void firstRunStartsAppAndHandsOnToSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EduVoipApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Robolectric records the launch instead of starting SplashActivity, so it is read back
        // from the shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
