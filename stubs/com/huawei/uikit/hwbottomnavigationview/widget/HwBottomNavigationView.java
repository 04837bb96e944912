// Stand-in for the UI kit's HwBottomNavigationView: a row (or column) of tabs built from the menu resource
// given by the layout's plain "menu" attribute, with one checked tab (checking it tells the listener, as a tap does)
// and per-tab message dots.
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwBottomNavigationView extends LinearLayout {
    protected Menu mMenu;

    protected BottomNavItemView mCurrentItemView;

    protected DoubleTapListener mDoubleTapListener;

    private BottomNavListener listener;

    private final List<BottomNavItemView> itemViews = new ArrayList<>();

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenu = new PopupMenu(context, this).getMenu();
        int menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "menu", 0);
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, mMenu);
        }
        for (int i = 0; i < mMenu.size(); i++) {
            BottomNavItemView itemView = new BottomNavItemView(context, i);
            itemViews.add(itemView);
            addView(itemView, tabParams(getOrientation()));
        }
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        for (BottomNavItemView itemView : itemViews) {
            itemView.setLayoutParams(tabParams(orientation));
        }
    }

    /** A column shares out its height among the tabs, a row its width. */
    private static LayoutParams tabParams(int orientation) {
        return orientation == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }

    public void setBottomNavListener(BottomNavListener bottomNavListener) {
        listener = bottomNavListener;
    }

    /** Checks the tab as a tap on it does, telling the listener. */
    public void setItemChecked(int index) {
        if (index >= 0 && index < itemViews.size()) {
            onItemClicked(itemViews.get(index));
        }
    }

    private void check(int index) {
        mCurrentItemView = itemViews.get(index);
        for (BottomNavItemView itemView : itemViews) {
            itemView.setSelected(itemView == mCurrentItemView);
        }
    }

    public boolean isHasMessage(int index) {
        return index >= 0 && index < itemViews.size() && itemViews.get(index).hasMessage;
    }

    public void notifyDotMessage(int index, boolean hasMessage) {
        if (index >= 0 && index < itemViews.size()) {
            itemViews.get(index).setMessage(hasMessage);
        }
    }

    protected void handleNextTab() {
        if (itemViews.isEmpty()) {
            return;
        }
        int next = mCurrentItemView == null ? 0 : (mCurrentItemView.getItemIndex() + 1) % itemViews.size();
        itemViews.get(next).performClick();
    }

    private void onItemClicked(BottomNavItemView itemView) {
        int index = itemView.getItemIndex();
        if (itemView == mCurrentItemView) {
            if (listener != null) {
                listener.onBottomNavItemReselected(mMenu.getItem(index), index);
            }
            return;
        }
        BottomNavItemView previous = mCurrentItemView;
        check(index);
        if (listener != null) {
            if (previous != null) {
                listener.onBottomNavItemUnselected(mMenu.getItem(previous.getItemIndex()), previous.getItemIndex());
            }
            listener.onBottomNavItemSelected(mMenu.getItem(index), index);
        }
    }

    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem item, int position);

        void onBottomNavItemUnselected(MenuItem item, int position);

        void onBottomNavItemReselected(MenuItem item, int position);
    }

    public interface DoubleTapListener {
        void onDoubleTaped(MenuItem item, int position);
    }

    protected class BottomNavItemView extends TextView {
        private final int itemIndex;

        private boolean hasMessage;

        BottomNavItemView(Context context, int itemIndex) {
            super(context);
            this.itemIndex = itemIndex;
            MenuItem item = mMenu.getItem(itemIndex);
            setId(item.getItemId());
            setGravity(Gravity.CENTER);
            setPadding(0, 24, 0, 24);
            setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            setText(item.getTitle());
            setOnClickListener(view -> onItemClicked(this));
        }

        public int getItemIndex() {
            return itemIndex;
        }

        void setMessage(boolean message) {
            hasMessage = message;
            CharSequence title = mMenu.getItem(itemIndex).getTitle();
            setText(message ? title + " \u25CF" : title);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            setAlpha(selected ? 1f : 0.6f);
        }
    }

    protected static class ComplexDrawable extends Drawable {
        private int radius;

        public void setRadius(int radius) {
            this.radius = radius;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
