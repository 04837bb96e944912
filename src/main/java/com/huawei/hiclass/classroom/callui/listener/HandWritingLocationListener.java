/*
 * Forwards handwriting location changes to CallUiManager.setVideoPosition, which hands the x and y
 * to the portrait controller; registerListeners adds it to the handwriting mediator.
 */
package com.huawei.hiclass.classroom.callui.listener;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.handwriting.callback.LocationListener;
import com.huawei.hiclass.common.utils.Logger;

public class HandWritingLocationListener implements LocationListener {
    private static final String TAG = "HandWritingLocationChangeListenerImpl";

    @Override
    public void onLocationChanged(int x, int y) {
        Logger.debug(TAG, "onWrite");
        CallUiManager.getInstance().setVideoPosition(x, y);
    }
}
