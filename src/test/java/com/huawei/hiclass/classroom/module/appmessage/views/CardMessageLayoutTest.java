/*
 * Lays out a CardMessageLayout holding one 100 by 300 child inside a wrap-content parent, then
 * caps it with setMaxHeight. Idling the main looper after each change runs the pending layout
 * pass, so the height goes from the child's 300 to the cap of 200.
 */
package com.huawei.hiclass.classroom.module.appmessage.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardMessageLayoutTest {
    @Test
    public void maxHeightSetAfterLayoutCapsTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardMessageLayout card = new CardMessageLayout(activity);
        card.addView(new View(activity), new LinearLayout.LayoutParams(100, 300));
        activity.setContentView(card, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, card.getHeight());

        // The cap is set only after the card has been laid out, so a pass shows that the new limit
        // takes effect in a later layout and does not apply only at the first measure.
        card.setMaxHeight(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, card.getHeight());
    }
}
