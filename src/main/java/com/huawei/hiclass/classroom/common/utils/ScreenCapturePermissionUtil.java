/*
 * Requests screen-capture permission and routes the result to the matching screen-share flow.
 * requestPermission stores the caller's runnable in a static field and starts the permission
 * query. The result comes back through dispatchPermissionResult to handlePermissionResult, which
 * checks the call, request code and result before saving the returned intent in the call model.
 * The request type then picks normal sharing, or runs the stored runnable for external-camera
 * capture or for capture while others share. Every rejected path finishes two pending actions
 * through cancelScreenShareAction.
 */
package com.huawei.hiclass.classroom.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.ActivityResultCallback;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.share.ShareUtils;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.wbds.screen.ScreenCaptureHelper;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

import org.greenrobot.eventbus.EventBus;

/**
 * ScreenCapture Permission Util
 */
public class ScreenCapturePermissionUtil {
    private static final String TAG = "ScreenCapturePermissionUtil";
    /**
     * Shared between requestPermission and the result handlers; a later request replaces it, and
     * it is not cleared after running.
     */
    private static Runnable captureCallback;

    static void dispatchPermissionResult(int requestCode, int resultCode, Intent data, int requestType) {
        handlePermissionResult(requestCode, resultCode, data, requestType);
    }

    private static void handlePermissionResult(int requestCode, int resultCode, Intent data, int requestType) {
        // Checks run in order: in call, request code 8888, then RESULT_OK; failing any of them
        // cancels the share actions and stops.
        if (!CallHelper.getInstance().isInCall()) {
            Logger.debug(TAG, "not in call ,no need set request result");
            cancelScreenShareAction();
            return;
        }
        if (requestCode != 8888) {
            Logger.warn(TAG, "the requestCode is not request permission");
            cancelScreenShareAction();
            return;
        }
        // On denial the share dialog state is cleared and the main activity is brought to the
        // front before cancelling.
        if (resultCode != Activity.RESULT_OK) {
            Logger.warn(TAG, "the result is not OK");
            ShareScreenAndCameraHelper.getInstance().clearShareDialogState();
            Intent mainIntent = new Intent(ApplicationUtil.getApplication(), RemoteAssistantMainActivity.class);
            SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), mainIntent);
            cancelScreenShareAction();
            return;
        }
        Logger.debug(TAG, "start set request result");
        // The capture intent is stored before the whiteboard check, so it stays in the call model
        // even when sharing is cancelled below.
        VoipCallManager.getInstance().getCallModel().setIntent(data);
        // With the whiteboard open, full-screen mode is turned off and the share is cancelled
        // instead of started.
        if (ShareUtils.checkWhiteboardOpened()) {
            CallUiManager.getInstance().setFullScreenMode(false);
            cancelScreenShareAction();
            return;
        }
        // Type 0 starts normal sharing, 1 external-camera capture and 2 capture while others
        // share; any other value cancels.
        if (requestType == 0) {
            startNormalScreenShare();
        } else if (requestType == 1) {
            startExternalCameraCapture();
        } else if (requestType == 2) {
            startCaptureWhenOthersSharing();
        } else {
            Logger.warn(TAG, "the request type is unknown:{0}", requestType);
            cancelScreenShareAction();
        }
    }

    private static void startCaptureWhenOthersSharing() {
        Logger.debug(TAG, "request capture screen when others share screen");
        ShareScreenAndCameraHelper.getInstance().clearShareDialogState();
        if (captureCallback != null) {
            captureCallback.run();
        }
    }

    /**
     * Finishes the actions the factory holds under ids 1 and 7; any that are absent are skipped.
     */
    private static void cancelScreenShareAction() {
        ActionFactory.getInstance().getAction(1)
            .ifPresent(ActionHandler::finishAction);
        ActionFactory.getInstance().getAction(7)
            .ifPresent(ActionHandler::finishAction);
    }

    /**
     * request ScreenCapturePermission
     *
     * @param runnable runnable
     * @param requestType current permission request type
     */
    public static void requestPermission(Runnable runnable, int requestType) {
        captureCallback = runnable;
        ScreenCaptureHelper.startPermissionQuery(new ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data, int requestType) {
                dispatchPermissionResult(requestCode, resultCode, data, requestType);
            }
        }, requestType);
    }

    private static void startNormalScreenShare() {
        Logger.debug(TAG, "request capture screen normal.");
        ShareScreenAndCameraHelper.getInstance().clearShareDialogState();
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "confirm start screen share. shareRole: {0}", shareRole);
        // Share roles 5 and 3 and admins start sharing directly by posting the start_share_screen
        // event and reporting the start delay; every other role goes through requestShare instead.
        if (shareRole != 5 && shareRole != 3 && !UserRoleManager.getInstance().isAdminRole()) {
            ShareScreenAndCameraHelper.getInstance().requestShare();
        } else {
            EventBus.getDefault().post(new KeyValue("start_share_screen"));
            ShareReport.getInstance().reportShareStartDelay();
        }
    }

    private static void startExternalCameraCapture() {
        Logger.debug(TAG, "request capture screen by external camera.");
        // Runs only if requestPermission stored a runnable; without one nothing happens.
        if (captureCallback != null) {
            captureCallback.run();
        }
    }
}
