/*
 * Drives the outgoing remote-assistant call screen while the caller waits for an answer. onCreate
 * reads the contact, shows the caller and avatar, and then either starts the call or registers a
 * login listener and triggers login first. The call is placed by whichever comes first: onCreate,
 * the listener, or a "login_success" event. EventBus messages also handle login failure, a failed
 * device request and a recall to another device of the local user. A static weak reference lets
 * finishActivity close the live instance. sIsNeedNotification is set again on each resume and
 * cleared when the screen ends, and it decides whether onStop shows the floating waiting view.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.login.LoginResultListener;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.handwriting.CallNotificationHelper;
import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.common.call.RemoteAssistantCallHelper;
import com.huawei.hiclass.classroom.common.call.SecondCallController;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.UiAdaptUtils;
import com.huawei.hiclass.classroom.component.RemoteAssistantComponents;
import com.huawei.hiclass.classroom.contact.ContactUiHelper;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CollectionUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.ProtocolUtils;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.persist.dao.VideoDeviceDbManager;
import com.huawei.hiclass.persist.model.CallDevice;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.CallRelatedBusinessHelper;
import com.huawei.hiclass.videocallshare.util.AppUtils;
import com.huawei.hiclass.videocallshare.util.MediaPlayerUtil;
import com.huawei.uikit.hwbutton.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteAssistantCallActivity extends com.huawei.hiclass.classroom.wbds.BaseActivity {
    private static final String TAG = RemoteAssistantCallActivity.class.getSimpleName();

    /**
     * Avatar width as a percent of the short screen side; a 1000 px side gives an 800 px square.
     */
    private static final int REMOTE_ASSISTANT_ANSWER_HEAD_PHOTO_SIZE_PERCENT = 80;

    /**
     * Hang-up button percent on tablets; 1000 px gives 180 px.
     */
    private static final int REMOTE_ASSISTANT_ANSWER_CALL_HANG_UP_PERCENT_PAD = 18;

    /**
     * Hang-up button percent on phones; 1000 px gives 150 px.
     */
    private static final int REMOTE_ASSISTANT_ANSWER_CALL_HANG_UP_PERCENT_PHONE = 15;

    // used to determine if a notification will be sent
    private static AtomicBoolean sIsNeedNotification = new AtomicBoolean(true);

    private HwTextView mCallerTextView;
    private HwTextView mTipTextView;
    private HwImageView mImageView;
    private HwImageView mHangUpView;
    private EnContactInfo mEnContactInfo = new EnContactInfo();
    private AlertDialog mExitDialog;
    private AlertDialog mTrafficTipDialog;
    private Handler mHandler;
    private String mCaller;
    private boolean isShowTips = false;
    /**
     * Milliseconds from initView to the hang-up click, cut to int; stays 0 when hanging up through
     * the quit dialog.
     */
    private int mCallDuration;

    /**
     * Set once and never reset in this class, so only the first startRemoteAssistantCall in this
     * instance's life places a call.
     */
    private AtomicBoolean isCalling = new AtomicBoolean(false);

    /**
     * Lets removeLoginListener unregister at most once, whether from the status callback or from
     * onDestroy.
     */
    private boolean isLoginListenerAdded = false;

    /**
     * Weak so the static field does not hold a destroyed screen. It is set near the end of
     * onCreate and cleared in onDestroy.
     */
    private static WeakReference<RemoteAssistantCallActivity> sRemoteAssistantCallActivityInstance;

    /**
     * Registered only when onCreate finds the user logged out. Error code 1 shows the service
     * toast, any other code shows the disconnect toast, and both then call finishActivity.
     */
    private LoginResultListener loginResultListener = new LoginResultListener() {
        @Override
        public void onLoginSuccess() {
            Logger.debug(TAG, "onLoginSuccess");
        }

        @Override
        public void onHeartBeatTimeout() {
            Logger.debug(TAG, "onHeartBeatTimeout");
        }

        @Override
        public void onLoginError(int errorCode) {
            Logger.debug(TAG, "onLoginFail errorCode is {0}", errorCode);
            if (errorCode == 1) {
                ToastUtils.showLongToast(R.string.service_not_work);
            } else {
                ToastUtils.showLongToast(R.string.server_dissconnect);
            }
            finishActivity();
        }

        @Override
        public void onLoginStatusChange(int loginStatus, int reason) {
            Logger.debug(TAG, "loginStatus is {0}, reason is {1}", loginStatus, reason);
            // The listener is removed before the call starts, so later status callbacks cannot
            // trigger it again; isCalling also blocks a second call.
            if (loginStatus == 1) {
                Logger.debug(TAG, "onLoginStatusChange to STATUS_CONNECTED -> chooseDialingMode");
                removeLoginListener();
                startRemoteAssistantCall();
            }
        }
    };

    /**
     * Makes both views square, sized from the short side. If either view has no layout params,
     * neither is resized and the layout sizes stay.
     */
    private void updateViewSizes() {
        int viewWidth = UiAdaptUtils.getShortSideLengthForVerticalLayout(this);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        ViewGroup.LayoutParams hangUpLayoutParams = mHangUpView.getLayoutParams();
        if (layoutParams == null || hangUpLayoutParams == null) {
            Logger.error(TAG, "LayoutParams is null.");
            return;
        }
        // Multiplies before dividing, so integer division loses little: 1080 * 80 / 100 = 864.
        layoutParams.width = viewWidth * REMOTE_ASSISTANT_ANSWER_HEAD_PHOTO_SIZE_PERCENT / 100;
        layoutParams.height = layoutParams.width;
        int hangUpProportion = CommonUtils.isTablet()
                ? REMOTE_ASSISTANT_ANSWER_CALL_HANG_UP_PERCENT_PAD
                : REMOTE_ASSISTANT_ANSWER_CALL_HANG_UP_PERCENT_PHONE;
        hangUpLayoutParams.width = viewWidth * hangUpProportion / 100;
        hangUpLayoutParams.height = hangUpLayoutParams.width;
    }

    /**
     * The empty default contact is replaced only when the "callContact" extra is an EnContactInfo;
     * a missing or other-typed extra leaves the default.
     */
    private void initContactFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.debug(TAG, "intent is null");
            finishActivity();
            return;
        }
        if (SafeUtil.getSafeSerializableExtra(intent, "callContact") instanceof EnContactInfo) {
            mEnContactInfo = ((EnContactInfo) SafeUtil.getSafeSerializableExtra(intent, "callContact"));
        }
        if (mEnContactInfo == null) {
            Logger.debug(TAG, "mEnContactInfo is null");
            finishActivity();
        }
    }

    /**
     * The name shown comes from UserRoleManager's remote comm id, not from the intent's contact.
     */
    private void loadCallName() {
        mCaller = UserRoleManager.getInstance().getRemoteCommId();
    }

    /**
     * Looks up the devices registered to the local user's normalized number and drops this device.
     * If none remain or SecondCallController blocks the second call, it shows a toast and
     * finishes. With exactly one device, it posts startCall to the main looper. With several, it
     * opens a chooser, where a null choice also finishes. For example, three registered devices
     * including this one leave two, which opens the chooser.
     */
    private void makeSecondCall() {
        Logger.debug(TAG, "makeSecondCall");
        String phoneNumber = UserRoleManager.getInstance().getLocalCommId();
        List<CallDevice> callDeviceList = VideoDeviceDbManager
                .getInstance().queryByPhoneNumber(PhoneNumberUtils.normalizePhoneNumber(phoneNumber));
        if (!CollectionUtils.isEmpty(callDeviceList)) {
            // Drops the entry whose comm id matches this device's stored id, so the recall never
            // dials the device making it.
            callDeviceList.removeIf(callDevice -> StringUtils.isEqual(callDevice.getDeviceComId(),
                    SharedPreferencesUtil.getDeviceComId(ApplicationUtil.getApplication())));
        }
        if (CollectionUtils.isEmpty(callDeviceList)
                || SecondCallController.getInstance().isSecondCallBlocked()) {
            Logger.debug(TAG, "is InvaildCallDevice In Db or query time out.");
            ToastUtils.showLongToast(R.string.dual_registration_service_not_opened);
            finishActivity();
        } else if (callDeviceList.size() == 1) {
            mEnContactInfo = RemoteAssistantCallHelper.getInstance().toContactInfo(callDeviceList.get(0));
            // The handler is created lazily. A hang-up click calls releaseHandler, which drops a
            // posted startCall that has not run yet.
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(this::startCall);
        } else {
            ContactUiHelper.showDeviceChooser(callDeviceList, caller -> {
                if (caller == null) {
                    Logger.warn(TAG, "onGetCaller caller is null");
                    ToastUtils.showLongToast(R.string.register_recall_fail);
                    finishActivity();
                } else {
                    this.mEnContactInfo = caller;
                    startCall();
                }
            });
        }
    }

    /**
     * when caller finish this activity , we will cancel the call notification
     */
    public static void finishActivity() {
        // Static so listeners and outside callers can use it. Clearing sIsNeedNotification stops
        // onStop from adding the waiting view. The instance is finished only if the weak reference
        // still holds one that is not destroyed.
        CallNotificationHelper.cancelCallNotification();
        sIsNeedNotification.set(false);
        if (sRemoteAssistantCallActivityInstance != null && sRemoteAssistantCallActivityInstance.get() != null
                && !sRemoteAssistantCallActivityInstance.get().isDestroyed()) {
            sRemoteAssistantCallActivityInstance.get().finish();
        }
    }

    private void releaseHandler() {
        if (mHandler == null) {
            Logger.debug(TAG, "releaseHandler: mHandler is null");
            return;
        }
        // A null token removes every pending callback and message; nulling the field lets
        // makeSecondCall create a fresh handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void removeLoginListener() {
        if (isLoginListenerAdded) {
            LoginHandler.getInstance().removeLoginResultListener(loginResultListener);
            isLoginListenerAdded = false;
        } else {
            Logger.debug(TAG, "LoginResultListener not add or removed");
        }
    }

    /**
     * Acts only on mobile data. If the user has already agreed, a toast is shown once per
     * instance, guarded by isShowTips; otherwise the traffic dialog appears.
     */
    private void checkNetworkAndShowTip() {
        if (!NetworkManager.getInstance().isMobileNetworkConnected()) {
            Logger.debug(TAG, "mobile network is disconnect, no need handle.");
            return;
        }

        if (SharedPreferencesUtil.isCallerMobileTrafficAgree()) {
            if (!isShowTips) {
                ToastUtils.showLongToast(R.string.connecting_with_mobile_traffic_tips);
                isShowTips = true;
            }
        } else {
            showTrafficTipDialog();
        }
    }

    /**
     * Only ConstraintLayout params are changed; any other parent type leaves the touch region's
     * bottom margin as laid out.
     */
    private void initEightInchPadLayoutParams() {
        LinearLayout touchRegion = findViewById(R.id.answer_phone_touch_region);
        if (!(touchRegion.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams
                = (ConstraintLayout.LayoutParams) touchRegion.getLayoutParams();
        layoutParams.bottomMargin = AppCommonUtils.getDimenPixelOffset(R.dimen.emui_dimens_default_bottom_fixed);
        touchRegion.setLayoutParams(layoutParams);
    }

    private void initView() {
        mCallerTextView = findViewById(R.id.remote_assistant_state_name);
        mTipTextView = findViewById(R.id.tip_text);
        mImageView = findViewById(R.id.remote_assistant_head_icon);
        Glide.with(this).asDrawable()
                .load(AppUtils.isStudentApp() ? R.drawable.ic_calling_ea :
                        R.drawable.ic_calling_remote_assistant).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView);
        mHangUpView = findViewById(R.id.hang_up);

        // Captured when the views are set up, so the reported duration counts from screen
        // creation, not from when the call connects.
        long startCallTime = System.currentTimeMillis();
        mHangUpView.setOnClickListener((view) -> {
            ExtendCameraShareManager.getInstance().cancelAndReset();
            long endCallTime = System.currentTimeMillis();
            mCallDuration = (int) (endCallTime - startCallTime);
            releaseHandler();
            Logger.debug(TAG, "user click hang up");
            hangUp();
        });
        updateViewSizes();
        if (CommonUtils.isEightInchPad(this)) {
            initEightInchPadLayoutParams();
        }
    }

    /**
     * Triggered by back. An already showing dialog is left alone; otherwise a new dialog is built
     * each time. getIdentifier returns 0 if the named style does not exist.
     */
    private void showQuitDialog() {
        Logger.debug(TAG, "enter show quit dialog");
        if (mExitDialog != null && mExitDialog.isShowing()) {
            Logger.debug(TAG, "quit dialog is showing");
            return;
        }

        int style = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, style)
                .setTitle("").setMessage(getString(R.string.quit_hw_share)).setPositiveButton(
                        getString(R.string.sure), (dialog, which) -> {
                            Logger.debug(TAG, "exit hang up");
                            dialog.dismiss();
                            hangUp();
                        }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            // Cancel puts session mode back to 0. Confirming sets 1 through
                            // hangUp.
                            UserRoleManager.getInstance().setSessionMode(0);
                            dialog.dismiss();
                        });
        // Not cancelable: back and outside taps cannot dismiss it, only the two buttons.
        builder.setCancelable(false);
        mExitDialog = builder.create();
        // The flags are set before show so the dialog window does not take input focus from the
        // activity window.
        Objects.requireNonNull(mExitDialog.getWindow())
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mExitDialog.show();
        AppCommonUtils.setDialogImmersive(mExitDialog);
        Logger.debug(TAG, "exit show quit dialog");
    }

    /**
     * Built once and reused. Confirming stores the agreement, so later checks only show a toast.
     * Cancelling hangs up through CallHelper with duration 0 but does not finish this screen
     * itself.
     */
    private void showTrafficTipDialog() {
        Logger.debug(TAG, "enter showTrafficTipDialog");
        if (mTrafficTipDialog == null) {
            int style = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            mTrafficTipDialog = new AlertDialog.Builder(this, style).setTitle(R.string.mobile_traffic_title)
                    .setMessage(R.string.mobile_traffic_tips).setPositiveButton(R.string.learned_it_and_no_more_tips,
                            (dialog, which) -> {
                                dialog.dismiss();
                                SharedPreferencesUtil.setCallerMobileTrafficAgree(true);
                            }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                                CallHelper.getInstance().hangUp(getResources().getString(R.string.call_exit),
                                        0, 0);
                            }).setCancelable(false).create();
        }

        if (!mTrafficTipDialog.isShowing()) {
            mTrafficTipDialog.show();
        }
    }

    /**
     * On success the callback passes this screen to RemoteAssistantMainActivityProxy; a failed
     * result is not handled here.
     */
    private void startCall() {
        Logger.debug(TAG, "startCall.");
        mEnContactInfo.getCallContactCommId();
        CallHelper.getInstance().newCall(ApplicationUtil.getApplication(), mEnContactInfo,
                isSuccess -> {
                    if (isSuccess) {
                        Logger.debug(TAG, "new call isSuccess");
                        RemoteAssistantMainActivityProxy.getInstance().initActivity(this);
                    }
                }, 1);
    }

    private void startRemoteAssistantCall() {
        Logger.debug(TAG, "startRemoteAssistantCall.");
        // Prepares the latch that the "0x909" handler awaits. This runs on every entry, even when
        // the guard below rejects the call.
        SecondCallController.getInstance().initSecondCallDeviceQueryLatch();
        if (isCalling.compareAndSet(false, true)) {
            startCall();
        } else {
            Logger.debug(TAG, "is calling");
        }
    }

    /**
     * Cancels the notification and clears the flag before finish, so the resulting onStop adds no
     * waiting view. It then records a user hang-up, sets session mode 1, reports the call duration
     * to CallHelper and finishes this instance directly.
     */
    private void hangUp() {
        CallNotificationHelper.cancelCallNotification();
        sIsNeedNotification.set(false);
        UserRoleManager.getInstance().setUserHangUp(true);
        ShareScreenAndCameraHelper.getInstance().setSharing(true);
        UserRoleManager.getInstance().setSessionMode(1);
        String callExit = getResources().getString(R.string.call_exit);
        CallHelper.getInstance().hangUp(callExit, mCallDuration, 0);
        finish();
    }

    /**
     * Delivered on the main thread. A null event or null key is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue messageEvent) {
        if (messageEvent == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }

        String message = messageEvent.getKey();
        if (message == null) {
            Logger.warn(TAG, "the message is null");
            return;
        }
        switch (message) {
            case "login_success":
                Logger.debug(TAG, "LOGIN_SUCCESS");
                startRemoteAssistantCall();
                break;
            case "login_fail":
                Logger.debug(TAG, "LOGIN_FAIL");
                ToastUtils.showLongToast(R.string.server_dissconnect);
                finishActivity();
                break;
            case "0x906":
                Logger.debug(TAG, "own devices request fail");
                // With no network at all the toast names that cause; otherwise a different message
                // resource is shown. Both cases finish.
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    ToastUtils.showShortToastRes(R.string.network_not_connect_hint);
                } else {
                    ToastUtils.showShortToastRes(2131821349);
                }
                finishActivity();
                break;
            case "0x909":
                // 转第二次呼叫前，重新查询设备列表信息
                Logger.debug(TAG, "MSG_RECALL");
                // The wait for the device query latch runs on a pool thread, so the UI is not held;
                // the second call is then made on the main thread unless the screen is closing.
                ThreadPoolHelper.getInstance().execute(() -> {
                    SecondCallController.getInstance().awaitSecondCallDeviceQueryLatch();
                    runOnUiThread(() -> {
                        if (!isFinishing()) {
                            makeSecondCall();
                        }
                    });
                });
                break;
            default:
                Logger.debug(TAG, "the message : {0}", message);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed");
        // Back never finishes the screen directly; leaving goes through the confirmation dialog.
        showQuitDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "LIFECYCLE::onCreate");
        // Clears the hang-up and joined flags left over from an earlier call before this one
        // starts.
        UserRoleManager.getInstance().setUserHangUp(false);
        UserRoleManager.getInstance().setJoinedRoom(false);
        // The registration check avoids registering the same subscriber twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppCommonUtils.setWindowImmersive(getWindow());
        ProtocolUtils.adaptHoleScreen(this);
        setContentView(2131558518);
        CommonUtils.setStatusBarAndNavigationBarColor(this, R.color.status_bar_color, R.color.status_bar_color);
        CallNotificationHelper.initCallNotification();
        // These steps must come before the setText calls below, which use mCaller and the views
        // assigned in initView.
        initContactFromIntent();
        loadCallName();
        initView();

        mCallerTextView.setText(mCaller);
        // Appending an empty string leaves just the waiting text.
        mTipTextView.setText(String.format(Locale.ROOT, "%s%s",
                getResources().getString(R.string.remote_assistant_waiting_for_teacher_accept), ""));

        ShareScreenAndCameraHelper.getInstance().setSharing(false);

        // When logged out, the call waits for the listener's connected status or a "login_success"
        // event; isCalling makes sure only one of these paths dials.
        if (!LoginCommIdManager.isLoggedIn()) {
            Logger.debug(TAG, "login fail");
            isLoginListenerAdded = true;
            LoginHandler.getInstance().addLoginResultListener(loginResultListener);
            LoginCommIdManager.getInstance().checkComTokenAndLogin();
        } else {
            Logger.debug(TAG, "login success but current session is valid");
            startRemoteAssistantCall();
        }
        CallReport.getInstance().setCallSceneType(0);
        sRemoteAssistantCallActivityInstance = new WeakReference<>(this);

        RemoteAssistantMainActivityProxy.getInstance().registerEventBus();

        // Clears any pending callback; onDestroy runs whatever is pending as its last step.
        CallRelatedBusinessHelper.setPendingCallback(false, null);

        // Started here and stopped with the same argument in onDestroy.
        MediaPlayerUtil.playRing(ApplicationUtil.getApplication(), "audio/CallRing.wav", 1);
        Logger.debug(TAG, "exit onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerUtil.stopRing(1);
        // The floating waiting view survives only while a valid session is still calling;
        // otherwise it is removed with the screen.
        if (!(CallHelper.getInstance().isCurrentSessionValid() && UserRoleManager.getInstance().isCalling())) {
            ToolViewManager.getInstance().removeCallWaitingView();
        }
        UserRoleManager.getInstance().setShareEnabled(false);
        ExtendCameraShareManager.getInstance().cancelAndReset();
        removeLoginListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dialogs are dismissed before their references are dropped, so no dialog window stays
        // open after the screen is destroyed.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        if (mTrafficTipDialog != null && mTrafficTipDialog.isShowing()) {
            mTrafficTipDialog.dismiss();
        }
        mExitDialog = null;
        sRemoteAssistantCallActivityInstance = null;
        mTrafficTipDialog = null;
        releaseHandler();
        Logger.debug(TAG, "LIFECYCLE::onDestroy");
        CallRelatedBusinessHelper.runPendingCallback();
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
        AppCommonUtils.setWindowImmersive(getWindow());
        // The screen is visible again, so the floating view is removed and the notification flag
        // is set again for the next stop.
        ToolViewManager.getInstance().removeCallWaitingView();
        // Each resume re-arms the waiting notification, which finishActivity and hangUp disarm.
        sIsNeedNotification.set(true);
        checkNetworkAndShowTip();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "LIFECYCLE::onStop, sIsNeedNotification={0}", sIsNeedNotification);
        // The waiting view is added only when the flag is set, the matching answer screen (tablet
        // or phone variant) is not resumed, and overlay drawing is permitted.
        if (sIsNeedNotification.get()
                && !ActivityLifecycleHandler.isActivityResumed(CommonUtils.isTablet()
                        ? RemoteAssistantAnswerActivity.class.getSimpleName()
                        : RemoteAssistantAnswerPhoneActivity.class.getSimpleName())
                && Settings.canDrawOverlays(this)) {
            ToolViewManager.getInstance().addCallWaitingView(
                    RemoteAssistantComponents.callComponent, ApplicationUtil.getApplication());
        }
    }
}
