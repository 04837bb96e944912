/*
 * Forwards screen orientation changes to the CallUiManager given at construction.
 * registerListeners passes the singleton itself, and onOrientationChanged then runs its collapse,
 * menu and video updates.
 */
package com.huawei.hiclass.classroom.callui.listener;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.orientation.OrientationListener;

/**
 * Holds the manager given at construction rather than calling getInstance.
 */
public class ScreenOrientationListener implements OrientationListener {
    private static final String TAG = "ScreenOrientationListenerImpl";

    private CallUiManager mCallUiManager;

    public ScreenOrientationListener(@NonNull CallUiManager manager) {
        mCallUiManager = manager;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Logger.debug(TAG, "orientation:{0}", orientation);
        mCallUiManager.onOrientationChanged(orientation);
    }
}
