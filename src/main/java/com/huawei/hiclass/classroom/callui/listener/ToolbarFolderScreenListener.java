/*
 * Updates the toolbar after fold-screen changes. Calls whose isExpandChange is false are ignored.
 * Otherwise the current screen height and width are read and passed to the toolbar with width
 * first.
 */
package com.huawei.hiclass.classroom.callui.listener;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallToolbarController;
import com.huawei.hiclass.common.observer.FoldScreenStateMediator;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

public class ToolbarFolderScreenListener implements
        FoldScreenStateMediator.StateChangeListener {
    private static final String TAG = "CallToolbarFolderScreenStateChangeListener";

    private CallToolbarController mToolbar;

    public ToolbarFolderScreenListener(@NonNull CallToolbarController mToolbar) {
        this.mToolbar = mToolbar;
    }

    @Override
    public void onExpandStateChanged(boolean isExpandChange, boolean isStateText) {
        Logger.debug(TAG, "onStateChange isExpandChange is {0}", isExpandChange);
        if (!isExpandChange) {
            return;
        }

        // Height is read before width, but onScreenSizeChanged takes width first, as the call
        // below passes.
        int screenHeight = NavigationBarUtils.getScreenHeight(ApplicationUtil.getApplication());
        int screenWidth = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication());
        mToolbar.onScreenSizeChanged(screenWidth, screenHeight);
    }
}
