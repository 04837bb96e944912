/*
 * Watches remote video statistics on the share receiver to detect a black extended-camera stream,
 * and escalates in two steps. Each stats report with zero width or height shows the loading view
 * and raises a counter. Past the normal threshold it either hands over to a separate weak-network
 * counter or raises an exception. The first exception shows a reminder dialog whose Apply button
 * asks the organizer, via request 701, to restart sharing; a later one shows the fail page and
 * sends that request if none was sent. Any report with size, a role change or stop() calls
 * reset(), which clears all flags and UI.
 */
package com.huawei.hiclass.videocallshare.call.blackscreen;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteVideoStats;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.Request;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.WeakNetworkManager;
import com.huawei.hiclass.videocallshare.util.BlackScreenUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收者黑屏探测类
 *
 */
public class ReceiverBlackScreenProcessor {
    private static final String TAG = "ReceiverBlackScreenProcessor";

    /**
     * 正常共享黑屏-Threshold
     */
    private static final int THRESHOLD_NORMAL_BLACK_SCREEN = 6;

    /**
     * 弱网黑屏阈值
     */
    private static final int THRESHOLD_WEAK_NETWORK_BLACK_SCREEN = 10;

    /**
     * VerifyReason-正常共享黑屏
     */
    private static final int VERIFY_REASON_NORMAL_BLACK_SCREEN = 1;

    /**
     * VerifyReason-弱网下全黑屏
     */
    private static final int VERIFY_REASON_WEAK_NETWORK_BLACK_SCREEN = 2;

    /**
     * 正常共享-长时间黑屏计数
     */
    private int normalBlackScreenCount = 0;

    /**
     * 弱网黑屏计数
     */
    private int weakNetworkCount = 0;

    /**
     * 是否已经弹窗
     */
    private boolean remindShown = false;

    /**
     * 是否展示失败页
     */
    private boolean failPageShown = false;

    /**
     * 提醒弹窗是否正在显示
     */
    private boolean remindDialogShowing = false;

    /**
     * 是否等待组织者响应
     */
    private boolean waitingOrganizerResponse = false;

    /**
     * 是否展示等待动画
     */
    private boolean frameLoadingShown = false;

    /**
     * 用户正在对话框上操作
     */
    private boolean userInProcess = false;

    /**
     * 是否请求过重新分享
     */
    private boolean applyRequested = false;

    /**
     * Dialog
     */
    private AlertDialog failDialog;

    /**
     * 申请再次共享-Click
     */
    private DialogInterface.OnClickListener applyListener = new ApplyClickListener();

    /**
     * 继续等待-Click
     */
    private DialogInterface.OnClickListener continueWaitListener = new ContinueWaitClickListener();

