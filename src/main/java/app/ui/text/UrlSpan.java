/*
 * A clickable text span that first notifies the InfoCard's optional link listener and then opens
 * its url in a viewing activity. It draws the link without an underline.
 */
package app.ui.text;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UrlSpan extends ClickableSpan {

    //////////////////////////////////////////////////////////////////////////////

    public final InfoCard host;
    public final String url;

    //////////////////////////////////////////////////////////////////////////////

    public UrlSpan(final InfoCard host, final String url) {
        super();
        this.host = host;
        this.url = url;
    }

    //////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        if (this.host.linkClickListener != null)
            this.host.linkClickListener.onLinkClicked();
        final String urlWithProtocol = (url.startsWith("http://") || url.startsWith("https://")) ? url : "https://" + url;
        final Uri webpage = Uri.parse(urlWithProtocol);
        final Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
        // The host context may not be an Activity, and starting an activity from such a context
        // needs NEW_TASK.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.host.context.startActivity(myIntent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called here, so the default link color is skipped along with the underline.
        ds.setUnderlineText(false);
    }
}
