/*
 * Works out which form a toolbar menu item should show. The More menu is treated specially, so it
 * appears CLICKED whenever its whiteboard or annotation child is clicked.
 */
package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemFormEntity;

/**
 * 视频工具栏菜单项form解析器
 */
public class CallMenuItemFormResolver {
    /**
     * 根据菜单项实例当前状态获取其对应的 form。
     * 1.一般菜单项，从菜单项实例内部集合中获取当前 form 即可
     * 2."更多"菜单项，若其子菜单中白板或批注处于选中状态，则返回其选中状态的 form
     *
     * @param callMenuItemEntity 工具栏某个具体菜单项实例
     * @return callMenuItemEntity 的当前 form 状态
     */
    public CallMenuItemFormEntity resolveFormEntity(CallMenuItemEntity callMenuItemEntity) {
        // Null input yields null, which callers must handle.
        if (callMenuItemEntity == null) {
            return null;
        }

        CallMenuItem callMenuItem = CallMenuItem.getEnum(callMenuItemEntity.getMenuItemId());
        if (callMenuItem != CallMenuItem.SUB_MENU_MORE) {
            // 非更多菜单，通过简单状态确定
            return callMenuItemEntity.getCurrentFormEntity();
        }

        // 更多菜单，需根据子菜单项实例状态确定
        if (!callMenuItemEntity.hasSubMenuItem()) {
            // A More menu with no children falls back to its own current form.
            return callMenuItemEntity.getCurrentFormEntity();
        }

        // Stops at the first whiteboard or annotation child in the CLICKED form and returns the
        // More item's own CLICKED form entity. Example: children [share, annotation CLICKED] give
        // CLICKED even when More itself is ENABLE.
        for (CallMenuItemEntity subCallMenuItemEntity : callMenuItemEntity.getSubMenuItems()) {
            CallMenuItem subCallMenuItem = CallMenuItem.getEnum(subCallMenuItemEntity.getMenuItemId());
            if (isWhiteboardOrAnnotation(subCallMenuItem)
                && subCallMenuItemEntity.getCurrentItemForm() == CallMenuItemForm.CLICKED) {
                return callMenuItemEntity.getFormEntity(CallMenuItemForm.CLICKED);
            }
        }

        // No whiteboard or annotation child is clicked, so the More item's own current form is
        // used.
        return callMenuItemEntity.getCurrentFormEntity();
    }

    private boolean isWhiteboardOrAnnotation(CallMenuItem menuItem) {
        return menuItem == CallMenuItem.SUB_MENU_WHITEBOARD || menuItem == CallMenuItem.ANNOTATION;
    }
}
