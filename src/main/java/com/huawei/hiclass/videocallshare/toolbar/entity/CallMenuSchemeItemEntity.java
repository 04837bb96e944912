/*
 * Names one menu item by id and holds its nested sub-items, building a tree that mirrors the item
 * and sub-menu structure of CallMenuItemEntity, but without any forms.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.LinkedList;
import java.util.List;

/**
 * Entity of the scheme for the item.
 *
 */
@NotObfuscationPointCut
public class CallMenuSchemeItemEntity {
    private final String menuItemId;
    private List<CallMenuSchemeItemEntity> subMenuItems;

    public CallMenuSchemeItemEntity(String menuItemId) {
        this.menuItemId = menuItemId;
        subMenuItems = new LinkedList<>();
    }

    /**
     * Skips null and items already present; equals is not overridden here, so only the same
     * instance counts as a duplicate.
     */
    public void addSubMenuItem(CallMenuSchemeItemEntity subMenuItem) {
        if (subMenuItem != null && !subMenuItems.contains(subMenuItem)) {
            subMenuItems.add(subMenuItem);
        }
    }

    public String getMenuItemId() {
        return menuItemId;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CallMenuSchemeItemEntity> getSubMenuItems() {
        return subMenuItems;
    }

    public boolean hasSubMenuItem() {
        return !subMenuItems.isEmpty();
    }
}
