/*
 * Links an over-scroll layout, the recycler view inside it, and an expandable app bar so they
 * scroll as one. The layout gets the list as its body child, reads the app bar's height and state
 * through a callback, and passes pulls past the top on to the app bar controller.
 */
package com.huawei.hiclass.classroom.ui.tool;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import huawei.android.widget.appbar.HwExpandedAppbarController;

public class OverScrollUtil {
    public static void applyOverScroll(@NonNull HwOverScrollLayout itemsScrollView,
        @NonNull RecyclerView nestedRecyclerView,
        @NonNull HwExpandedAppbarController hwExpandedAppbarController) {
        itemsScrollView.setBodyChild(nestedRecyclerView);
        itemsScrollView.setHeadChildScrollWithBodyChildEnable(true);
        itemsScrollView.isHeadChildHideAdaptationEnable(false);
        itemsScrollView.setNestedScrollingEnabled(true);
        itemsScrollView.setHeadChildScrollWithBodyChildEnable(true);

        // Both values are read from the controller on every call, so the layout sees the app bar's
        // current height and expanded state rather than a snapshot.
        itemsScrollView.setLinkageViewInfoCallBack(new HwLinkageViewInfoCallBack() {
            @Override
            public int getLinkageViewHeight() {
                return hwExpandedAppbarController.getAppbar().getHeight();
            }

            @Override
            public int getLinkageViewState() {
                Logger.info("OverScrollUtil", "getLinkageViewState");
                return hwExpandedAppbarController.getExpandedStatus();
            }

            // The layout is always told there is a linkage view and that the linkage view is never
            // over-scrolled itself.
            @Override
            public boolean hasLinkageView() {
                return true;
            }

            @Override
            public boolean isLinkageViewOverScrolled() {
                return false;
            }
        });

        itemsScrollView.setOnHwOverScrollListener(new HwOnOverScrollListener() {
            @Override
            public void onTopOverScroll(int i) {
                // Lets the layout intercept touches again, then hands the top over-scroll amount
                // to the app bar controller; the bottom, left and right callbacks do nothing.
                itemsScrollView.setDisallowInterceptTouchEvent(false);
                hwExpandedAppbarController.notifyContentOverScroll(i);
                Logger.info("OverScrollUtil", "onTopOverScroll");
            }

            @Override
            public void onBottomOverScroll(int i) {
            }

            @Override
            public void onLeftOverScroll(int i) {
            }

            @Override
            public void onRightOverScroll(int i) {
            }
        });
    }
}
