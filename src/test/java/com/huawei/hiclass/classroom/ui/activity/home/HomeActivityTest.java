/*
 * Builds the home screen and runs pending main-looper work. It checks that the bottom navigation
 * has four children and that the first one is labelled with the contact string. Clicking the
 * fourth child must select it and leave the about layout findable.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.huawei.hiclass.classroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void homeShowsFourTabsAndSwitchesToSettings() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The main looper is idled after setup and again after the click, so posted view work has
        // run before each check.
        ShadowLooper.idleMainLooper();
        ViewGroup tabs = activity.findViewById(R.id.bottom_nav_view);
        assertEquals(4, tabs.getChildCount());
        assertEquals(activity.getString(R.string.contact_text),
                ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, tabs.getChildAt(3).isSelected());
        assertEquals(true, activity.findViewById(R.id.about_layout) != null);
    }
}
