// Stand-in for the EMUI expandable app bar controller: a title bar (layout "hwappbar_expanded" of the app's
// resources) above a content area that takes the page's own layout.
package huawei.android.widget.appbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HwExpandedAppbarController {
    private final Context context;

    private View appbar;

    private TextView titleView;

    private TextView subTitleView;

    private CharSequence title;

    private CharSequence subTitle;

    private boolean expanded = true;

    public HwExpandedAppbarController(Context context) {
        this.context = context;
    }

    public int getLayoutRes(int type) {
        return context.getResources().getIdentifier("hwappbar_expanded", "layout", context.getPackageName());
    }

    /**
     * Binds the inflated app bar layout and inflates the page content into its content area.
     *
     * @param appbarLayout the view inflated from getLayoutRes
     * @param contentLayout layout resource of the page content
     */
    public void setContentView(View appbarLayout, int contentLayout) {
        appbar = appbarLayout.findViewById(id("hwappbar_bar"));
        titleView = appbarLayout.findViewById(id("hwappbar_title"));
        subTitleView = appbarLayout.findViewById(id("hwappbar_subtitle"));
        ViewGroup content = appbarLayout.findViewById(id("hwappbar_content"));
        LayoutInflater.from(context).inflate(contentLayout, content, true);
        setTitle(title);
        setSubTitle(subTitle);
    }

    public View getAppbar() {
        return appbar;
    }

    public void setTitle(CharSequence text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setSubTitle(CharSequence text) {
        subTitle = text;
        if (subTitleView != null) {
            subTitleView.setText(text);
            subTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setSubTitleBehavior(int behavior) {
    }

    public void setExpanded(boolean isExpanded, boolean animate) {
        expanded = isExpanded;
        if (titleView != null) {
            titleView.setTextSize(isExpanded ? 30 : 20);
        }
    }

    /**
     * 0 expanded, 2 collapsed.
     *
     * @return status
     */
    public int getExpandedStatus() {
        return expanded ? 0 : 2;
    }

    public void notifyContentOverScroll(int distance) {
        if (distance > 0 && !expanded) {
            setExpanded(true, true);
        }
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
