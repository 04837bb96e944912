/*
 * Clicks the back-home button on the offline screen and checks the launch that follows. The launch
 * must be MainActivity with the no-network-activity extra set to true, while the offline activity
 * is finishing.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoNetWorkActivityTest {
    @Test
    public void backReturnsToMainMarkedAsComingFromOffline() {
        NoNetWorkActivity activity = Robolectric.buildActivity(NoNetWorkActivity.class).setup().get();
        activity.findViewById(R.id.back_home).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra falls back to false here, so this check passes only if the extra was put
        // with the value true.
        assertTrue(next.getBooleanExtra("no-network-activity", false));
        assertTrue(activity.isFinishing());
    }
}
