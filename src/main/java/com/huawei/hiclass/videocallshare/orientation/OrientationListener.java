package com.huawei.hiclass.videocallshare.orientation;

/**
 * This interface is used to communicate with {@link ScreenOrientationManager}.
 */
public interface OrientationListener {
    /**
     * Receives the raw value given to setOrientation, where 2 means landscape.
     */
    void onOrientationChanged(int orientation);
}
