/*
 * Coordinates starting and stopping a pop-up camera share during a call, branching on the share
 * role kept in UserRoleManager. A click enters through processScreenShareClick, which reports the
 * event and asks action 5 or 6 for permission. When permission is granted, popupCameraAction
 * closes the whiteboard and only then runs clickPopupCameraShare. Depending on the role, that
 * method starts a share directly, asks the remote side first, refuses with a toast, or stops the
 * current share. openCameraShare and startPopupCameraShare then switch local state and streams
 * over to the pop-up camera. The handler, activity and fragment come in through setters and may be
 * null, so each use checks for null.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.app.Activity;
import android.os.Handler;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionPermissionRejectedCallback;
import com.huawei.hiclass.classroom.action.PermissionGrantedCallback;
import com.huawei.hiclass.classroom.camerapopup.PopUpCameraMessage;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.share.ShareUtils;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragment;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProcessUtils;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;

import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PopupCameraOperateHelper {

    private static final String TAG = "PopupCameraOperateHelper";

    private Handler handler;
    private RemoteAssistantMainActivity activity;
    private RemoteAssistantMainFragment fragment;

    /**
     * Records the pending action before closing the whiteboard. clickPopupCameraShare runs only
     * from the close callback, so the share request never starts while the whiteboard is still
     * open.
     */
    PermissionGrantedCallback popupCameraAction = () -> {
        RemoteAssistantMainActivityProxy.getInstance().setPendingAction("click_share_popup_camera");
        WhiteboardManager.getInstance().closeWithCallback(this::clickPopupCameraShare);
    };

    /**
     * Picks one of two toasts, depending on whether the rejected content belongs to the current
     * communication id.
     */
    ActionPermissionRejectedCallback rejectedCallback = content -> {
        if (AppCommonUtils.isCurrentCommunicateId(content.getCommunicationId())) {
            ToastUtils.showShortToastRes(2131820697);
        } else {
            ToastUtils.showShortToastRes(2131820984);
        }
    };

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(RemoteAssistantMainActivity activity) {
        this.activity = activity;
    }

    public void setFragment(RemoteAssistantMainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs when the remote side accepts the request sent by handlePopupCameraRequest. The share is
     * opened first, and the start delay is reported afterwards.
     */
    private void onCameraShareAccepted() {
        Logger.info(TAG, "receive pop-up camera share accept cmd");
        openCameraShare();
        ShareReport.getInstance().reportShareStartDelay();
    }

    /**
     * Runs when the remote side refuses. It shows a toast formatted with the remote communication
     * id and finishes action 5 so that it does not stay pending.
     */
    private void rejectCameraScreenShare() {
        Logger.info(TAG, "reject camera screen share");
        ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources().getString(
                2131821023, UserRoleManager.getInstance().getRemoteCommId()));
        ShareReport.getInstance().reportShareStartDelay();
        ActionFactory.getInstance().getAction(5).ifPresent(ActionHandler::finishAction);
    }

    /**
     * Reads the minutes counted for scene 992200081 and reports them as JSON; for example, 3
     * minutes gives {"dur":3}. Locale.ROOT keeps the number format independent of the device
     * locale.
     */
    private void reportScreenShareDuration() {
        int duration = CallReport.getInstance().getSceneMinutes(992200081);
        String extend = String.format(Locale.ROOT, "{\"dur\":%d}", duration);
        HiView.report(HiView.byContent(992200081, ApplicationUtil.getApplication(), extend));
    }

    /**
     * A null activity counts as destroyed, so callers need no separate null check.
     */
    private boolean isActivityDestroyed() {
        return activity == null || activity.isDestroyed();
    }

    /**
     * The next role is set to 5 before any check, so it stays set even when the method returns
     * early.
     */
    public void startPopupCameraShare() {
        // prepare the next role before publish stream
        UserRoleManager.getInstance().setNextRole(5);
        Logger.debug(TAG, "startPopupCameraShare start");
        // If the activity is gone or the app is in the background, the app is started. If the
        // activity is still destroyed right afterwards, the method returns without publishing.
        if (isActivityDestroyed() || ProcessUtils.isAppInBackground(ApplicationUtil.getApplication())) {
            RemoteAssistantMainActivityProxy.getInstance().startApp();
            if (isActivityDestroyed()) {
                Logger.debug(TAG, "startPopupCameraShare. isActivityDestroyed");
                return;
            }
        }
        // When the pop-up camera is not capturing, only the remote texture view is rebound and no
        // stream is published.
        if (!PopUpCameraManager.getInstance().isCapturing()) {
            if (fragment != null) {
                Logger.debug(TAG, "startPopupCameraShare. refreshRemoteSurface");
                fragment.rebindRemoteTextureView();
            }
            return;
        }
        // The order here is: enable encoding, publish the stream asynchronously, then finish
        // action 5 with a true result.
        PopUpCameraManager.getInstance().setEncoderEnabled(true);
        StreamManager.getInstance().publishStreamAsync("popUpCameraStream");
        ActionFactory.getInstance().getAction(5).ifPresent(action -> {
            action.finishActionRole(true);
        });
        Logger.debug(TAG, "startPopupCameraShare. isPopUpCameraOpen");
    }

    private void stopPopupCameraStream() {
        // stop pop-up camera stream
        VoipCallManager.getInstance().getConnectionShareHelper().openShare("popUpCameraStream");
        RemoteAssistantMainActivityProxy.getInstance().setFragmentVisible(false);
    }

    /**
     * Finishes action 5 itself when the scene is invalid, so the caller only has to return.
     */
    private boolean checkShareScene(int shareRole) {
        boolean canShare = isShareSceneValid(shareRole);
        if (!canShare) {
            ActionFactory.getInstance().getAction(5).ifPresent(ActionHandler::finishAction);
            return false;
        }
        return true;
    }

    /**
     * Steps in order: validate the scene, mark sharing started, send the close message, end what
     * the old role was sharing, then set share role 5. The role is read first because the switch
     * and the rebind test both need its value from before setShareRole(5). For example, role 1
     * stops the screen share, unpublishes "screenShareStream", calls startPopupCameraShare and
     * skips the final rebind. Role 0 goes through stopPopupCameraStream and does get the rebind.
     */
    public void openCameraShare() {
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "shareRole={0}", shareRole);
        if (!checkShareScene(shareRole)) {
            Logger.warn(TAG, "invalid scene, do not process share pop-up camera");
            return;
        }
        UserRoleManager.getInstance().setStartShared(true);
        HandwritingHelper.getInstance().sendCloseMsg();
        switch (shareRole) {
            case 0:
                stopPopupCameraStream();
                break;
            case 1:
                VoipCallManager.getInstance().getConnectionShareHelper().stopScreenShare();
                StreamManager.getInstance().stopPublish(Collections.singletonList("screenShareStream"));
                startPopupCameraShare();
                break;
            default:
                Logger.error(TAG, "openShare. shareRole= {0}", shareRole);
                break;
        }
        UserRoleManager.getInstance().setShareRole(5);
        if (shareRole != 1 && fragment != null) {
            fragment.rebindRemoteTextureView();
        }
        // Messages 11 and then 8 go to the injected handler in that order; they are skipped when
        // no handler is set.
        if (handler != null) {
            handler.sendEmptyMessage(11);
            handler.sendEmptyMessage(8);
        }
        HandwritingHelper.getInstance().changeState(1);
    }

    /**
     * Does nothing while the whiteboard is open. Share role 5 selects action 6, and any other role
     * selects action 5. The report goes out before permission is asked, and popupCameraAction runs
     * only if permission is granted.
     */
    public void processScreenShareClick() {
        if (ShareUtils.checkWhiteboardOpened()) {
            return;
        }
        boolean isStop = UserRoleManager.getInstance().getShareRole() == 5;
        int actionId = isStop ? 6 : 5;
        Logger.debug(TAG, "processScreenShareClick actionId: {0}", actionId);
        reportScreenShareStart(isStop);
        ActionFactory.getInstance().getAction(actionId)
                .ifPresent(action -> action.requestPermission(popupCameraAction, rejectedCallback));
    }

    /**
     * True when the share role is already 5, which makes isShareSceneValid refuse the share.
     */
    private boolean isShareLocked() {
        return UserRoleManager.getInstance().isShareRole(5);
    }

    /**
     * Records the share start time first, so later delay reports measure from this point. If the
     * whiteboard opened in the meantime, action 5 is finished and failure code 2103 is reported.
     * Allowed roles post a "start_share_pop_up_camera" event at once. Other roles send a request
     * to the remote side and continue in onCameraShareAccepted or rejectCameraScreenShare.
     */
    private void handlePopupCameraRequest(int currentRole) {
        ShareReport.getInstance().addShareStartTime();
        if (ShareUtils.checkWhiteboardOpened()) {
            ActionFactory.getInstance().getAction(5).ifPresent(ActionHandler::finishAction);
            reportPopUpCamera(1, false, 2103);
            return;
        }
        if (isPopupCameraAllowed(currentRole)) {
            EventBus.getDefault().post(new KeyValue("start_share_pop_up_camera"));
            ShareReport.getInstance().reportShareStartDelay();
        } else {
            PopUpCameraMessage.getInstance().sendPopUpShareRequest(
                    this::onCameraShareAccepted,
                    this::rejectCameraScreenShare);
        }
    }

    /**
     * Routes by share role. Roles 0, 1 and 3 request a share; roles 2, 4 and 6 are refused unless
     * the user has admin role 1; role 5 stops the running share. Any other value only finishes
     * action 5.
     */
    public void clickPopupCameraShare() {
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "clickPopupCameraShare userRole: {0}", shareRole);
        switch (shareRole) {
            case 0:
            case 1:
            case 3:
                handlePopupCameraRequest(shareRole);
                break;
            case 2:
            case 4:
            case 6:
                handleRejectedRole(shareRole);
                break;
            case 5:
                ShareReport.getInstance().addShareStopTime();
                ShareScreenAndCameraHelper.getInstance().stopPopupCameraShare();
                break;
            default:
                Logger.error(TAG, "clickPopupCameraShare unknown userRole: {0}", shareRole);
                ActionFactory.getInstance().getAction(5).ifPresent(ActionHandler::finishAction);
                break;
        }
    }

    /**
     * With admin role 1, a confirm dialog replaces the refusal. Otherwise role 2 reports scene 1
     * and role 6 reports scene 3, both with code 2101. Role 4 only logs, but it still gets the
     * toast and action 5 is still finished.
     */
    private void handleRejectedRole(int shareRole) {
        if (UserRoleManager.getInstance().getAdminRole() == 1) {
            ShareScreenAndCameraHelper.getInstance().showConfirmShareDialog("start_share_pop_up_camera");
            return;
        }
        if (shareRole == 2) {
            reportPopUpCamera(1, false, 2101);
        } else if (shareRole == 6) {
            reportPopUpCamera(3, false, 2101);
        } else {
            Logger.error(TAG, "reportPopUpCamera unknown");
        }
        ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources().getString(
                2131821023, UserRoleManager.getInstance().getRemoteCommId()));
        ActionFactory.getInstance().getAction(5).ifPresent(ActionHandler::finishAction);
    }

    /**
     * The scene is invalid when there is no fragment and the role is not 1, or when the share role
     * is already 5. For example, with no fragment and role 1, the share is allowed as long as the
     * share role is not 5.
     */
    private boolean isShareSceneValid(int shareRole) {
        boolean allowed = true;
        if (fragment == null && !isCameraSceneType(shareRole)) {
            allowed = false;
        } else if (isShareLocked()) {
            allowed = false;
        }
        return allowed;
    }

    /**
     * When stopping, only the duration is reported. Otherwise the role is mapped to a scene, and a
     * mapped role sends a start report and starts timing scene 992200080. Roles 3 and 5 map to -1
     * and report nothing.
     */
    private void reportScreenShareStart(boolean isStop) {
        if (isStop) {
            reportScreenShareDuration();
        } else {
            int shareRole = UserRoleManager.getInstance().getShareRole();
            Logger.debug(TAG, "shareRole={0}", shareRole);
            int sceneType = mapShareRoleToScene(shareRole);
            if (sceneType != -1) {
                reportPopUpCamera(sceneType, true, -1);
                CallReport.getInstance().startScene(992200080);
            }
        }
    }

    /**
     * Role 1, role 3 or an admin user may share without asking the remote side.
     */
    private boolean isPopupCameraAllowed(int shareRole) {
        return isCameraSceneType(shareRole) || shareRole == 3
                || UserRoleManager.getInstance().isAdminRole();
    }

    /**
     * Maps roles to report scenes: 0 gives 0, 1 and 2 give 1, 4 gives 2, and 6 gives 3. Any other
     * value, including 3 and 5, gives -1, which callers treat as no report.
     */
    private int mapShareRoleToScene(int shareRole) {
        int sceneType = 0;
        switch (shareRole) {
            case 0:
                sceneType = 0;
                break;
            case 1:
            case 2:
                sceneType = 1;
                break;
            case 4:
                sceneType = 2;
                break;
            case 6:
                sceneType = 3;
                break;
            default:
                sceneType = -1;
        }
        return sceneType;
    }

    private boolean isCameraSceneType(int shareRole) {
        return shareRole == 1;
    }

    /**
     * A true isNoReason writes ret 0, and false writes ret 1; reason goes unchanged into rcode.
     * For example, (1, false, 2103) gives {"stype":1,"ret":1,"rcode":2103}.
     */
    private void reportPopUpCamera(int sceneType, boolean isNoReason, int reason) {
        Logger.debug(TAG, "reportPopUpCamera, sceneType={0},isSuccess={1}", sceneType, isNoReason);
        int success = isNoReason ? 0 : 1;
        int error = reason;
        String extend = String.format(Locale.ROOT, "{\"stype\":%d,\"ret\":%d,\"rcode\":%d}",
                sceneType, success, error);
        HiView.report(HiView.byContent(992200080, ApplicationUtil.getApplication(), extend));
    }
}
