/*
 * Static helpers for the in-call toolbar that turn handler messages and button taps into call
 * actions and update the matching ToolMenuManager icon status. handleToolbarMessage sends message
 * codes 6, 7 and 8 to three share-icon updaters. Each updater gives one share icon status 2 and
 * the other two status 1, then shows the share role tips. The toggle methods read the current
 * state from VoipCallManager's call model before changing it, and requestAcceptAdmin chooses its
 * path from the role reported by UserRoleManager.
 */
package com.huawei.hiclass.classroom.toolbar;

import android.os.Message;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.AdminApplyHelper;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class ToolbarUtil {
    private static final String TAG = "ToolbarUtil";

    /**
     * handleToolbarMessage
     *
     * @param message message
     */
    public static void handleToolbarMessage(Message message) {
        // A null message is logged and ignored, so callers need not filter it.
        if (message == null) {
            Logger.warn(TAG, "change share icon happen error,null message.");
            return;
        }
        int what = message.what;

        // Any other code is only logged and no icon changes.
        switch (what) {
            case 6:
                updateShareIconsForScreenSharing();
                break;
            case 7:
                updateShareIconsForCameraSharing();
                break;
            case 8:
                updateShareIconsForPopupCamera();
                break;
            default:
                Logger.info(TAG, "LocalHandler, handleMessage, msg.what : {0}", what);
                break;
        }
    }

    /**
     * 打开/关闭扬声器
     */
    public static void toggleSpeaker() {
        boolean isSpeakerOn = VoipCallManager.getInstance().getCallModel().isSpeakerOn();
        RemoteAssistantToolUtils.getInstance().applyAudioState(!isSpeakerOn);
        // The model is read again after applyAudioState instead of reusing !isSpeakerOn, so the
        // icon follows the state the call actually ended in: status 2 when the speaker now reports
        // off, 1 when on.
        int iconStatus = !VoipCallManager.getInstance().getCallModel().isSpeakerOn()
                ? 2 : 1;
        ToolMenuManager.getInstance().changeIconStatus("click_speaker", iconStatus);
    }

    /**
     * toggleVoice
     */
    public static void toggleVoice() {
        boolean isRemoteVoiceConnect = VoipCallManager.getInstance().getCallModel().isVideoOn();
        // The icon changes only when setRemoteVideoEnabled reports success, and its status comes
        // from the state before the toggle: 1 when video was on, 2 when it was off.
        if (RemoteAssistantToolUtils.getInstance().setRemoteVideoEnabled(!isRemoteVoiceConnect)) {
            int iconStatus =
                isRemoteVoiceConnect ? 1 : 2;
            ToolMenuManager.getInstance().changeIconStatus("click_voice", iconStatus);
        }
    }

    /**
     * 更新屏幕分享图标的状态
     */
    private static void updateShareIconsForScreenSharing() {
        // Exactly one of the three share icons gets status 2; the three updaters differ only in
        // which icon that is.
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share",
            2);
        ToolMenuManager.getInstance().changeIconStatus("click_camera_share",
            1);
        ToolMenuManager.getInstance().changeIconStatus("click_popup_camera_share",
            1);
        CallUiManager.getInstance().showShareRoleTips();
    }

    /**
     * 更新摄像头写板分享图标的状态
     */
    private static void updateShareIconsForCameraSharing() {
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share",
            1);
        ToolMenuManager.getInstance().changeIconStatus("click_camera_share",
            2);
        ToolMenuManager.getInstance().changeIconStatus("click_popup_camera_share",
            1);
        CallUiManager.getInstance().showShareRoleTips();
    }

    /**
     * 更新后摄写板分享图标的状态
     */
    private static void updateShareIconsForPopupCamera() {
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share",
            1);
        ToolMenuManager.getInstance().changeIconStatus("click_camera_share",
            1);
        ToolMenuManager.getInstance().changeIconStatus("click_popup_camera_share",
            2);
        CallUiManager.getInstance().showShareRoleTips();
    }

    /**
     * requestAcceptAdmin
     */
    public static void requestAcceptAdmin() {
        // An admin agrees to the pending apply and posts an acceptAdminRequest KeyValue on the
        // default EventBus. Any other role shows a toast, sends its own admin apply and reports a
        // HiView event instead.
        if (UserRoleManager.getInstance().isAdminRole()) {
            AdminApplyHelper.getInstance().agreeAdminApply();
            EventBus.getDefault().post(new KeyValue("acceptAdminRequest"));
        } else {
            ToastUtils.showShortToastRes(2131820659);
            AdminApplyHelper.getInstance().requestAdminApply();
            Logger.info(TAG, "requestType:{0}", 1);
            HiView.report(new HiEvent(992200034)
                .putAppInfo(BaseApplication.getAppContext()));
        }
    }
}
