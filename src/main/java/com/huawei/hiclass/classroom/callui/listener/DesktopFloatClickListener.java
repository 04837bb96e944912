/*
 * Handles a tap on the desktop float ball. It hides the ball and shows the toolbar and portrait
 * again, then chooses how to return to the main activity by share role. For role 1, a
 * "recover_difficult" event is posted when the rich whiteboard is enabled but not visible, and the
 * main activity is brought forward only while the extended or pop-up camera is capturing. Any
 * other role always brings the main activity forward through ActivityStackManager.
 */
package com.huawei.hiclass.classroom.callui.listener;

import android.content.Intent;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.callback.VoidCallback;

import org.greenrobot.eventbus.EventBus;

public class DesktopFloatClickListener implements VoidCallback {
    private static final String TAG = "CallDesktopFloatClickListenerImpl";

    @Override
    public void onCompleted() {
        Logger.debug(TAG, "backToMainActivity");
        CallUiManager.getInstance().hideDesktopFloatBall();
        CallUiManager.getInstance().showCallToolbarAndPortraitView();
        // Role 1 returns to the app only when a camera is capturing; every other role takes the
        // else branch.
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            Logger.debug(TAG, "recover difficult");
            if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.ENABLED
                    && !WhiteboardManager.getInstance().isVisible()) {
                EventBus.getDefault().post(new KeyValue("recover_difficult"));
            }

            if (ExtendCameraManager.getInstance().isCapturing()
                    || PopUpCameraManager.getInstance().isCapturing()) {
                SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), new Intent(
                        ApplicationUtil.getApplication(), RemoteAssistantMainActivity.class));
            }
        } else {
            ActivityStackManager.moveActivityToFront(
                    new Intent(ApplicationUtil.getApplication(), RemoteAssistantMainActivity.class),
                    ApplicationUtil.getApplication());
        }
    }
}
