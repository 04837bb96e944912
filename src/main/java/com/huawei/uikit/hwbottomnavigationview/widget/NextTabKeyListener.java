/*
 * Moves the bottom navigation view to its next tab when the next-tab key event arrives with
 * direction 1.
 */
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwKeyEventDetector;

class NextTabKeyListener implements HwKeyEventDetector.OnNextTabEventListener {
    final HwBottomNavigationView navigationView;

    NextTabKeyListener(HwBottomNavigationView hwBottomNavigationView) {
        navigationView = hwBottomNavigationView;
    }

    @Override
    public boolean onNextTab(int direction, @NonNull KeyEvent keyEvent) {
        // Any other direction is ignored, and true is still returned.
        if (direction == 1) {
            navigationView.handleNextTab();
        }
        return true;
    }
}
