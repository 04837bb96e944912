package com.huawei.hiclass.videocallshare.orientation;

import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is used to control screen orientation.
 */
public class ScreenOrientationManager {
    /**
     * Copy-on-write lets setOrientation iterate while a listener adds or removes listeners inside
     * its callback, without ConcurrentModificationException.
     */
    private List<OrientationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * 2 means landscape; isLandscape treats every other value as portrait.
     */
    private int orientation;

    private ScreenOrientationManager() {
        detectOrientation();
    }

    public static ScreenOrientationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void detectOrientation() {
        // Tablets start in landscape (2), other devices in portrait (1).
        orientation = CommonUtils.isTablet() ? 2 : 1;
    }

    /**
     * Obtain the orientation type of the current screen.
     *
     * @return 0 for landscape, 1 for portrait.
     */
    public int getOrientationType() {
        // The stored value 2 maps to 0 here, and every other stored value maps to 1.
        return isLandscape() ? 0 : 1;
    }

    /**
     * Determine whether the current screen is landscape.
     *
     * @return Is the current screen landscape?
     */
    public boolean isLandscape() {
        return orientation == 2;
    }

    /**
     * Set the current screen orientation and notify the registered listeners.
     *
     * @param orientation Screen orientation tag.
     */
    public void setOrientation(int orientation) {
        // Listeners are called on the caller's thread, even when the value has not changed.
        this.orientation = orientation;
        for (OrientationListener listener : listeners) {
            listener.onOrientationChanged(orientation);
        }
    }

    /**
     * Register orientation observers.
     *
     * @param listener Interface object of the orientation listener.
     */
    public void addListener(OrientationListener listener) {
        Logger.debug("ScreenOrientationManager", "addScreenOrientationListener");
        // Null is ignored, and a listener that is already registered is not added twice, so it
        // gets one callback per change.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Event for canceling the screen event listeners.
     *
     * @param listener Interface object of the screen event listener.
     */
    public void removeListener(OrientationListener listener) {
        Logger.debug("ScreenOrientationManager", "removeScreenOrientationListener");
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that construction run once across threads.
     */
    private static class SingletonHolder {
        private static final ScreenOrientationManager INSTANCE = new ScreenOrientationManager();
    }
}
