package com.huawei.hiclass.videocallshare.callback;

import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;

import java.util.List;

/**
 * menu item listener
 */
public interface MenuItemsCallback {
    /**
     * menu item changed
     *
     * @param callMenuItemEntities changed menu items
     */
    void onMenuItemsChanged(List<CallMenuItemEntity> callMenuItemEntities);
}
