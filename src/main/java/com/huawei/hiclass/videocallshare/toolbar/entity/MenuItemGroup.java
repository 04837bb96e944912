/*
 * Fixes a list of menu items, an index and a selected item at construction, with no setters. The
 * list is kept by reference, so later changes show through getItems; index is not checked against
 * the list size.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import java.util.List;

public class MenuItemGroup {
    private List<CallMenuItemEntity> items;
    private int index;
    private CallMenuItemEntity selectedItem;

    public MenuItemGroup(List<CallMenuItemEntity> items, int index, CallMenuItemEntity selectedItem) {
        this.items = items;
        this.index = index;
        this.selectedItem = selectedItem;
    }

    public CallMenuItemEntity getSelectedItem() {
        return selectedItem;
    }

    public int getIndex() {
        return index;
    }

    public List<CallMenuItemEntity> getItems() {
        return items;
    }
}
