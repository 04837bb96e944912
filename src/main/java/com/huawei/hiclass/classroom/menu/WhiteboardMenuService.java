/*
 * Turns a whiteboard status code into the form of the whiteboard submenu item, and collapses the
 * toolbar when the whiteboard closes.
 */
package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * 白板菜单项状态逻辑处理类
 */
public class WhiteboardMenuService {
    private static final int CLOSED = 0;

    private static final int OPENING = 1;

    private static final int OPENED = 2;

    /**
     * 刷新白板菜单项状态
     *
     * @param whiteboardStatus 白板状态
     */
    public static void updateWhiteboardMenu(int whiteboardStatus) {
        // Status 2 gives CLICKED, 1 gives ENABLE, and 0 or any other value gives DISABLE. Only 0
        // also collapses the toolbar.
        CallMenuItemForm form = resolveWhiteboardForm(whiteboardStatus == OPENED, whiteboardStatus == OPENING);
        CallUiManager.getInstance().onMenuItemClick(CallMenuItem.SUB_MENU_WHITEBOARD, form);
        if (whiteboardStatus == CLOSED) {
            CallUiManager.getInstance().collapseToolbar();
        }
    }

    private static CallMenuItemForm resolveWhiteboardForm(boolean isOpenedLocal, boolean isOpenedRemote) {
        if (isOpenedLocal) {
            return CallMenuItemForm.CLICKED;
        } else {
            return isOpenedRemote ? CallMenuItemForm.ENABLE : CallMenuItemForm.DISABLE;
        }
    }
}
