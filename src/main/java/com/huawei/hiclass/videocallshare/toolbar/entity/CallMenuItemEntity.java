package com.huawei.hiclass.videocallshare.toolbar.entity;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A menu item entity of full screen window.
 *
 */
@NotObfuscationPointCut
public class CallMenuItemEntity {
    private static final String TAG = "CallMenuItemEntity";

    /**
     * A menu item with at most one form entity per CallMenuItemForm and an ordered list of child
     * items.
     */
    private final String menuItemId;
    private final CallMenuItemForm defaultItemForm;
    private CallMenuItemForm currentItemForm;
    private Map<CallMenuItemForm, CallMenuItemFormEntity> menuItemForms;
    private List<CallMenuItemEntity> subMenuItemList;

    public CallMenuItemEntity(String menuItemId, CallMenuItemForm defaultItemForm) {
        this.menuItemId = menuItemId;
        this.defaultItemForm = defaultItemForm;
        // Starts in the default form even before any entity for it is added; until then
        // getCurrentFormEntity returns null.
        currentItemForm = defaultItemForm;
        menuItemForms = new HashMap<>();
        subMenuItemList = new LinkedList<>();
    }

    /**
     * Add the form of the item.
     *
     * @param itemFormEntity An entity of form of the item.
     */
    public void addItemFormEntity(CallMenuItemFormEntity itemFormEntity) {
        if (itemFormEntity != null) {
            // Entities are keyed by their form, so a second entity for the same form replaces the
            // first.
            menuItemForms.put(itemFormEntity.getItemForm(), itemFormEntity);
        }
    }

    /**
     * Add {@link CallMenuItemEntity} as the sub menu item.
     *
     * @param subMenuItem The sub menu item which will be added.
     */
    public void addSubMenuItem(CallMenuItemEntity subMenuItem) {
        // equals isn't overridden, so only the same instance counts as a duplicate.
        if (subMenuItem != null && !subMenuItemList.contains(subMenuItem)) {
            subMenuItemList.add(subMenuItem);
        }
    }

    public void clearSubMenuItem() {
        subMenuItemList.clear();
    }

    /**
     * Get current form entity of the item.
     *
     * @return the current form entity.
     */
    public CallMenuItemFormEntity getCurrentFormEntity() {
        // Null when no entity was registered for the current form.
        return menuItemForms.get(currentItemForm);
    }

    public CallMenuItemForm getCurrentItemForm() {
        return currentItemForm;
    }

    /**
     * Get the expectation form of the item.
     *
     * @param itemForm The expectation form of the item.
     * @return An entity of item form.
     */
    public CallMenuItemFormEntity getFormEntity(CallMenuItemForm itemForm) {
        return menuItemForms.get(itemForm);
    }

    public String getMenuItemId() {
        return menuItemId;
    }

    public List<CallMenuItemEntity> getSubMenuItems() {
        // Returns the live list, so changes made by a caller alter this item's children.
        return subMenuItemList;
    }

    public boolean hasSubMenuItem() {
        return !subMenuItemList.isEmpty();
    }

    /**
     * Reset menu item to default.
     */
    public void reset() {
        // The default form is restored without checking it against the registered forms, and all
        // sub menu items are dropped.
        currentItemForm = defaultItemForm;
        subMenuItemList.clear();
    }

    public void setCurrentItemForm(CallMenuItemForm currentItemForm) {
        // Only forms with a registered entity are accepted; any other value keeps the current form
        // and logs a warning.
        if (menuItemForms.containsKey(currentItemForm)) {
            this.currentItemForm = currentItemForm;
        } else {
            // Guards the log message so a null form doesn't throw here.
            String formId = currentItemForm != null ? currentItemForm.getId() : null;
            Logger.warn(TAG, "setCurrentItemForm invalid itemForm. menuItem: {0}, itemForm: {1}", menuItemId, formId);
        }
    }
}
