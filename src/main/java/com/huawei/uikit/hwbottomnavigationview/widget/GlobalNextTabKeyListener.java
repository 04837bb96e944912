/*
 * Listens for the global next-tab key event and moves the bottom navigation view to its next tab
 * when the direction is 1.
 */
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwKeyEventDetector;

class GlobalNextTabKeyListener implements HwKeyEventDetector.OnGlobalNextTabEventListener {
    final HwBottomNavigationView navigationView;

    GlobalNextTabKeyListener(HwBottomNavigationView hwBottomNavigationView) {
        navigationView = hwBottomNavigationView;
    }

    @Override
    public boolean onGlobalNextTab(int direction, @NonNull KeyEvent keyEvent) {
        // Other directions do nothing. The method still returns true for every direction.
        if (direction == 1) {
            navigationView.handleNextTab();
        }
        return true;
    }
}
