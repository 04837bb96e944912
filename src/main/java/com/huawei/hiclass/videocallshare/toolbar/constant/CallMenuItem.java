package com.huawei.hiclass.videocallshare.toolbar.constant;

import com.huawei.hiclass.common.utils.StringUtils;

import java.util.Arrays;

/**
 * Enum for contain all the id of the menu and the sub menu.
 *
 */
public enum CallMenuItem {
    /**
     * getEnum matches on these id strings, so any new item needs an id unused by the others.
     */
    LOUDSPEAKER_PLACEHOLDER("loudspeaker-placeholder"),
    LOUDSPEAKER_TABLET("loudspeaker-tablet"),
    LOUDSPEAKER_PHONE("loudspeaker-phone"),
    MUTE("mute"),
    CLOSE_FRONT_CAMERA("close-front-camera"),
    SCREENSHOT("screenshot"),
    SUB_MENU_SHARE("sub-menu-share"),
    SCREEN_SHARE("screen-share"),
    EXTEND_CAMERA_SHARE_PLACEHOLDER("extend-camera-share-placeholder"),
    EXTEND_CAMERA_SHARE("extend-camera-share"),
    POPUP_CAMERA_SHARE("popup-camera-share"),
    ANNOTATION("annotation"),
    SUB_MENU_WHITEBOARD("sub-menu-whiteboard"),
    WHITEBOARD("whiteboard"),
    HISTORY_WHITEBOARD("history-whiteboard"),
    SUB_MENU_MORE("sub-menu-more"),
    INVITE_SHARE("invite-share"),
    ADMIN("admin"),
    CLEAR_ANNOTATION("clear-annotation"),
    ENERGY_SAVE_MODE_PLACEHOLDER("energy-save-mode-placeholder"),
    ENERGY_SAVE_MODE("energy-save-mode");

    private String id;

    CallMenuItem(String id) {
        this.id = id;
    }

    /**
     * Get enum by id.
     *
     * @param id The id of the target {@link CallMenuItem}
     * @return the target {@link CallMenuItem}
     */
    public static CallMenuItem getEnum(String id) {
        // Returns null when no item has this id, so callers must handle a missing item. Ids are
        // all distinct, so findFirst never has to choose between matches.
        return Arrays.stream(CallMenuItem.values())
            .filter(item -> StringUtils.isEqual(item.getId(), id))
            .findFirst()
            .orElse(null);
    }

    public String getId() {
        return id;
    }
}
