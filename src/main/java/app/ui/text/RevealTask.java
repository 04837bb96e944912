/*
 * Swaps an InfoCard's content view for its reveal view and shows a message string. The reveal view
 * takes the content view's measured height, so the card keeps its size.
 */
package app.ui.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RevealTask implements Runnable {

    //////////////////////////////////////////////////////////////////////////////

    public final InfoCard host;
    public final int textRes;

    //////////////////////////////////////////////////////////////////////////////

    public RevealTask(final InfoCard host, final int textRes) {
        this.host = host;
        this.textRes = textRes;
    }

    //////////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {

        // Get the height of the content view
        final int heightMax = this.host.contentView.getMeasuredHeight();

        // Calc the new layout
        final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightMax);

        // Switch the layout
        this.host.contentView.setVisibility(View.INVISIBLE);
        // The height comes from the last measure pass, so if this runs before the content view is
        // measured the reveal view gets height 0.
        this.host.revealView.setLayoutParams(lp2);
        this.host.revealView.setVisibility(View.VISIBLE);
        // textRes must be a string resource id, because getString throws for an id that does not
        // exist.
        this.host.messageView.setText(this.host.context.getResources().getString(this.textRes));
    }

}
