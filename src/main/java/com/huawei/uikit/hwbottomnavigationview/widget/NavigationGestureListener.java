/*
 * Reports double taps on the bottom navigation view to its double-tap listener, passing the
 * current item's menu item and index. The other callbacks keep the base-class behaviour.
 */
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class NavigationGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HwBottomNavigationView navigationView;

    NavigationGestureListener(HwBottomNavigationView hwBottomNavigationView) {
        super();
        navigationView = hwBottomNavigationView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return super.onDoubleTapEvent(motionEvent);
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Both the listener and a current item view must be set. Without a current item there is
        // no index to report, so the tap is passed on silently.
        if (navigationView.mDoubleTapListener != null && navigationView.mCurrentItemView != null) {
            int index = navigationView.mCurrentItemView.getItemIndex();
            navigationView.mDoubleTapListener.onDoubleTaped(navigationView.mMenu.getItem(index), index);
        }
        // Returns the base-class result whether or not the listener was called.
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return super.onSingleTapConfirmed(motionEvent);
    }
}