    /**
     * 处理遇到异常用户提示后选择继续等待
     */
    private class ContinueWaitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int button) {
            Logger.info(TAG, "BLACK_SCREEN::Continue wait is clicked.");
            dialogInterface.dismiss();
            // Clearing this lets the next threshold crossing proceed; since remindShown stays
            // true, that crossing shows the fail page.
            userInProcess = false;
            remindDialogShowing = false;
        }
    }

    /**
     * 处理申请再次共享
     */
    private class ApplyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int button) {
            Logger.info(TAG, "BLACK_SCREEN::Apply is clicked.");
            // userInProcess stays set here: sendReShareRequest sets waitingOrganizerResponse, and
            // its response callback clears both flags.
            sendReShareRequest();
            dialogInterface.dismiss();
            applyRequested = true;
            remindDialogShowing = false;
        }
    }

    /**
     * dismiss frame loading
     */
    private void dismissFrameLoading() {
        if (frameLoadingShown) {
            // The event is posted only when the loading view was shown, so repeated calls post
            // nothing.
            EventBus.getDefault().post(new KeyValue("dismiss_frame_loading"));
            frameLoadingShown = false;
        }
    }

    /**
     * 隐藏UI上的失败页
     */
    private void dismissLoadFail() {
        if (failPageShown) {
            EventBus.getDefault().post(new KeyValue("dismiss_load_fail"));
            failPageShown = false;
        }
    }

    /**
     * show fail page
     */
    private void showFailPageOnce() {
        if (failPageShown) {
            Logger.info(TAG, "BLACK_SCREEN::IS showing fail page,nothing todo.");
            return;
        }
        // showShareFailPage() posts show_load_fail because failPageShown is still false at this
        // point.
        showShareFailPage();
        if (!applyRequested) {
            sendReShareRequest();
            applyRequested = true;
        }
        failPageShown = true;
    }

    /**
     * return 如果用户是共享接收端，则返回真
     *
     * @return {@code true} if user is share receiver
     */
    private boolean isShareReceiver() {
        return UserRoleManager.getInstance().getCallRole() == 2;
    }

    /**
     * return 如果当前处于弱网，则返回true
     *
     * @return {@code true} if network is weak
     */
    private boolean isExtendDeviceSharing() {
        // Returns the weak-network state, which decides whether a black screen past the normal
        // threshold goes through weak-network counting.
        return WeakNetworkManager.getInstance().isWeakNetwork();
    }

    /**
     * 处理黑屏异常状态
     */
    private void handleBlackScreenException() {
        // Both counters restart from zero, so another full threshold of black reports is needed
        // before the next escalation step.
        normalBlackScreenCount = 0;
        weakNetworkCount = 0;
        if (userInProcess) {
            Logger.info(TAG, "BLACK_SCREEN::user is in process.");
            return;
        }
        // The first exception shows the reminder; any later one, once the user is no longer in
        // process, goes to the fail page.
        if (!remindShown) {
            Logger.info(TAG, "BLACK_SCREEN::remind user happen exception.");
            userInProcess = true;
            showRemindDialog();
            remindShown = true;
        } else {
            showFailPageOnce();
        }
    }

    /**
     * 发送请求重新共享
     */
    private void sendReShareRequest() {
        Logger.info(TAG, "BLACK_SCREEN::enter sendReShareRequest.");
        // Set before sending, so onRemoteVideoStats pauses detection until the organizer answers
        // or a report with size arrives.
        waitingOrganizerResponse = true;
        Request request = new Request((short) 701);
        CommandFactory.getMessageManager()
                .sendRequest(
                        request,
                        (response) -> {
                            Logger.warn(TAG, "BLACK_SCREEN::Receive organizer response.");
                            // The callback clears the wait whatever the response code is, so
                            // detection resumes whether the organizer agreed or ignored.
                            waitingOrganizerResponse = false;
                            userInProcess = false;
                        });
    }

    /**
     * 显示加载界面
     */
    private void showFrameLoading() {
        if (!frameLoadingShown) {
            EventBus.getDefault().post(new KeyValue("show_frame_loading"));
            frameLoadingShown = true;
        }
    }

    /**
     * 显示共享失败页面
     */
    private void showShareFailPage() {
        Logger.info(TAG, "BLACK_SCREEN::enter showShareFailPage.");
        if (!failPageShown) {
            EventBus.getDefault().post(new KeyValue("show_load_fail"));
            failPageShown = true;
        }
    }

    /**
     * 展示提醒用户的弹窗
     */
    private void showRemindDialog() {
        if (remindDialogShowing) {
            Logger.warn(TAG, "BLACK_SCREEN::Remind dialog is showing no need show again.");
            return;
        }
        // The dialog is kept so that reset() can dismiss it.
        failDialog = BlackScreenUtil.createReceiverDialog(applyListener, continueWaitListener);
        remindDialogShowing = true;
    }

    /**
     * 处理正常共享黑屏
     *
     * @param remoteVideoStats 远程视频统计信息
     */
    private void handleNormalBlackScreen(RemoteVideoStats remoteVideoStats) {
        if (normalBlackScreenCount <= THRESHOLD_NORMAL_BLACK_SCREEN) {
            Logger.info(TAG, "BLACK_SCREEN::Not reach normal black screen threshold.");
            return;
        }
        // normalBlackScreenCount is not reset on this branch, so each further zero-size report
        // comes back here and increments weakNetworkCount. For example, reports 1 to 6 return at
        // the threshold check, report 7 makes weakNetworkCount 1, and report 17 makes it 11, which
        // triggers the exception.
        if (isExtendDeviceSharing()) {
            handleWeakNetworkBlackScreen(remoteVideoStats);
        } else {
            Logger.info(TAG, "BLACK_SCREEN::Happen normal black screen exception.");
            handleBlackScreenException();
            // The same reason value is sent as both errorType and reasonCode.
            reportBlackScreenEvent(
                    VERIFY_REASON_NORMAL_BLACK_SCREEN, VERIFY_REASON_NORMAL_BLACK_SCREEN);
        }
    }

    /**
     * 处理弱网现象
     *
     * @param remoteVideoStats 远程视频统计信息
     */
    private void handleWeakNetworkBlackScreen(RemoteVideoStats remoteVideoStats) {
        if (!isShareReceiver()) {
            Logger.info(TAG, "BLACK_SCREEN::Not share receiver,do nothing.");
            return;
        }
        if (!isExtendCameraStream(remoteVideoStats)) {
            Logger.info(TAG, "BLACK_SCREEN::Remote is not extend device share,do nothing.");
            return;
        }
        if (!hasVideoSize(remoteVideoStats)) {
            weakNetworkCount++;
            handleWeakNetworkThreshold();
        } else {
            Logger.info(TAG, "BLACK_SCREEN::Weak network recovery black screen.");
            weakNetworkCount = 0;
        }
    }

    /**
     * 上报黑屏指标
     *
     * @param errorType 错误类型
     * @param reasonCode 理由代码
     */
    private void reportBlackScreenEvent(int errorType, int reasonCode) {
        Application application = ApplicationUtil.getApplication();
        HiViewEx.report(
                new HiEventEx(907702026)
                        .putAppInfo(application)
                        .putInt("errorType", errorType)
                        .putInt("reasonCode", reasonCode));
    }

    /**
     * 判断是否为扩展摄像头流
     *
     * @param remoteVideoStats 远程视频状况
     * @return 如果是扩展摄像头流，则返回{@code true}
     */
    private boolean isExtendCameraStream(RemoteVideoStats remoteVideoStats) {
        // The constant is placed first in equals, so a null stream id yields false; a null stats
        // object is rejected earlier by onRemoteVideoStats.
        return "extendCameraStream".equals(remoteVideoStats.mStreamId);
    }

    /**
     * 是否有视频帧
     *
     * @param remoteVideoStats 远程视频状况
     * @return {@code true}，若宽高不为零
     */
    private boolean hasVideoSize(RemoteVideoStats remoteVideoStats) {
        // Either dimension being zero counts as a black frame.
        return (remoteVideoStats.width != 0) && (remoteVideoStats.height != 0);
    }

    /**
     * 远程视频统计数据已收到
     *
     * @param remoteVideoStats 远程视频统计信息
     */
    public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
        Logger.info(TAG, "QOS=>" + remoteVideoStats);
        // Leaving presenter share clears all state, so a later share starts fresh.
        if (!UserRoleManager.getInstance().isInPresenterShare()) {
            reset();
            return;
        }
        // Null reports and reports for other streams are ignored without resetting, so they don't
        // break a run of black reports.
        if (remoteVideoStats == null || !isExtendCameraStream(remoteVideoStats)) {
            return;
        }
        if (!isShareReceiver()) {
            Logger.info(TAG, "BLACK_SCREEN::Not share receiver,do nothing.");
            reset();
            return;
        }
        // While waiting for the organizer, counting is paused; only a report with size ends the
        // wait early, by resetting.
        if (waitingOrganizerResponse) {
            Logger.info(TAG, "BLACK_SCREEN::is wait organizer response,stop check detect.");
            if (hasVideoSize(remoteVideoStats)) {
                reset();
            }
            return;
        }
        if (!hasVideoSize(remoteVideoStats)) {
            // Loading is shown from the first black report, well before any threshold is reached.
            showFrameLoading();
            normalBlackScreenCount++;
            handleNormalBlackScreen(remoteVideoStats);
        } else {
            reset();
        }
    }

    /**
     * 停止接收者黑屏处理
     */
    public void stop() {
        reset();
    }

    /**
     * 处理弱网黑屏阈值
     */
    private void handleWeakNetworkThreshold() {
        if (weakNetworkCount <= THRESHOLD_WEAK_NETWORK_BLACK_SCREEN) {
            Logger.info(TAG, "BLACK_SCREEN::Not reach weak network black screen threshold.");
            return;
        }
        handleBlackScreenException();
        reportBlackScreenEvent(
                VERIFY_REASON_WEAK_NETWORK_BLACK_SCREEN, VERIFY_REASON_WEAK_NETWORK_BLACK_SCREEN);
    }

    /**
     * 重置黑屏探测参数
     */
    public void reset() {
        // The dismiss helpers run before the flags are cleared because they post only while their
        // flag is still true.
        dismissLoadFail();
        dismissFrameLoading();
        failPageShown = false;
        remindDialogShowing = false;
        remindShown = false;
        frameLoadingShown = false;
        waitingOrganizerResponse = false;
        userInProcess = false;
        applyRequested = false;
        normalBlackScreenCount = 0;
        weakNetworkCount = 0;
        // failDialog is dismissed but not cleared, so every later reset dismisses it again.
        if (failDialog != null) {
            failDialog.dismiss();
        }
    }
}
