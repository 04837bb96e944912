/*
 * Shows the incoming remote-assistance call screen and turns the user's accept or reject into
 * CallHelper calls. onCreate checks the session, reads caller and call id in handleIntent, builds
 * the view, starts vibration, requests ring focus through an AudioFocusManager that is given an
 * AnswerHandler, and asks for permissions. AnswerHandler then plays the ring or changes its volume
 * when messages arrive. Static flags and a weak reference to the live instance are shared across
 * instances, so the static finishActivity can close the page from outside, either at once or by
 * relaunching it with is_need_finish, which onNewIntent acts on. release, run from onDestroy,
 * undoes the registrations and stops the ring, focus and dialogs.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.call.page.AnswerPageTracker;
import com.huawei.hiclass.classroom.common.call.CallEventDispatcher;
import com.huawei.hiclass.classroom.common.call.CallEventProvider;
import com.huawei.hiclass.classroom.common.utils.OverlayPermissionUtils;
import com.huawei.hiclass.classroom.common.utils.ResourceAdaptUtils;
import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.classroom.constants.ComponentConstants;
import com.huawei.hiclass.classroom.ui.tool.FloatNotificationManager;
import com.huawei.hiclass.common.aop.pointcut.CallRepeatClickEvent;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.common.utils.PermissionRequester;
import com.huawei.hiclass.common.utils.ProcessUtils;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.extdevice.ExtDeviceCallbacks;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.videocallshare.audio.AudioFocusManager;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.classroom.handwriting.CallNotificationHelper;
import com.huawei.hiclass.videocallshare.call.CallPermissionHelper;
import com.huawei.hiclass.videocallshare.call.callback.OnSizeChangedListener;
import com.huawei.hiclass.videocallshare.call.callback.OnStartStopListener;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.receiver.HiClassScreenStateObserver;
import com.huawei.hiclass.videocallshare.util.MediaPlayerUtil;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * video call Answer Activity
 */
