package com.huawei.hiclass.common.utils;

import android.content.pm.ActivityInfo;
import android.view.Surface;

/**
 * Maps a display's surface rotation to the screen orientation of the layout (ActivityInfo values).
 */
public final class LayoutOrientationMapper {
    private LayoutOrientationMapper() {
    }

    /**
     * layout orientation of a surface rotation
     *
     * @param rotation Surface.ROTATION_0 .. ROTATION_270
     * @return ActivityInfo screen orientation, or -1 for an unknown rotation
     */
    public static int mapFromSurfaceRotation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return -1;
        }
    }
}
