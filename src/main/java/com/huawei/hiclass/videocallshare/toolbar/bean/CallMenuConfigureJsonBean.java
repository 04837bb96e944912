/*
 * Maps a JSON document of per-device menu configurations onto plain objects for the fastjson
 * library: the top-level "devices" array becomes a list of device beans, each holding a device
 * name and a list of menu scheme entries. Each @JSONField name ties a field and its getter and
 * setter to a hyphenated JSON key, so renaming a Java member leaves the JSON format unchanged,
 * while editing a name string changes it. Every value is kept as a String, and no field is checked
 * or defaulted; a key absent from the JSON leaves its field null.
 */
package com.huawei.hiclass.videocallshare.toolbar.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class CallMenuConfigureJsonBean {
    @JSONField(name = "devices")
    private List<CallMenuConfigureOfDeviceBean> mCallMenuConfigureOfDeviceBeans;

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * bean.
     */
    @JSONField(name = "devices")
    public List<CallMenuConfigureOfDeviceBean> getCallMenuConfigureBeans() {
        return mCallMenuConfigureOfDeviceBeans;
    }

    @JSONField(name = "devices")
    public void setCallMenuConfigureBeans(List<CallMenuConfigureOfDeviceBean> callMenuConfigureOfDeviceBeans) {
        mCallMenuConfigureOfDeviceBeans = callMenuConfigureOfDeviceBeans;
    }

    /**
     * One entry of "devices"; the device name and its schemes are set independently, so either may
     * be null.
     */
    @NotObfuscationPointCut
    public static class CallMenuConfigureOfDeviceBean {
        @JSONField(name = "device-name")
        private String mDeviceName;
        @JSONField(name = "device-menu-schemes")
        private List<CallMenuConfigureBean> mCallMenuConfigureBeans;

        @JSONField(name = "device-name")
        public String getDeviceName() {
            return mDeviceName;
        }

        @JSONField(name = "device-name")
        public void setDeviceName(String deviceName) {
            mDeviceName = deviceName;
        }

        @JSONField(name = "device-menu-schemes")
        public List<CallMenuConfigureBean> getCallMenuConfigureBeans() {
            return mCallMenuConfigureBeans;
        }

        @JSONField(name = "device-menu-schemes")
        public void setCallMenuConfigureBeans(List<CallMenuConfigureBean> callMenuConfigureBeans) {
            mCallMenuConfigureBeans = callMenuConfigureBeans;
        }
    }

    /**
     * One menu scheme choice for a device, keyed by "menu-scheme-id", the same key name that
     * CallMenuSchemeJsonBean.MenuSchemeBean uses; the orientations and scene are raw strings, with
     * no allowed set enforced here.
     */
    @NotObfuscationPointCut
    public static class CallMenuConfigureBean {
        @JSONField(name = "menu-scheme-id")
        private String mMenuSchemeId;
        @JSONField(name = "screen-orientation")
        private String mScreenOrientation;
        @JSONField(name = "menu-orientation")
        private String mMenuOrientation;
        @JSONField(name = "scene")
        private String mScene;

        @JSONField(name = "menu-scheme-id")
        public String getMenuSchemeId() {
            return mMenuSchemeId;
        }

        @JSONField(name = "screen-orientation")
        public String getScreenOrientation() {
            return mScreenOrientation;
        }

        @JSONField(name = "menu-orientation")
        public String getMenuOrientation() {
            return mMenuOrientation;
        }

        @JSONField(name = "scene")
        public String getScene() {
            return mScene;
        }

        @JSONField(name = "menu-scheme-id")
        public void setMenuSchemeId(String menuSchemeId) {
            mMenuSchemeId = menuSchemeId;
        }

        @JSONField(name = "screen-orientation")
        public void setScreenOrientation(String screenOrientation) {
            mScreenOrientation = screenOrientation;
        }

        @JSONField(name = "menu-orientation")
        public void setMenuOrientation(String menuOrientation) {
            mMenuOrientation = menuOrientation;
        }

        @JSONField(name = "scene")
        public void setScene(String scene) {
            mScene = scene;
        }
    }
}
