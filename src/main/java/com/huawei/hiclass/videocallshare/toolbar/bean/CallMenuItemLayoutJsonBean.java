/*
 * Maps per-device menu item layout JSON onto fastjson beans: "devices" lists entries that pair a
 * "device-name" with one "menu-item-layout" object, which holds only a "width". Absent keys leave
 * fields null, and the width is kept as raw text with no unit or number parsing.
 */
package com.huawei.hiclass.videocallshare.toolbar.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class CallMenuItemLayoutJsonBean {
    @JSONField(name = "devices")
    private List<MenuItemLayoutOfDeviceBean> mLayoutOfDeviceBeans;

    @JSONField(name = "devices")
    public List<MenuItemLayoutOfDeviceBean> getMenuItemLayoutOfDevice() {
        return mLayoutOfDeviceBeans;
    }

    @JSONField(name = "devices")
    public void setMenuItemLayoutOfDeviceBeans(List<MenuItemLayoutOfDeviceBean> layoutOfDeviceBeans) {
        mLayoutOfDeviceBeans = layoutOfDeviceBeans;
    }

    @NotObfuscationPointCut
    public static class MenuItemLayoutOfDeviceBean {
        @JSONField(name = "device-name")
        private String mDeviceName;
        /**
         * A single object, not a list, so each device entry carries exactly one layout.
         */
        @JSONField(name = "menu-item-layout")
        private MenuItemLayoutBean mMenuItemLayout;

        @JSONField(name = "device-name")
        public String getDeviceName() {
            return mDeviceName;
        }

        @JSONField(name = "device-name")
        public void setDeviceName(String deviceName) {
            mDeviceName = deviceName;
        }

        @JSONField(name = "menu-item-layout")
        public MenuItemLayoutBean getMenuItemLayout() {
            return mMenuItemLayout;
        }

        @JSONField(name = "menu-item-layout")
        public void setMenuItemLayout(MenuItemLayoutBean menuItemLayout) {
            mMenuItemLayout = menuItemLayout;
        }
    }

    @NotObfuscationPointCut
    public static class MenuItemLayoutBean {
        /**
         * Width stays a String; a caller converting it to a size must cope with null or
         * non-numeric text.
         */
        @JSONField(name = "width")
        private String mWidth;

        @JSONField(name = "width")
        public String getWidth() {
            return mWidth;
        }

        @JSONField(name = "width")
        public void setWidth(String width) {
            mWidth = width;
        }
    }
}
