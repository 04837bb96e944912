package com.huawei.hiclass.videocallshare.toolbar.constant;

import android.content.pm.ActivityInfo;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.Arrays;

/**
 * Enum for the orientation type.
 *
 */
public enum Orientation {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    private static final String TAG = "Orientation";

    private String id;

    Orientation(String id) {
        this.id = id;
    }

    /**
     * Get enum by id.
     *
     * @param id The id of the orientation.
     * @return the enum of orientation.
     */
    public static Orientation getEnum(String id) {
        // Returns null when no orientation has this id, so callers must check the result.
        return Arrays.stream(Orientation.values())
            .filter(orientation -> StringUtils.isEqual(orientation.getId(), id))
            .findFirst()
            .orElse(null);
    }

    /**
     * Get {@link Orientation} from the os screen orientation.
     *
     * @param orientation os screen orientation
     * @return hiclass screen orientation
     */
    public static Orientation getScreenOrientation(int orientation) {
        // Any value other than landscape or portrait has no matching orientation.
        switch (orientation) {
            // The reverse and sensor orientations are separate ActivityInfo constants, so they
            // also fall to the default and return null.
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return Orientation.HORIZONTAL;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return Orientation.VERTICAL;
            default:
                // The unmatched value is logged before returning null, which the caller must
                // handle.
                Logger.debug(TAG, "orientation is {0}", orientation);
                return null;
        }
    }

    public String getId() {
        return id;
    }
}
