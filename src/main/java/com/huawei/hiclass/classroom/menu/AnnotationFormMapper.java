package com.huawei.hiclass.classroom.menu;

import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItemForm;

/**
 * Maps the annotation state reported by the handwriting layer (0 disabled, 1 enabled, 2 clicked) to the form of the
 * annotation menu item.
 */
public class AnnotationFormMapper {
    private static final int STATE_DISABLED = 0;

    private static final int STATE_ENABLED = 1;

    private static final int STATE_CLICKED = 2;

    private AnnotationFormMapper() {
    }

    /**
     * get annotation form
     *
     * @param state annotation state
     * @return the menu item form, or null for an unknown state
     */
    public static CallMenuItemForm getAnnotationForm(int state) {
        switch (state) {
            case STATE_DISABLED:
                return CallMenuItemForm.DISABLE;
            case STATE_ENABLED:
                return CallMenuItemForm.ENABLE;
            case STATE_CLICKED:
                return CallMenuItemForm.CLICKED;
            default:
                return null;
        }
    }
}
