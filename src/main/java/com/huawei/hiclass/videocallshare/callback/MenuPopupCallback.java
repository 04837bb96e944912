package com.huawei.hiclass.videocallshare.callback;

import android.view.View;

import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;

import java.util.List;

/**
 * menu pop up listener
 */
public interface MenuPopupCallback {
    /**
     * show menu
     *
     * @param anchorView anchor view to show
     * @param callMenuItemEntities menu items to show
     */
    void onMenuShown(View anchorView, List<CallMenuItemEntity> callMenuItemEntities);
}
