package com.huawei.hiclass.videocallshare.toolbar.constant;

import com.huawei.hiclass.common.utils.StringUtils;

import java.util.Arrays;

/**
 * Enum for the display scene.
 *
 */
public enum Scene {
    DEFAULT("default"),
    VIDEO("video"),
    SHARE("share");

    private String id;

    Scene(String id) {
        this.id = id;
    }

    /**
     * Get enum by id.
     *
     * @param id The id of the target {@link Scene}
     * @return the target {@link Scene}
     */
    public static Scene getEnum(String id) {
        // Returns null, not DEFAULT, when no scene has this id, so callers pick their own
        // fallback.
        return Arrays.stream(Scene.values())
            .filter(itemForm -> StringUtils.isEqual(itemForm.getId(), id))
            .findFirst()
            .orElse(null);
    }

    public String getId() {
        return id;
    }
}
