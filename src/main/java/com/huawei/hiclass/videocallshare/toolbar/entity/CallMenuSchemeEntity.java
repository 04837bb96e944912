/*
 * Groups the scheme items for one scheme id into a list that keeps the order in which
 * addMenuSchemeItem receives them.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity of the scheme for the menu item.
 *
 */
@NotObfuscationPointCut
public class CallMenuSchemeEntity {
    private final String schemeId;
    private List<CallMenuSchemeItemEntity> menuItems;

    public CallMenuSchemeEntity(String schemeId) {
        menuItems = new ArrayList<>();
        this.schemeId = schemeId;
    }

    /**
     * Drops null but does not check for duplicates, so the same item can be listed twice.
     */
    public void addMenuSchemeItem(CallMenuSchemeItemEntity itemEntity) {
        if (itemEntity != null) {
            menuItems.add(itemEntity);
        }
    }

    /**
     * Returns the live list, so a caller's changes alter this scheme.
     */
    public List<CallMenuSchemeItemEntity> getMenuItems() {
        return menuItems;
    }

    public String getSchemeId() {
        return schemeId;
    }
}
