package app.ui.text;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A card with a text content (which may hold UrlSpan links) and a reveal area whose message RevealTask shows in
 * the content's place.
 */
public class InfoCard extends RelativeLayout {
    /**
     * Told when a link of the card is clicked.
     */
    public interface LinkClickListener {
        void onLinkClicked();
    }

    public final Context context;

    public final TextView contentView;

    public final FrameLayout revealView;

    public final TextView messageView;

    public LinkClickListener linkClickListener;

    public InfoCard(Context context) {
        this(context, null);
    }

    public InfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        contentView = new TextView(context);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        revealView = new FrameLayout(context);
        revealView.setVisibility(View.GONE);
        messageView = new TextView(context);
        revealView.addView(messageView);
        addView(revealView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
