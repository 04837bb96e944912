/*
 * Maps a JSON catalogue of call menu items onto fastjson beans: "menu-items" is an array of items,
 * each with an id, the id of its default form and a "forms" array describing how the item can
 * look. A form bundles display data: icon, sub-menu icon, text, text color, tip and alpha. Every
 * value, including color and alpha, stays a String, so any parsing into numbers or resources has
 * to happen in the caller. Keys missing from the JSON leave the matching field null.
 */
package com.huawei.hiclass.videocallshare.toolbar.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class CallMenuItemJsonBean {
    /**
     * Null until it is set or filled from JSON; empty when the JSON holds an empty array.
     */
    @JSONField(name = "menu-items")
    private List<CallMenuItemsBean> mCallMenuItems;

    @JSONField(name = "menu-items")
    public List<CallMenuItemsBean> getCallMenuItems() {
        return mCallMenuItems;
    }

    @JSONField(name = "menu-items")
    public void setCallMenuItems(List<CallMenuItemsBean> callMenuItems) {
        mCallMenuItems = callMenuItems;
    }

    /**
     * One menu item; "menu-item-id" is the same key name used by
     * CallMenuSchemeJsonBean.MenuSchemeBean.MenuItemBean.
     */
    @NotObfuscationPointCut
    public static class CallMenuItemsBean {
        @JSONField(name = "menu-item-id")
        private String mMenuItemId;
        /**
         * Held as a free string; the bean keeps no link between it and the form-id values in
         * mMenuItemFormBeans, so a mismatch only shows up in whatever code looks it up.
         */
        @JSONField(name = "default-form")
        private String mDefaultForm;
        @JSONField(name = "forms")
        private List<CallMenuItemFormBean> mMenuItemFormBeans;

        @JSONField(name = "menu-item-id")
        public String getMenuItemId() {
            return mMenuItemId;
        }

        @JSONField(name = "menu-item-id")
        public void setMenuItemId(String menuItemId) {
            mMenuItemId = menuItemId;
        }

        @JSONField(name = "default-form")
        public String getDefaultForm() {
            return mDefaultForm;
        }

        @JSONField(name = "default-form")
        public void setDefaultForm(String defaultForm) {
            mDefaultForm = defaultForm;
        }

        @JSONField(name = "forms")
        public List<CallMenuItemFormBean> getMenuItemForms() {
            return mMenuItemFormBeans;
        }

        @JSONField(name = "forms")
        public void setMenuItemForms(List<CallMenuItemFormBean> menuItemFormBeans) {
            mMenuItemFormBeans = menuItemFormBeans;
        }

        /**
         * One visual variant of an item, keyed by "form-id"; as a static nested class, fastjson
         * can build it without an enclosing CallMenuItemsBean instance.
         */
        @NotObfuscationPointCut
        public static class CallMenuItemFormBean {
            @JSONField(name = "form-id")
            private String mFormId;
            @JSONField(name = "icon")
            private String mIcon;
            @JSONField(name = "sub-menu-icon")
            private String mSubMenuIcon;
            @JSONField(name = "text")
            private String mText;
            @JSONField(name = "text-color")
            private String mTextColor;
            @JSONField(name = "tip")
            private String mTip;
            /**
             * Alpha is kept as text and is not converted or range-checked here; a caller reading
             * it as a number must handle a null or malformed value.
             */
            @JSONField(name = "alpha")
            private String mAlpha;

            @JSONField(name = "form-id")
            public String getFormId() {
                return mFormId;
            }

            @JSONField(name = "form-id")
            public void setFormId(String formId) {
                mFormId = formId;
            }

            @JSONField(name = "icon")
            public String getIcon() {
                return mIcon;
            }

            @JSONField(name = "icon")
            public void setIcon(String icon) {
                mIcon = icon;
            }

            @JSONField(name = "sub-menu-icon")
            public String getSubMenuIcon() {
                return mSubMenuIcon;
            }

            @JSONField(name = "sub-menu-icon")
            public void setSubMenuIcon(String subMenuIcon) {
                mSubMenuIcon = subMenuIcon;
            }

            @JSONField(name = "text")
            public String getText() {
                return mText;
            }

            @JSONField(name = "text")
            public void setText(String text) {
                mText = text;
            }

            @JSONField(name = "text-color")
            public String getTextColor() {
                return mTextColor;
            }

            @JSONField(name = "text-color")
            public void setTextColor(String textColor) {
                mTextColor = textColor;
            }

            @JSONField(name = "tip")
            public String getTip() {
                return mTip;
            }

            @JSONField(name = "tip")
            public void setTip(String tip) {
                mTip = tip;
            }

            @JSONField(name = "alpha")
            public String getAlpha() {
                return mAlpha;
            }

            @JSONField(name = "alpha")
            public void setAlpha(String alpha) {
                mAlpha = alpha;
            }
        }
    }
}
