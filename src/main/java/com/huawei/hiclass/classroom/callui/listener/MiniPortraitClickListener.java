/*
 * On cancel of the mini portrait, expands the full portraits view of the controller passed at
 * construction.
 */
package com.huawei.hiclass.classroom.callui.listener;

import com.huawei.hiclass.classroom.calltoolbar.CallPortraitDisplayController;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callback.DismissListener;

public class MiniPortraitClickListener implements DismissListener {
    private static final String TAG = "CallMiniPortraitViewClickListenerImpl";

    private CallPortraitDisplayController mVideoManager;

    public MiniPortraitClickListener(CallPortraitDisplayController videoManager) {
        mVideoManager = videoManager;
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG, "onMiniPortraitsViewClick");
        mVideoManager.expandPortraitsView();
    }
}
