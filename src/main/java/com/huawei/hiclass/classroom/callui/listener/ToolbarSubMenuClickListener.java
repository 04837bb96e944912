package com.huawei.hiclass.classroom.callui.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallToolbarController;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.callback.MenuPopupCallback;

import java.util.List;

/**
 * Forwards the tapped anchor view and its item list to the toolbar, which toggles the submenu for
 * them.
 */
public class ToolbarSubMenuClickListener implements MenuPopupCallback {
    private static final String TAG = "CallToolbarSubMenuViewClickListenerImpl";

    private CallToolbarController mToolbar;

    public ToolbarSubMenuClickListener(@NonNull CallToolbarController toolbar) {
        mToolbar = toolbar;
    }

    @Override
    public void onMenuShown(View view, List<CallMenuItemEntity> callMenuItemEntityList) {
        Logger.debug(TAG, "onSubViewClicked");
        mToolbar.toggleSubMenu(view, callMenuItemEntityList);
    }
}
