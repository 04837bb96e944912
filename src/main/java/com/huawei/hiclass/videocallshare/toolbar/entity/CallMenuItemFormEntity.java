/*
 * Holds how one form of a menu item is shown: the form it belongs to, fixed at construction, plus
 * text, tip, icon, sub-menu icon and text-color resource ids and an alpha, each set through its
 * own setter. CallMenuItemEntity files each instance under the value of getItemForm, so its map
 * keeps one entity per form.
 */
package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * A form entity of item in full screen window.
 *
 */
@NotObfuscationPointCut
public class CallMenuItemFormEntity {
    /**
     * Key used by CallMenuItemEntity.addItemFormEntity, where a second entity with the same form
     * replaces the first.
     */
    private final CallMenuItemForm itemForm;

    /**
     * Each int id stays 0 until its setter is called; nothing here checks the values.
     */
    private int textResId;
    private int tipResId;
    /**
     * Left at 0.0f unless setAlpha is called.
     */
    private float alpha;
    private int iconResId;
    private int subMenuIconResId;
    private int textColorResId;

    public CallMenuItemFormEntity(CallMenuItemForm itemForm) {
        this.itemForm = itemForm;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getIconResId() {
        return iconResId;
    }

    public CallMenuItemForm getItemForm() {
        return itemForm;
    }

    public int getSubMenuIconResId() {
        return subMenuIconResId;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getTipResId() {
        return tipResId;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setSubMenuIconResId(int subMenuIconResId) {
        this.subMenuIconResId = subMenuIconResId;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public void setTipResId(int tipResId) {
        this.tipResId = tipResId;
    }
}
