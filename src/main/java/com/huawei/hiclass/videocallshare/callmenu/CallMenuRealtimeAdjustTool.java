package com.huawei.hiclass.videocallshare.callmenu;

import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;
import com.huawei.hiclass.videocallshare.toolbar.entity.CallMenuItemEntity;
import com.huawei.hiclass.videocallshare.toolbar.entity.MenuItemGroup;

import java.util.List;

/**
 * A tool class of Realtime adjust.
 */
public class CallMenuRealtimeAdjustTool {
    private static final String TAG = "CallMenuRealtimeAdjustTool";

    /**
     * Replace the dst menu item with the entity of the src item.
     * The find operation also searches sub menu items.
     * @param menuItemEntities menuItemEntities
     * @param srcItem srcItem
     * @param dstItem dstItem
     */
    public static void replaceMenuItem(List<CallMenuItemEntity> menuItemEntities, CallMenuItem srcItem,
        CallMenuItem dstItem) {
        if (CollectionUtils.isEmpty(menuItemEntities) || srcItem == null || dstItem == null) {
            Logger.debug(TAG, "replaceMenuItem invalid parameter");
            return;
        }
        Logger.debug(TAG, "replaceMenuItem srcItem: {0}, dstItem: {1}", srcItem.getId(), dstItem.getId());
        MenuItemGroup dstGroup = findMenuItem(menuItemEntities, dstItem);
        if (dstGroup == null) {
            Logger.debug(TAG, "replaceMenuItem dstItem is not in list");
            return;
        }
        // The shared entity from the config manager. If srcItem is already in the list, the same
        // object ends up there twice.
        CallMenuItemEntity srcEntity = CallMenuConfigManager.getInstance().getMenuItemEntity(srcItem);
        if (srcEntity == null) {
            Logger.debug(TAG, "replaceMenuItem srcEntity is null");
            return;
        }
        // Replaces within the list that holds dstItem, which may be a nested sub menu list.
        replaceEntityAt(dstGroup, srcEntity);
    }

    /**
     * Remove the specified menu item.
     * The find operation also searches sub menu items.
     * @param menuEntities menuEntities
     * @param removeItem removeItem
     */
    public static void removeMenuItem(List<CallMenuItemEntity> menuEntities, CallMenuItem removeItem) {
        if (CollectionUtils.isEmpty(menuEntities) || removeItem == null) {
            Logger.debug(TAG, "removeMenuItem invalid parameter");
            return;
        }
        MenuItemGroup menuItemGroup = findMenuItem(menuEntities, removeItem);
        if (menuItemGroup == null) {
            Logger.debug(TAG, "replaceMenuItem removeItem is not in list");
            return;
        }
        // Removes from the owning list, which may be a sub menu list. Only the first match is
        // removed.
        menuItemGroup.getItems().remove(menuItemGroup.getIndex());
    }

    /**
     * Set the new form for the specified menu item.
     * @param menuEntities menuEntities
     * @param menuItem menuItem
     * @param newItemForm newItemForm
     */
    public static void setMenuItemForm(List<CallMenuItemEntity> menuEntities, CallMenuItem menuItem,
        CallMenuItemForm newItemForm) {
        if (CollectionUtils.isEmpty(menuEntities) || menuItem == null || newItemForm == null) {
            Logger.debug(TAG, "setMenuItemNewItemForm invalid parameter");
            return;
        }
        MenuItemGroup menuItemGroup = findMenuItem(menuEntities, menuItem);
        if (menuItemGroup == null) {
            Logger.debug(TAG, "setMenuItemNewItemForm menuItem is not in list");
            return;
        }
        // The selected item is the entity whose id matched.
        menuItemGroup.getSelectedItem().setCurrentItemForm(newItemForm);
    }

    /**
     * The Find operation affects the subitem list of each first-level item.
     * @param menuEntities menuEntities
     * @param findItem findItem
     * @return MenuItemGroup
     */
    public static MenuItemGroup findMenuItem(List<CallMenuItemEntity> menuEntities, CallMenuItem findItem) {
        // Always searches sub menus.
        return findMenuItemRecursive(menuEntities, findItem, true);
    }

    /**
     * Recursive find the specific menu item.
     * @param menuEntities menuEntities
     * @param findItem findItem
     * @param recursive recursive
     * @return MenuItemGroup
     */
    public static MenuItemGroup findMenuItemRecursive(List<CallMenuItemEntity> menuEntities, CallMenuItem findItem,
        boolean recursive) {
        if (CollectionUtils.isEmpty(menuEntities) || findItem == null) {
            Logger.warn(TAG, "findMenuItemEntity parameter is invalid");
            return null;
        }
        final int length = menuEntities.size();
        for (int i = 0; i < length; i++) {
            CallMenuItemEntity item = menuEntities.get(i);
            // Depth-first search: an item is checked before its children, and the first match in
            // that order wins. Matching is by id string.
            if (StringUtils.isEqual(item.getMenuItemId(), findItem.getId())) {
                return new MenuItemGroup(menuEntities, i, item);
            }
            if (recursive && item.hasSubMenuItem()) {
                MenuItemGroup group = findMenuItemRecursive(item.getSubMenuItems(), findItem, true);
                if (group != null) {
                    return group;
                }
            }
        }
        return null;
    }

    private static void replaceEntityAt(MenuItemGroup menuItemGroup, CallMenuItemEntity itemEntity) {
        List<CallMenuItemEntity> currentList = menuItemGroup.getItems();
        int currentIndex = menuItemGroup.getIndex();
        // Removing then inserting at the same index keeps the item's position in the list.
        currentList.remove(currentIndex);
        currentList.add(currentIndex, itemEntity);
    }
}