public class RemoteAssistantAnswerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RemoteAssistantAnswerActivity";

    /**
     * Used with VibrationEffect.createWaveform and repeat index 0, so the device waits 1000 ms,
     * vibrates 1000 ms, and then loops from the start until cancel() is called.
     */
    private static final long[] VIBRATE_PATTERN = new long[] {1000L, 1000L};

    /**
     * What value AnswerHandler dispatches on; the handler is passed to AudioFocusManager in
     * handleIntent, and release removes only pending MSG_PLAY_RING messages.
     */
    private static final int MSG_PLAY_RING = 1282;

    private static final int MSG_SET_RING_LEVEL_STANDARD = 1284;

    private static final int MSG_SET_RING_LEVEL_LOW = 1285;

    private static final int MSG_LOSE_TRANSIENT_FOCUS = 1286;

    /**
     * The ringtone file that MSG_PLAY_RING plays while the call is still incoming.
     */
    private static final String RING_PATH = "/system/media/audio/ringtones/Bounce.ogg";

    /**
     * Full ring volume, applied to STREAM_RING when MSG_SET_RING_LEVEL_STANDARD arrives.
     */
    private static final float RING_VOLUME_STANDARD = 1.0F;

    /**
     * Reduced ring volume, applied to STREAM_RING when MSG_SET_RING_LEVEL_LOW arrives.
     */
    private static final float RING_VOLUME_LOW = 0.1F;

    /**
     * Static, so it is shared by every instance. onResume sets it to true, and finishActivity and
     * rejectCall set it to false, so onStop shows the floating notification only when the page
     * went to the background while the call was still pending.
     */
    private static AtomicBoolean needNotification = new AtomicBoolean(true);

    /**
     * Static; set to true by release, rejectCall and finishActivity, and reset at the end of
     * onCreate. While it is true, acceptCall does nothing, so a page that is closing cannot
     * answer.
     */
    private static AtomicBoolean needFinish = new AtomicBoolean(false);

    /**
     * Lets the static finishActivity reach the live instance. It is assigned in onCreate and
     * onNewIntent and cleared in release.
     */
    private static WeakReference<RemoteAssistantAnswerActivity> activityRef;

    /**
     * Taken from CallEventProvider in handleIntent and told when the remote side disconnects the
     * current call.
     */
    private CallEventDispatcher.DisconnectListener answerCallback;

    private String callerName;

    /**
     * Session id of the current call. It is used to filter disconnect callbacks, to check whether
     * the call is still incoming, and to answer or reject.
     */
    private int callId;

    private HiClassScreenStateObserver.ScreenStateListener screenStatusListener;

    private Vibrator vibrator;

    private HwImageView acceptButton;

    private HwImageView rejectButton;

    private AlertDialog quitDialog;

    private HwImageView backgroundImage;

    private HwTextView titleView;

    /**
     * Keeps the mobile-traffic toast to once per activity instance, after the user has agreed to
     * the tip.
     */
    private boolean trafficTipShown = false;

    private AlertDialog trafficTipDialog;

    /**
     * True from the moment a permission request starts until permissionCallback reports back.
     * finishActivity uses it to choose between finishing at once and relaunching the page.
     */
    private AtomicBoolean isPermissionRequesting = new AtomicBoolean(false);

    /**
     * Set only when acceptCall passes every check. release abandons ring focus only while this is
     * false, and MSG_LOSE_TRANSIENT_FOCUS abandons it only while this is true.
     */
    private boolean isAnswered = false;

    private Handler handler;

    private AudioFocusManager ringPlayer;

    /**
     * 收到对端电话挂断时,更新界面状态
     */
    private OnSizeChangedListener answerResultCallback = new OnSizeChangedListener() {
        // Fires for any call; only a disconnect whose callId matches this page's call clears the
        // answered state, notifies answerCallback and closes the page.
        @Override
        public void onSizeChanged(int callId, int disconnectCause) {
            Logger.debug(TAG, "receive onAnswerDisconnected disconnectCause " + disconnectCause);
            if (callId == RemoteAssistantAnswerActivity.this.callId) {
                isAnswered = false;
                if (answerCallback != null) {
                    answerCallback.onDisconnected();
                }
                finishActivity();
            }
        }
    };

    private OnStartStopListener permissionCallback = new OnStartStopListener() {
        // Either result clears the requesting flag. The call is not answered here, so after
        // permissions are granted the user must press accept again.
        @Override
        public void onStart() {
            isPermissionRequesting.set(false);
        }

        @Override
        public void onStop() {
            // Permissions that were refused or cancelled end the call as a rejection.
            isPermissionRequesting.set(false);
            rejectCall();
        }
    };

    /**
     * 结束当前页面
     *
     * finishActivity
     */
    public static void finishActivity() {
        // Both flags are set before the instance checks, so they still hold when no live page
        // exists, for example when a page is being created.
        AnswerPageTracker.onPageExit();

        needNotification.set(false);

        needFinish.set(true);
        if (activityRef == null) {
            Logger.warn(TAG, "sAnswerActivity is null");
            return;
        }
        RemoteAssistantAnswerActivity answerActivity = activityRef.get();

        if (answerActivity == null || answerActivity.isDestroyed()) {
            Logger.debug(TAG, "sAnswerActivity is null or isDestroyed");
            return;
        }

        // 释放权限申请回调, 正在申请权限时，优先关闭权限申请Dialog。
        if (!answerActivity.isPermissionRequesting.compareAndSet(true, false)) {
            destroyActivity(answerActivity);
            return;
        }

        // A background app that may not draw overlays cannot bring the page forward, so it is
        // destroyed directly.
        if (ProcessUtils.isAppInBackground(ApplicationUtil.getApplication())
            && !Settings.canDrawOverlays(ApplicationUtil.getApplication())) {
            destroyActivity(answerActivity);
            return;
        }

        Logger.debug(TAG, "finish activity by moveActivityToFront");
        // The relaunch carries is_need_finish=true; onNewIntent checks this first and calls
        // finish(), so the page comes to the front and then closes instead of staying behind the
        // permission dialog.
        Intent aIntent = new Intent();
        aIntent.setComponent(ComponentConstants.ANSWER_COMPONENT);
        aIntent.putExtra("is_need_finish", true);
        SafeUtil.startActivitySafely(aIntent, ApplicationUtil.getApplication());
    }

    /**
     * Stops ring and vibration before finish(). finish() leads to onDestroy, which runs release
     * for the remaining cleanup.
     */
    private static void destroyActivity(RemoteAssistantAnswerActivity answerActivity) {
        Logger.debug(TAG, "destroyActivity");
        MediaPlayerUtil.stopRing(AudioManager.STREAM_RING);
        answerActivity.stopVibrator();
        answerActivity.finish();
    }

    /**
     * Marks a request as running before it starts, so a finishActivity call that arrives during
     * the request takes the relaunch path.
     */
    private void requestAllPermission() {
        Logger.debug(TAG, "requestAllPermission");
        isPermissionRequesting.set(true);
        CallPermissionHelper.getInstance().requestAllPermissions(permissionCallback);
    }

    private void requestNecessaryPermission() {
        Logger.debug(TAG, "requestNecessaryPermission");
        isPermissionRequesting.set(true);
        CallPermissionHelper.getInstance().requestNecessaryPermissions(permissionCallback);
    }

    /**
     * The bottom margin changes only where the layout params are ConstraintLayout params; any
     * other parent type is left as it is.
     */
    private void initEightInchPadLayoutParams() {
        LinearLayout buttonRejectLayout = findViewById(R.id.button_reject_layout);
        if (buttonRejectLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) buttonRejectLayout.getLayoutParams();
            constraintLayoutParams.bottomMargin = ResourceAdaptUtils.getDimensionPixelSize(
                R.dimen.emui_dimens_default_bottom_fixed);
            buttonRejectLayout.setLayoutParams(constraintLayoutParams);
        }

        LinearLayout buttonAnswerLayout = findViewById(R.id.button_accept_layout);
        if (buttonAnswerLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) buttonAnswerLayout.getLayoutParams();
            constraintLayoutParams.bottomMargin = ResourceAdaptUtils.getDimensionPixelSize(
                R.dimen.emui_dimens_default_bottom_fixed);
            buttonAnswerLayout.setLayoutParams(constraintLayoutParams);
        }
    }

    /**
     * Needs callerName, so handleIntent must run first, as onCreate does.
     */
    private void initView() {
        titleView = findViewById(R.id.caller_name);
        titleView.setText(callerName);

        rejectButton = findViewById(R.id.button_reject);
        rejectButton.setOnClickListener(this);

        acceptButton = findViewById(R.id.button_accept);
        acceptButton.setOnClickListener(this);

        backgroundImage = findViewById(R.id.button_background);

        // The background is chosen by the current orientation and loaded with no memory or disk
        // caching.
        Glide.with(this)
            .asDrawable()
            .load(ScreenOrientationManager.getInstance().isLandscape()
                ? R.drawable.bg_answer_bg_land : R.drawable.bg_answer_bg)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(backgroundImage);

        if (CommonUtils.isFoldScreen()) {
            updateFoldScreenMargins();
        }
        // 适配8寸平板
        if (CommonUtils.isEightInchPad(this)) {
            initEightInchPadLayoutParams();
        }
    }

    /**
     * Runs on every onResume. Without a mobile connection nothing is shown. Once the user has
     * agreed, a toast appears at most once per instance; until then the confirm dialog appears on
     * every resume, and its confirm button records the agreement.
     */
    private void showTrafficTipIfNeeded() {
        if (!NetworkManager.getInstance().isMobileNetworkConnected()) {
            Logger.debug(TAG, "mobile network is disconnect, no need handle.");
            return;
        }
        // 主动检查用户是否开启提示, 开启后, 第一次发起或着应答视频呼叫时给出提示, 否则弹框提示;
        if (SharedPreferencesUtil.isCalleeMobileTrafficAgree()) {
            if (!trafficTipShown) {
                Logger.info(TAG, "Tip network traffic info.");
                ToastUtils.showLongToast(
                    R.string.problem_feedback_net_work_tip);
                trafficTipShown = true;
            }
        } else {
            showTrafficTipDialog();
        }
    }

    /**
     * 显示关闭视频窗口提示框
     *
     * showQuitDialog
     */
    private void showQuitDialog() {
        Logger.debug(TAG, "Enter show quit dialog");
        // Stops repeated back presses from stacking dialogs.
        if (quitDialog != null && quitDialog.isShowing()) {
            Logger.debug(TAG, "Quit dialog is showing,do nothing.");
            return;
        }

        // getIdentifier returns 0 when the theme does not exist, and AlertDialog.Builder then
        // falls back to the default alert dialog theme.
        int style = getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, style)
            .setTitle("")
            .setMessage(getString(R.string.quit_video_call_tip))
            .setPositiveButton(getString(R.string.quit_video_ok), (dialog, which) -> {
                Logger.debug(TAG, "reject video call");
                dialog.dismiss();
                rejectCall();
            })
            .setNegativeButton(getString(R.string.quit_video_cancel),
                (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);

        quitDialog = builder.create();
        // FLAG_NOT_FOCUSABLE is set before show(), so the dialog window does not take input focus
        // from the activity.
        Objects.requireNonNull(quitDialog.getWindow()).setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.show();
        ResourceAdaptUtils.adaptDialog(quitDialog);
        Logger.debug(TAG, "exit show quit dialog");
    }

    /**
     * 显示提示网络收费
     *
     * showTrafficTipDialog
     */
    private void showTrafficTipDialog() {
        Logger.info(TAG, "Enter showTrafficTipDialog.");
        // The dialog is built once and reused, and show() is skipped while it is already visible.
        // release clears it.
        if (trafficTipDialog == null) {
            int style = getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            trafficTipDialog = new AlertDialog.Builder(this, style)
                .setTitle(R.string.free_traffic_title)
                .setMessage(R.string.free_traffic_tip_info)
                .setPositiveButton(R.string.confirm_text, (dialog, which) -> {
                    dialog.dismiss();
                    SharedPreferencesUtil.setCalleeMobileTrafficAgree(true);
                })
                .setCancelable(false)
                .create();
        }
        if (!trafficTipDialog.isShowing()) {
            trafficTipDialog.show();
        }
    }

    private void startVibrator() {
        Logger.debug(TAG, "startVibrator");
        // Vibration starts only in vibrate ringer mode. In every other mode the vibrator field
        // stays null, so stopVibrator has nothing to cancel.
        AudioManager audioManager = getSystemService(AudioManager.class);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            vibrator = getSystemService(Vibrator.class);
            if (vibrator != null && vibrator.hasVibrator()) {
                VibrationEffect effect = VibrationEffect.createWaveform(VIBRATE_PATTERN, 0);
                vibrator.vibrate(effect);
            } else {
                Logger.debug(TAG, "Device is not support vibrator");
            }
        }
    }

    private void stopVibrator() {
        Logger.debug(TAG, "stopVibrator");
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    /**
     * Runs from onDestroy. It stops the ring, drops the answer-result and screen listeners,
     * abandons ring focus only for a call that was not answered, closes the overlay and both
     * dialogs, and clears the static reference.
     */
    private void release() {
        Logger.debug(TAG, "release");


        // Set first so that acceptCall is blocked during teardown.
        needFinish.set(true);

        if (handler != null) {
            // A queued ring message must not start playback after the page is gone.
            handler.removeMessages(MSG_PLAY_RING);
        }

        MediaPlayerUtil.stopRing(AudioManager.STREAM_RING);

        CallHelper.getInstance().removeAnswerResultCallback(answerResultCallback);


        if (screenStatusListener != null) {
            HiClassScreenStateObserver.getInstance().removeListener(screenStatusListener);
        }

        // 释放铃声资源
        if (isAnswered || ringPlayer == null) {
            Logger.debug(TAG, "dismissDialogAndStopRing answerCall");
        } else {
            Logger.debug(TAG, "dismissDialogAndStopRing onAnswerDisconnected");
            ringPlayer.abandonFocus();
        }

        OverlayPermissionUtils.getInstance().dismissDialog();

        activityRef = null;

        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        quitDialog = null;

        if (trafficTipDialog != null && trafficTipDialog.isShowing()) {
            trafficTipDialog.dismiss();
        }
        trafficTipDialog = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustViewSizes();
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // Back does not close the page; it asks the user to confirm a reject.
        showQuitDialog();
    }

    @Override
    @CallRepeatClickEvent
    public void onClick(View view) {
        // Dispatches on view id; only the two call buttons are registered in initView.
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }

        int id = view.getId();

        if (id == R.id.button_reject) {
            Logger.debug(TAG, "reject video call");
            rejectCall();
        } else if (id == R.id.button_accept) {
            Logger.debug(TAG, "accept video call");
            acceptCall();
        } else {
            Logger.error(TAG, "error view id");
        }
    }

    /**
     * 横竖屏切换的时候重新设置对应数据信息
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Fold margins depend on whether the fold is expanded, so they are recomputed after each
        // configuration change.
        super.onConfigurationChanged(newConfig);
        if (CommonUtils.isFoldScreen()) {
            updateFoldScreenMargins();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "LIFECYCLE::onCreate");
        // The page shows over the lock screen only when do-not-disturb is off. This is set before
        // super.onCreate.
        if (!CommonUtils.isInNotDisturb(this)) {
            setShowWhenLocked(true);
        }
        super.onCreate(savedInstanceState);

        // Without a valid session the page closes before any registration or listener setup, so
        // nothing needs to be undone later.
        if (!CallHelper.getInstance().isCurrentSessionValid()) {
            Logger.debug(TAG, "current session is invalid ");
            finish();
            return;
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ResourceAdaptUtils.adaptWindow(getWindow());
        setContentView(R.layout.activity_answer_remote_assistant);
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.emui_subtab_bg,
            R.color.emui_subtab_bg);

        // 初始化数据
        handleIntent(getIntent());

        AnswerPageTracker.onPageEnter();

        // 初始化界面
        initView();

        registerScreenStatusReceiver();

        // Published only after the view exists, so finishActivity never reaches a half-built page.
        activityRef = new WeakReference<>(this);

        // The ring is started through the focus request in handleIntent; this adds vibration for
        // vibrate ringer mode only.
        startVibrator();

        // Reset after setup because the static flag can still be true from a previous instance's
        // release() or rejectCall().
        needFinish.set(false);

        CallNotificationHelper.initAnswerNotification();

        // Asks for all permissions on arrival. Its callback rejects the call if the user refuses.
        requestAllPermission();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "LIFECYCLE::onDestroy");
        // release runs before the call notification is cancelled and before super.onDestroy.
        release();
        CallNotificationHelper.cancelCallNotification();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // The relaunch from finishActivity carries this extra, and the page closes without
        // handling the rest of the intent.
        if (isNeedFinish(intent)) {
            Logger.debug(TAG, "need to finish: disconnect finish on permission");
            finish();
            return;
        }
        // Repeats the arrival work of onCreate for the reused instance: it refreshes the call data
        // and the title, then asks for permissions again.
        activityRef = new WeakReference<>(this);
        handleIntent(intent);

        if (titleView != null) {
            titleView.setText(callerName);
        }

        requestAllPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "LIFECYCLE::onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "LIFECYCLE::onResume");
        // The page is visible, so the floating notification is dismissed and may be shown again on
        // the next stop.
        FloatNotificationManager.getInstance().dismiss();

        // 判断是否需要展示通知
        needNotification.set(true);

        showTrafficTipIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "LIFECYCLE::onStop, sIsNeedNotification={0}", needNotification);
        // Vibration stops whenever the page leaves the foreground, even though the call is still
        // ringing.
        stopVibrator();

        // The floating notification is shown only when it is still wanted, the call screen for
        // this device type (tablet or phone class) is not already in the stack, and overlays are
        // allowed.
        if (needNotification.get()
            && !ActivityStackManager.isActivityExist(CommonUtils.isTablet()
            ? RemoteAssistantCallActivity.class.getSimpleName()
            : RemoteAssistantCallPhoneActivity.class.getSimpleName()) && Settings.canDrawOverlays(
            this)) {
            FloatNotificationManager.getInstance().show(ComponentConstants.ANSWER_COMPONENT,
                ApplicationUtil.getApplication());
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void adjustViewSizes() {
        // Example: a short side of 1080 px gives a background of 1080*80/100 = 864 px, buttons of
        // 1080*15/100 = 162 px on phones, and buttons of 1080*18/100 = 194 px on tablets after
        // integer division.
        int shortSide = UiAdaptUtils.getShortSideLengthForVerticalLayout(this);
        // 拿到背景圆
        ViewGroup.LayoutParams bgLayoutParam = backgroundImage.getLayoutParams();
        // 拿到接听按钮
        ViewGroup.LayoutParams acceptButtonLayoutParam = acceptButton.getLayoutParams();
        // 拿到拒绝按钮
        ViewGroup.LayoutParams rejectButtonLayoutParam = rejectButton.getLayoutParams();
        if (bgLayoutParam == null || acceptButtonLayoutParam == null
            || rejectButtonLayoutParam == null) {
            Logger.error(TAG, "LayoutParams is null.");
            return;
        }
        // background size set to 80% of short side.
        bgLayoutParam.width = bgLayoutParam.height = shortSide * 80 / 100;
        // buttons set to 15% of short side, 18% on tablets.
        int buttonSize = shortSide * (CommonUtils.isTablet() ? 18 : 15) / 100;
        rejectButtonLayoutParam.width = rejectButtonLayoutParam.height = buttonSize;
        acceptButtonLayoutParam.width = acceptButtonLayoutParam.height = buttonSize;
    }

    private void registerScreenStatusReceiver() {
        // 注册屏幕状态状态广播
        screenStatusListener = (context, intent) -> {
            if (context == null || intent == null) {
                Logger.debug(TAG, "ScreenStatusReceiver onReceive error");
                return;
            }
            String action = intent.getAction();
            if (Objects.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, action)) {
                Logger.debug(TAG, "ScreenStatusReceiver onReceive action ACTION_POWER_SAVE_MODE_CHANGED");
            } else if (Objects.equals(Intent.ACTION_SCREEN_OFF, action)) {
                Logger.debug(TAG, "ScreenStatusReceiver onReceive action ACTION_SCREEN_OFF");
            } else if (Objects.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
                // Waking the screen replays the ring only while the call is still incoming.
                if (CallHelper.isCallInComing(callId)) {
                    Logger.debug(TAG, "play answer ring manual wake up");
                    ringPlayer.requestFocus(2, true);
                }
            } else {
                Logger.debug(TAG, "other type broadcast");
            }
        };

        HiClassScreenStateObserver.getInstance().addListener(screenStatusListener);
    }

    private void updateFoldScreenMargins() {
        // Expanded folds use margin_unfold_cancel_button and folded screens use margin_start_end.
        // The start margin goes on reject and the end margin goes on accept.
        int widthSize = CommonUtils.isFoldScreenExpanded(this)
            ? R.dimen.margin_unfold_cancel_button : R.dimen.margin_start_end;
        int marginSize = ResourceAdaptUtils.getDimensionPixelSize(widthSize);
        LinearLayout buttonRejectLayout = findViewById(R.id.button_reject_layout);
        if (buttonRejectLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) buttonRejectLayout.getLayoutParams();
            constraintLayoutParams.setMarginStart(marginSize);
            buttonRejectLayout.setLayoutParams(constraintLayoutParams);
        }

        LinearLayout buttonAnswerLayout = findViewById(R.id.button_accept_layout);
        if (buttonAnswerLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams =
                (ConstraintLayout.LayoutParams) buttonAnswerLayout.getLayoutParams();
            constraintLayoutParams.setMarginEnd(marginSize);
            buttonAnswerLayout.setLayoutParams(constraintLayoutParams);
        }
    }

    /**
     * Checks run in order, and each failure returns without answering. A closing page does
     * nothing. A missing BLM control-center permission rejects the call. Missing call permissions
     * start a request. Missing overlay permission shows the overlay dialog. Only after all of
     * these is the ring stopped and the network checked.
     */
    private void acceptCall() {
        if (needFinish.get()) {
            Logger.debug(TAG, "activity is need finish");
            return;
        }
        // 被叫会拒绝
        if (!PermissionRequester.getInstance().isBLMControlCenterPermissionGranted()) {
            rejectCall();
            return;
        }
        if (!CallPermissionHelper.getInstance().hasAllPermissions()) {
            Logger.info(TAG, "has no call permission");
            requestNecessaryPermission();
            return;
        }
        if (!Settings.canDrawOverlays(this)) {
            Logger.debug(TAG, "show overlay dialog");
            OverlayPermissionUtils.getInstance().showOverlayDialog(this);
            return;
        }
        HiView.report(new HiEvent(992200076).putAppInfo(ApplicationUtil.getApplication()));
        MediaPlayerUtil.stopRing(AudioManager.STREAM_RING);

        // With no network the ring has already stopped, yet the call is neither answered nor
        // rejected; the user sees only a failure toast.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.debug(TAG, "is not network connected");
            // 等价于链接失败
            ToastUtils.showLongToast(
               R.string.video_call_failed);
            return;
        }
        // Set after the network check, so release() still abandons focus when the call is not
        // answered because there is no network.
        isAnswered = true;
        answerCall(1);
    }

    /**
     * The default is false, so an ordinary relaunch is handled normally.
     */
    private boolean isNeedFinish(Intent intent) {
        return SafeUtil.getSafeBooleanExtra(intent, "is_need_finish", false);
    }

    private void initDvEngine() {
        // The device engine is set up only when virtual devices are supported and distributed
        // permissions are granted. Both callbacks only log.
        if (ExtDeviceManager.getInstance().isVirtualDeviceSupported()
            && PermissionManager.getInstance().isDistributedPermissionsGranted()) {
            ExtDeviceManager.getInstance().init(
                new ExtDeviceCallbacks.ExtDeviceErrorCallback() {
                    @Override
                    public void onDone() {
                        Logger.debug(TAG, "Dv Engine init success");
                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.debug(TAG, "Dv Engine init fail");
                    }
                });
        }
    }

    /**
     * The flags are set before finish(), so onStop shows no floating notification and acceptCall
     * cannot run afterwards.
     */
    private void rejectCall() {
        AnswerPageTracker.onPageExit();

        needFinish.set(true);
        needNotification.set(false);
        CallReport.getInstance().reportRejectAnswer(1);
        MediaPlayerUtil.stopRing(AudioManager.STREAM_RING);
        CallHelper.getInstance().rejectCall(callId, true);
        finish();
    }

    /**
     * Also runs from onNewIntent. Each call registers the answer callback in place of the old one
     * and builds a new handler and ring manager; the previous ring manager gives up its focus.
     */
    private void handleIntent(Intent intent) {
        // Without an intent the page closes before it reads any session data.
        if (intent == null) {
            Logger.debug(TAG, "intent is null");
            finish();
            return;
        }
        callerName = UserRoleManager.getInstance().getRemoteCommId();
        callId = CaasEnvManager.getInstance().getCurrentSession().getHwCallSession().getSessionId();

        SafeUtil.getSafeBooleanExtra(intent, "SCREEN_ON", true);

        // Removing first keeps a single registration of the same callback when this runs again
        // from onNewIntent.
        CallHelper.getInstance().removeAnswerResultCallback(answerResultCallback);
        CallHelper.getInstance().addAnswerResultCallback(answerResultCallback);
        answerCallback = CallEventProvider.getInstance().getDisconnectListener();

        // A new handler is built each time, and the new ring manager posts to it.
        handler = new AnswerHandler(this);

        // 初始化铃声播放
        if (ringPlayer != null) {
            ringPlayer.abandonFocus();
        }
        ringPlayer = new AudioFocusManager(handler, AudioManager.STREAM_RING, 1);
        ringPlayer.requestFocus(AudioManager.STREAM_RING, false);
    }

    /**
     * Sends the answer with the given type, hands this activity to the main activity proxy, sets
     * up the device engine and stops vibration. This page is not finished here.
     */
    private void answerCall(int callType) {
        Logger.info(TAG, "accept video call callType {0}", callType);
        CallHelper.getInstance().answerCall(callType, callId);
        RemoteAssistantMainActivityProxy.getInstance().initActivity(this);
        initDvEngine();
        stopVibrator();
    }

    /**
     * Receives the ring and focus messages posted through the AudioFocusManager built in
     * handleIntent, with the page passed as the owner.
     */
    private static class AnswerHandler extends StaticHandler<RemoteAssistantAnswerActivity> {
        AnswerHandler(RemoteAssistantAnswerActivity answerActivity) {
            super(answerActivity);
        }

        @Override
        public void handleOwnerMessage(RemoteAssistantAnswerActivity answerActivity, Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PLAY_RING:
                    Logger.debug(TAG, "handler player ring");
                    // No ring plays when the page is gone or the call has stopped being incoming.
                    if (answerActivity == null || !CallHelper.isCallInComing(answerActivity.callId)) {
                        return;
                    }

                    if (CommonUtils.isInNotDisturb(answerActivity)) {
                        Logger.debug(TAG, "is in not disturb");
                        return;
                    }

                    HiView.report(
                        new HiEvent(992200018)
                            .putAppInfo(
                                com.huawei.hiclass.videocallshare.common.BaseApplication.getAppContext()));

                    MediaPlayerUtil.playAnswerRing(RING_PATH);
                    // arg1 equal to 1 asks for the volume to ramp up after playback starts.
                    if (msg.arg1 == 1) {
                        Logger.debug(TAG, "handler gradient");
                        MediaPlayerUtil.setGradientVolume();
                    }
                    break;
                case MSG_LOSE_TRANSIENT_FOCUS:
                    Logger.info(TAG, "MSG_LOSE_TRANSIENT_FOCUS");
                    // Once the call has been answered, losing transient focus gives focus up, so
                    // ringing does not resume.
                    if (answerActivity != null && answerActivity.isAnswered) {
                        answerActivity.ringPlayer.abandonFocus();
                    }
                    break;
                case MSG_SET_RING_LEVEL_STANDARD:
                    MediaPlayerUtil.setRingVolume(AudioManager.STREAM_RING, RING_VOLUME_STANDARD);
                    break;
                case MSG_SET_RING_LEVEL_LOW:
                    MediaPlayerUtil.setRingVolume(AudioManager.STREAM_RING, RING_VOLUME_LOW);
                    break;
                default:
                    break;
            }
        }
    }
}
