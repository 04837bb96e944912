package com.huawei.hiclass.classroom.callui.listener;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallToolbarController;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallToolbarStateChangeType;
import com.huawei.hiclass.videocallshare.callback.VisibilityCallback;

/**
 * Reacts to the toolbar expand button. Both callbacks restart the collapse timer and dismiss any
 * open submenu. onShow then reports a CLICK_BUTTON state change, while onHide calls onButtonClick
 * on the toolbar.
 */
public class ToolbarExpandListener implements VisibilityCallback {
    private static final String TAG = "CallToolbarExpandListenerImpl";

    private CallToolbarController mToolbar;

    public ToolbarExpandListener(@NonNull CallToolbarController mToolbar) {
        this.mToolbar = mToolbar;
    }

    @Override
    public void onShow() {
        Logger.debug(TAG, "onShrinking");
        CallUiManager.getInstance().startCollapseTimer();
        mToolbar.dismissSubMenu();
        mToolbar.onStateChange(CallToolbarStateChangeType.CLICK_BUTTON);
    }

    @Override
    public void onHide() {
        Logger.debug(TAG, "onExpand");
        CallUiManager.getInstance().startCollapseTimer();
        mToolbar.dismissSubMenu();
        mToolbar.onButtonClick();
    }
}
