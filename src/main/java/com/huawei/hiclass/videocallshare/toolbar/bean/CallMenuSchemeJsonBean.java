/*
 * Maps the JSON "menu-scheme" array onto fastjson beans: each scheme has an id and a list of menu
 * items, and each item has an id plus an optional "sub-menu-items" list of the same item type, so
 * menus can nest to any depth. Fields left out of the JSON stay null.
 */
package com.huawei.hiclass.videocallshare.toolbar.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class CallMenuSchemeJsonBean {
    @JSONField(name = "menu-scheme")
    private List<MenuSchemeBean> mMenuScheme;

    public List<MenuSchemeBean> getMenuScheme() {
        return mMenuScheme;
    }

    @JSONField(name = "menu-scheme")
    public void setMenuScheme(List<MenuSchemeBean> menuScheme) {
        mMenuScheme = menuScheme;
    }

    @NotObfuscationPointCut
    public static class MenuSchemeBean {
        @JSONField(name = "menu-scheme-id")
        private String mMenuSchemeId;
        /**
         * Items keep the order of the JSON array, since fastjson fills the list in array order.
         */
        @JSONField(name = "menu-items")
        private List<MenuItemBean> mMenuItems;

        @JSONField(name = "menu-items")
        public List<MenuItemBean> getMenuItems() {
            return mMenuItems;
        }

        @JSONField(name = "menu-items")
        public void setMenuItems(List<MenuItemBean> menuItems) {
            mMenuItems = menuItems;
        }

        @JSONField(name = "menu-scheme-id")
        public String getMenuSchemeId() {
            return mMenuSchemeId;
        }

        @JSONField(name = "menu-scheme-id")
        public void setMenuSchemeId(String menuSchemeId) {
            mMenuSchemeId = menuSchemeId;
        }

        /**
         * Recursive type: a leaf item has a null or empty mSubMenuItems, so code walking the tree
         * must treat both as the end of a branch.
         */
        @NotObfuscationPointCut
        public static class MenuItemBean {
            @JSONField(name = "menu-item-id")
            private String mMenuItemId;
            @JSONField(name = "sub-menu-items")
            private List<MenuItemBean> mSubMenuItems;

            @JSONField(name = "menu-item-id")
            public String getMenuItemId() {
                return mMenuItemId;
            }

            @JSONField(name = "menu-item-id")
            public void setMenuItemId(String menuItemId) {
                mMenuItemId = menuItemId;
            }

            @JSONField(name = "sub-menu-items")
            public List<MenuItemBean> getSubMenuItems() {
                return mSubMenuItems;
            }

            @JSONField(name = "sub-menu-items")
            public void setSubMenuItems(List<MenuItemBean> subMenuItems) {
                mSubMenuItems = subMenuItems;
            }
        }
    }
}
