package com.huawei.hiclass.videocallshare.toolbar.constant;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.Arrays;

/**
 * The form of menu item.
 *
 */
@NotObfuscationPointCut
public enum CallMenuItemForm {
    DISABLE("disable"),
    ENABLE("enable"),
    LOADING("loading"),
    CLICKED("clicked"),
    WARN("warn");

    private String id;

    CallMenuItemForm(String id) {
        this.id = id;
    }

    /**
     * Get the target {@link CallMenuItemForm}.
     *
     * @param id The id of target {@link CallMenuItemForm}.
     * @return The target {@link CallMenuItemForm}.
     */
    public static CallMenuItemForm getEnum(String id) {
        // Returns null when no form has this id; passing that on to setCurrentItemForm leaves the
        // current form unchanged.
        return Arrays.stream(CallMenuItemForm.values())
            .filter(itemForm -> StringUtils.isEqual(itemForm.getId(), id))
            .findFirst()
            .orElse(null);
    }

    public String getId() {
        return id;
    }
}
