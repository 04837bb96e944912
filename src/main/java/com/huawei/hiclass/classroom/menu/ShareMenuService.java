/*
 * Offers one static call that sets the screen-share submenu item to ENABLE through the call UI
 * manager's menu click path.
 */
package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * 屏幕共享菜单项状态逻辑处理类。
 */
public class ShareMenuService {
    /**
     * 将屏幕共享菜单项置为可用
     */
    public static void enableShareMenu() {
        CallUiManager
            .getInstance()
            .onMenuItemClick(CallMenuItem.SUB_MENU_SHARE, CallMenuItemForm.ENABLE);
    }
}
