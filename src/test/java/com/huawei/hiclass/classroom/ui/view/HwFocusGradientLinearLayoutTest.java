/*
 * Checks, under Robolectric, that a HwFocusGradientLinearLayout placed in a FrameLayout turns off
 * that parent's child clipping once the activity shows the view tree.
 */
package com.huawei.hiclass.classroom.ui.view;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwFocusGradientLinearLayoutTest {
    @Test
    public void attachedLayoutStopsItsParentClippingTheScaledEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new HwFocusGradientLinearLayout(activity));

        // Setting the content view attaches the whole tree to the activity's window. The check
        // must come after this, because the test expects the parent's flag to change once the
        // layout is attached.
        activity.setContentView(parent);

        assertFalse(parent.getClipChildren());
    }
}
