/*
 * Checks with Robolectric that RevealTask hides an InfoCard's content and shows its reveal view at
 * the content's measured height with the given string. It also checks that a UrlSpan click both
 * calls the card's link listener and starts a view intent.
 */
package app.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RevealTaskTest {
    @Test
    public void revealShowsTheMessageInTheContentsPlaceAndLinksOpenTheirPage() {
        Application app = RuntimeEnvironment.getApplication();
        InfoCard card = new InfoCard(app);
        card.contentView.setText("line one\nline two\nline three");
        // An exact 400px width and an unspecified height, so the measured height comes from the
        // three text lines and must be positive.
        card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = card.contentView.getMeasuredHeight();
        assertTrue(contentHeight > 0);

        new RevealTask(card, android.R.string.ok).run();
        assertEquals(View.INVISIBLE, card.contentView.getVisibility());
        assertEquals(View.VISIBLE, card.revealView.getVisibility());
        // The reveal view takes the content's place without changing the card's height.
        assertEquals(contentHeight, card.revealView.getLayoutParams().height);
        assertEquals(app.getString(android.R.string.ok), card.messageView.getText().toString());

        boolean[] clicked = {false};
        card.linkClickListener = () -> clicked[0] = true;
        // The address has no scheme; the last assertion expects https to be prefixed to it.
        new UrlSpan(card, "example.org/help").onClick(card.contentView);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(clicked[0]);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/help", started.getDataString());
    }
}
