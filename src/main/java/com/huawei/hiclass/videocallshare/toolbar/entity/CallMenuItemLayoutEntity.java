package com.huawei.hiclass.videocallshare.toolbar.entity;

/**
 * Layout of the call menu items on this device: the item width.
 */
public class CallMenuItemLayoutEntity {
    private final int menuItemWidth;

    public CallMenuItemLayoutEntity(int menuItemWidth) {
        this.menuItemWidth = menuItemWidth;
    }
}
