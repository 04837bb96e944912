/*
 * Drives the splash screen under Robolectric. It checks that the pager holds at least two pages,
 * then clicks start. It then expects the consent screen to be the next launch, the
 * first-recommended flag to be set in shared preferences, and the splash activity to be finishing.
 */
package com.huawei.hiclass.classroom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void startButtonLeadsToConsentAndRemembersSplash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The page count is only bounded from below, so any pager with two or more pages passes.
        assertTrue(((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager))
                .getAdapter().getCount() >= 2);
        activity.findViewById(R.id.start_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartServiceActivity.class.getName(), next.getComponent().getClassName());
        // The flag is read back through the preferences helper, so the start click must have
        // written it before this check.
        assertTrue(SharedPreferencesUtil.isFirstRecommended());
        assertTrue(activity.isFinishing());
    }
}
