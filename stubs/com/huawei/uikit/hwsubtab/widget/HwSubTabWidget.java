// Stand-in for the UI kit's HwSubTabWidget: a row of text tabs, one selected, each with a badge.
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> tabs = new ArrayList<>();

    private final List<HwEventBadgeDrawable> badges = new ArrayList<>();

    private HwSubTab selected;

    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTab newSubTab(CharSequence text, HwSubTabListener listener, Object tag) {
        return new HwSubTab(text, listener);
    }

    public void addSubTab(HwSubTab tab, boolean setSelected) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        HwEventBadgeDrawable badge = new HwEventBadgeDrawable();
        badges.add(badge);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(tab.getText());
        if (tab.getSubTabId() != 0) {
            view.setId(tab.getSubTabId());
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
        view.setOnClickListener(v -> selectSubTab(tab));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (setSelected) {
            selectSubTab(tab);
        }
    }

    public void removeAllSubTabs() {
        tabs.clear();
        badges.clear();
        selected = null;
        removeAllViews();
    }

    public void setSubTabSelected(int position) {
        if (position >= 0 && position < tabs.size()) {
            selectSubTab(tabs.get(position));
        }
    }

    public HwEventBadgeDrawable getTargetEventBadgeDrawable(int position) {
        return position >= 0 && position < badges.size() ? badges.get(position) : null;
    }

    void selectSubTab(HwSubTab tab) {
        HwSubTab previous = selected;
        selected = tab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab.getPosition());
        }
        HwSubTabListener listener = tab.getSubTabListener();
        if (listener == null) {
            return;
        }
        if (previous == tab) {
            listener.onSubTabReselected(tab, null);
        } else {
            if (previous != null && previous.getSubTabListener() != null) {
                previous.getSubTabListener().onSubTabUnselected(previous, null);
            }
            listener.onSubTabSelected(tab, null);
        }
    }
}
