/*
 * Coordinates one remote-assistance video call, from connection to hang-up, as a process-wide
 * singleton that the main activity and its fragment attach to. Key strings posted as KeyValue
 * events reach handleMessage on the main thread, and every key passes through each processor in
 * turn, so one key can trigger work in more than one of them. onCallConnected creates the
 * main-looper handler and starts background setup, the call timer and the foreground notification.
 * onCallDisconnected and processHangUp undo that setup and route the user back. Whiteboard and
 * share requests go through ActionFactory handlers, and pendingAction carries a request across a
 * whiteboard close.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.app.PackageManagerEx;
import com.huawei.homekey.HomeKeyObserver;
import com.huawei.hiclass.businessdelivery.call.model.SubscribeInfo;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.common.feature.FeatureManager;
import com.huawei.hiclass.businessdelivery.common.feature.FoldScreenDeviceInfoManager;
import com.huawei.hiclass.businessdelivery.observer.home.HomeStateCallback;
import com.huawei.hiclass.businessdelivery.observer.home.HomeWatcherReceiver;
import com.huawei.hiclass.businessdelivery.mediaprocess.impl.MediaCenter;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.report.ShareReport;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.handwriting.ExternalCameraOperateHelper;
import com.huawei.hiclass.classroom.handwriting.HandwritingHelper;
import com.huawei.hiclass.classroom.handwriting.HangUpCallHelper;
import com.huawei.hiclass.classroom.handwriting.PopupCameraOperateHelper;
import com.huawei.hiclass.classroom.meeting.thermal.ThermalModeManager;
import com.huawei.hiclass.classroom.screenshot.ScreenshotBusinessHandler;
import com.huawei.hiclass.classroom.share.ShareController;
import com.huawei.hiclass.classroom.share.ShareUtils;
import com.huawei.hiclass.classroom.feature.share.screen.ScreenShareManager;
import com.huawei.hiclass.classroom.toolbarcamera.ToolBarCameraFunctionManager;
import com.huawei.hiclass.classroom.toolbar.ToolbarUtil;
import com.huawei.hiclass.classroom.whiteboard.WhiteboardBusinessHandler;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.AdminApplyHelper;
import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.common.call.ForegroundNotificationManager;
import com.huawei.hiclass.classroom.common.call.ShareScreenAndCameraHelper;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.NotificationUtils;
import com.huawei.hiclass.classroom.common.utils.RemoteAssistantToolUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevManageUtils;
import com.huawei.hiclass.classroom.module.invite.InviteShareManager;
import com.huawei.hiclass.classroom.camerapopup.PopUpCameraMessage;
import com.huawei.hiclass.classroom.whiteboard.RwbController;
import com.huawei.hiclass.classroom.whiteboard.RwbMessage;
import com.huawei.hiclass.classroom.whiteboard.RwbRecoverShareImp;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragment;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragmentProxy;
import com.huawei.hiclass.classroom.ui.tool.GuideViewManager;
import com.huawei.hiclass.classroom.ui.tool.ToolMenuManager;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.classroom.wbds.RichWhiteBoardState;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardHistoryActivity;
import com.huawei.hiclass.classroom.wbds.screen.ScreenPermissionActivity;
import com.huawei.hiclass.classroom.wbds.util.BigDataUtils;
import com.huawei.hiclass.classroom.wbds.util.ScreenInfoUtils;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.TimeFormatUtils;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProcessUtils;
import com.huawei.hiclass.common.utils.executor.HwCallApiAsyncExecutor;
import com.huawei.hiclass.common.utils.executor.NamedThread;
import com.huawei.hiclass.common.utils.executor.StaticHandler;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.videocallshare.call.BlackScreenManager;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.CallRelatedBusinessHelper;
import com.huawei.hiclass.videocallshare.call.PopUpCameraManager;
import com.huawei.hiclass.videocallshare.call.VoipCallManager;
import com.huawei.hiclass.videocallshare.call.model.ShareEventInfo;
import com.huawei.hiclass.videocallshare.callmenu.CallMenuConfigManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.camera.ExtendCameraManager;
import com.huawei.hiclass.videocallshare.camera.PortraitCameraManager;
import com.huawei.hiclass.videocallshare.receiver.HeadsetPlugReceiver;
import com.huawei.hiclass.videocallshare.receiver.HiClassHeadsetPlugObserver;
import com.huawei.hiclass.videocallshare.share.ShareType;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 远程协助主页面代理
 */
public class RemoteAssistantMainActivityProxy implements UserRoleManager.ShareRoleListener {
    private static final String TAG = "RemoteAssistantMainActivityProxy";

    /**
     * Milliseconds that prepareReverseWhiteboard waits, after collapsing the toolbar, before
     * asking WhiteboardManager to start the reverse capture.
     */
    private static final long REVERSE_SCREENSHOT_DELAY = 35L;

    /**
     * Message code the call timer sends to mHandler each second; MessageHandler advances
     * callDuration on it and releaseCallResources removes any still queued. It shares one code
     * space with the literal codes 3, 4, 6, 7, 8 and 11 used elsewhere, so it must not take one of
     * those values.
     */
    private static final int UPDATE_CALL_DURATION = 5;

    /**
     * Marker stored in pendingAction while a history whiteboard request waits for the open
     * whiteboard to close; closeWhiteboardByMessage compares against it. It is a different string
     * from CLICK_HISTORY_DIFFICULT, which is the incoming event key, so the two cannot be swapped.
     */
    private static final String ACTION_HISTORY_DIFFICULT = "click_history_diffcult";
    private static final String CLICK_HISTORY_DIFFICULT = "click_history_difficult";
    private static final String CLICK_DIFFICULT = "click_difficult";
    private static final String CLICK_CLEAR = "click_clear";
    /**
     * Handled by both processScreenShareMessages and processWhiteboardMessages. Because
     * handleMessage runs every processor, one remote-close event both tears down the share and
     * refreshes the whiteboard icon.
     */
    private static final String HUAWEI_VOIP_EVENT_EVENT_SHARE_REMOTE_CLOSE =
            "huawei.voip.event.EVENT_SHARE_REMOTE_CLOSE";

    /**
     * Menu key for hanging up. It is also a value of pendingAction, which openShareScreenOrNot
     * turns into the quit dialog once the whiteboard has closed.
     */
    private static final String CLICK_HAND_UP = "hand_up";
    /**
     * Stop keys handled by processScreenShareMessages; each maps to a close method that
     * unpublishes one named stream and resets its menu icon.
     */
    private static final String STOP_SHARE = "stopShare";
    private static final String STOP_CAMERA_SHARE = "stopCameraShare";
    private static final String CLICK_CAMERA = "click_camera";
    private static final String CLICK_POPUP_CAMERA_SHARE = "click_popup_camera_share";
    private static final String STOP_POPUP_CAMERA_SHARE = "stopPopupCameraShare";
    private static final String SHOW_FRAME_LOADING = "show_frame_loading";
    private static final String DISMISS_FRAME_LOADING = "dismiss_frame_loading";

    private static final String START_SHARE_POP_UP_CAMERA = "start_share_pop_up_camera";
    private static final String STOP_CALL_MESSAGE_EVENT = "stop_call";
    private static final String SHOW_LOAD_FAIL = "show_load_fail";
    private static final String DISMISS_LOAD_FAIL = "dismiss_load_fail";

    /**
     * Keys for entering and leaving the reversed whiteboard background. Entering finishes the main
     * and call activities; leaving hides the toolbar for every role except 1.
     */
    private static final String EXIT_REVERSAL_RWB_BG = "exit_reversal_rwb_bg";
    private static final String ENTER_REVERSAL_RWB_BG = "enter_reversal_rwb_bg";

    /**
     * Start keys that open screen share, request the extended-camera permission, or open the
     * pop-up camera share.
     */
    private static final String START_SHARE_SCREEN = "start_share_screen";
    private static final String START_SHARE_EXT_CAMERA = "start_share_ext_camera";

    /**
     * Owns the quit dialog and the screen listener added when a call connects. It is created with
     * the singleton, so it outlives any one activity.
     */
    private final HangUpCallHelper handUpManager = new HangUpCallHelper();

    /**
     * Main-looper handler created anew in each onCallConnected. It is null until the first call
     * connects, and the methods that check it then skip their posts. prepareReverseWhiteboard and
     * the timer task use it without a check, so they need a connected call first.
     */
    private Handler mHandler;

    /**
     * Set in onActivityCreate and cleared in onActivityDestroy. Code that runs later on the UI
     * thread reads it again instead of relying on an earlier check.
     */
    private RemoteAssistantMainActivity mainActivity;

    private RemoteAssistantMainFragment remoteAssistantFragment;

    /**
     * Fallback sizes from initDeviceInfo. getScreenWidth and getScreenHeight use them only when
     * ScreenInfoUtils has no real display metrics.
     */
    private int screenHeight;

    private int screenWidth;

    private WhiteboardManager whiteboardManager;

    /**
     * Seconds shown for the call. startCallTimer resets it to 0, and it is incremented only on the
     * main thread when an UPDATE_CALL_DURATION message is handled.
     */
    private int callDuration;

    private Timer callTimer;

    /**
     * Notification model passed to the foreground service; its extra names the activity class
     * returned by getClassName.
     */
    private ShareEventInfo callNotification;

    /**
     * Helper for extended-camera sharing. Both camera helpers receive the activity in
     * onActivityCreate, the fragment in setRemoteAssistantFragment and the handler in
     * onCallConnected.
     */
    private final ExternalCameraOperateHelper cameraShareManager = new ExternalCameraOperateHelper();

    private final PopupCameraOperateHelper popUpCameraManager = new PopupCameraOperateHelper();

    /**
     * Set by the timer task once the current session is no longer valid; every later tick then
     * returns at once. onActivityCreate clears it, and startCallTimer does not.
     */
    private boolean disconnected = false;

    /**
     * 通话挂起时置位，白板关闭后再处理挂断事件
     */
    private AtomicBoolean pendingDisconnect = new AtomicBoolean(false);

    /**
     * Invite-contact dialog kept so that showInviteContactDialog never stacks a second copy and
     * dismissNoticeDialog can close it.
     */
    private AlertDialog noticeDialog;

    /**
     * Whether the main screen is in front, as reported through setFrontendVisible. initActivity
     * resets it to false, and refreshFragmentView reuses it for the placeholder.
     */
    private boolean frontendVisible;

    /**
     * Millisecond timestamps. toggleWhiteboard records the request, openWhiteboard records the
     * enable, and their difference is reported as the open cost.
     */
    private long whiteboardRequestTime = 0L;

    private long whiteboardEnableTime = 0L;

    /**
     * Speaker state captured when a headset is plugged in, so it can be restored on unplug; it
     * starts as true.
     */
    private boolean speakerOn = true;

    /**
     * Action to replay after the whiteboard closes, read by closeWhiteboardByMessage and
     * openShareScreenOrNot; an empty string means none. It is package-private and is also written
     * through setPendingAction.
     */
    String pendingAction = "";

    /**
     * One-shot flag. handleDisconnectCause clears it after showing a cause-specific toast;
     * showDisconnectTipAndReturn then skips the generic toast and sets the flag back to true for
     * the next call.
     */
    private boolean needShowDisconnectToast = true;

    /**
     * Registered with one of two home-key observers in registerHomeKeyListener. Home or
     * recent-apps presses move the call UI into its background state, and locale changes refresh
     * its texts.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.error(TAG, "registerHomeKeyListener:intent is null");
                return;
            }
            Logger.debug(TAG, "HomeWatcherReceiver onReceive action");
            if (isHomeOrRecentIntent(intent)) {
                Logger.debug(TAG, "HomeWatcherReceiver onReceive press home or recent");
                onEnterBackground();
            } else if (isLocaleChangedIntent(intent)) {
                onLocaleChanged();
            } else {
                Logger.info(TAG, "intent action is invalid");
            }
        }
    };

    private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(new HomeStateCallback() {
        @Override
        public void onStateChanged(boolean isInserted) {
            // The icon state is 0 while a headset is plugged in; otherwise it is 1 or 2, taken
            // from the speaker state saved at plug-in. Example: with the speaker on, plugging in
            // gives icon 0, speakerOn stays true and audio leaves the speaker; unplugging gives
            // icon 1 and the speaker comes back on.
            ToolMenuManager.getInstance().changeIconStatus(
                "click_speaker", isInserted ? 0 : (speakerOn ? 1 : 2));
            RemoteAssistantToolUtils.getInstance().saveVolume();
            // The volume is saved before the audio route changes. On plug-in the current speaker
            // state is read first, because forcing audio off the speaker would otherwise lose it.
            if (isInserted) {
                speakerOn = VoipCallManager.getInstance().getCallModel().isSpeakerOn();
                RemoteAssistantToolUtils.getInstance().applyAudioState(false);
            } else {
                RemoteAssistantToolUtils.getInstance().applyAudioState(speakerOn);
            }
        }
    });

    /**
     * Holder idiom: INSTANCE is built once, through JVM class initialization, when getInstance
     * first touches this class.
     */
    private static class SingletonHolder {
        private static final RemoteAssistantMainActivityProxy INSTANCE = new RemoteAssistantMainActivityProxy();
    }

    private RemoteAssistantMainActivityProxy() {
    }

    public static RemoteAssistantMainActivityProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * activity创建方法
     *
     * @param remoteAssistantMainActivity 远程协助主页面
     */
    public void onActivityCreate(RemoteAssistantMainActivity remoteAssistantMainActivity) {
        // Binds the activity to both camera helpers and to the role listener. disconnected is
        // cleared here so that a fresh call's timer can act again. The final whiteboard refresh
        // only takes effect when a call has already created mHandler.
        Logger.info(TAG, "enter onCreate");
        mainActivity = remoteAssistantMainActivity;
        cameraShareManager.setActivity(mainActivity);
        popUpCameraManager.setActivity(mainActivity);
        disconnected = false;
        whiteboardManager = WhiteboardManager.getInstance();
        HandwritingHelper.getInstance().sendSupportedPenkitType();
        UserRoleManager.getInstance().addShareRoleListener(this);
        onWhiteboardStatusChange();
    }

    /**
     * 初始化activity
     *
     * @param activity 远程协助主页面
     */
    public void initActivity(Activity activity) {
        // EventBus is registered first, so key events sent during the rest of setup are received.
        // The listener setup at the end clears the message manager before registering again.
        registerEventBus();
        frontendVisible = false;
        initDeviceInfo(activity);
        initCommandListeners();
    }

    /**
     * 设置远程协助主页面fragment
     *
     * @param fragment 远程协助主页面fragment
     */
    public void setRemoteAssistantFragment(RemoteAssistantMainFragment fragment) {
        // resumePendingShare runs last, after both camera helpers have been given the fragment.
        remoteAssistantFragment = fragment;
        popUpCameraManager.setFragment(fragment);
        cameraShareManager.setFragment(fragment);
        cameraShareManager.resumePendingShare();
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Stores the full physical size, since getRealMetrics includes the system bars. A null
     * activity leaves the previous values in place.
     */
    private void initDeviceInfo(Activity activity) {
        if (activity == null) {
            Logger.error(TAG, "activity is null, initDeviceInfo fail");
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        getInstance().setScreenWidth(displayMetrics.widthPixels);
        getInstance().setScreenHeight(displayMetrics.heightPixels);
    }

    /**
     * 设置主页面可视状态
     *
     * @param visible 是否可视
     */
    public void setFragmentVisible(boolean visible) {
        // Both references are checked now, and the fragment is checked again inside the UI-thread
        // task, because onActivityDestroy may clear it before the task runs.
        if (mainActivity != null && remoteAssistantFragment != null) {
            mainActivity.runOnUiThread(() -> {
                if (remoteAssistantFragment != null) {
                    remoteAssistantFragment.setPlaceholderVisible(visible);
                }
            });
        } else {
            Logger.error(TAG, "mMainActivity or mRemoteAssistantFragment is null");
        }
    }

    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 解除注册EventBus
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化命令监听器
     */
    private void initCommandListeners() {
        // Releasing before init lets initActivity run again without the previous listeners staying
        // in place. The registrations that follow attach each feature's handlers to the freshly
        // initialised managers.
        CommandFactory.getMessageManager().release();
        Logger.debug(TAG, "initAllCommandReceiveListener");
        CommandFactory.getMessageManager().init();
        HandwritingHelper.getInstance().init();
        ZoomEngine.getInstance().registerHandwritingListeners();
        RwbMessage.getInstance().registerReceivers();
        PopUpCameraMessage.getInstance().registerCommandReceivers();
        PopUpCameraMessage.getInstance().registerRequestHandler();
        InviteShareManager.getInstance().registerRequestReceiver();
        ActionManager.getInstance().registerMessageHandlers();
        AdminApplyHelper.getInstance().registerCommandListeners();
        ShareScreenAndCameraHelper.getInstance().registerCommandHandlers();
        FeatureManager.startMonitoring();
        ToolBarCameraFunctionManager.getInstance().registerCommandListeners();
        BlackScreenManager.getInstance().stopDetection();
    }

    /**
     * 释放命令监听器
     */
    private void releaseCommandListeners() {
        // Only the message and handwriting managers are released; the other registrations made in
        // initCommandListeners are not undone here.
        Logger.debug(TAG, "releaseCommandReceiveListener");
        CommandFactory.getMessageManager().release();
        CommandFactory.getHandwritingManager().release();
    }

    /**
     * 监听EventBus
     *
     * @param keyValue 键值对
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue keyValue) {
        // Runs on the main thread through EventBus. Null events and null keys are dropped.
        if (keyValue == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }
        String message = keyValue.getKey();
        if (message == null) {
            Logger.warn(TAG, "the message is null");
            return;
        }

        // The value is passed on only when it is a Bundle; any other value becomes null, so every
        // processor that reads extras must accept null.
        Bundle bundle = null;
        Object desc = keyValue.getValue();
        if (desc instanceof Bundle) {
            bundle = (Bundle) desc;
        }
        // Every key goes through every processor below, in this order, and each processor ignores
        // keys it does not know. A menu key such as click_mark is therefore also logged as unknown
        // by the call, share, admin, whiteboard and black-screen processors.
        processCallMessages(message, bundle);
        processScreenShareMessages(message);
        HandwritingHelper.getInstance().processHandwritingMessage(message);
        processMenuMessages(message);
        processAdminApplyMessages(message);
        processStopCall(message);
        processWhiteboardMessages(message, bundle);
        ThermalModeManager.getInstance().processThermalMessage(message);
        processBlackScreenMessages(message);
    }

    /**
     * Handles call lifecycle and stream keys. The connected and disconnected keys drive the whole
     * call setup and teardown, and stream publish info is moved off the main thread.
     */
    private void processCallMessages(String message, Bundle bundle) {
        switch (message) {
            case "CALL_MSG_ON_CALL_STATUS_ACTIVE":
                onCallConnected();
                break;
            case "CALL_MSG_ON_CALL_STATUS_DISCONNECTED":
                onCallDisconnected(bundle);
                break;
            case "CALL_MSG_RECEIVE_STREAM_PUBLISH_INFO":
                // The bundle is read on the HwCallApiAsyncExecutor thread, not on the main thread.
                HwCallApiAsyncExecutor.execute(() -> processStreamPublishInfo(bundle));
                break;
            case "CALL_MSG_RECEIVE_STREAM_SUBSCRIBE_INFO":
                Logger.debug(TAG, "CALL_MSG_RECEIVE_STREAM_SUBSCRIBE_INFO");
                if (bundle != null) {
                    String singleStreamId = bundle.getString("streamId");
                    // Marks the remote side as sharing a single stream and binds the remote
                    // surface to the stream that id maps to. A missing bundle skips both steps.
                    StreamManager.getInstance().setRemoteInSingleShare(singleStreamId);
                    RemoteAssistantMainFragmentProxy.getInstance()
                        .onSetupRemoteSurface(StreamManager.getInstance().mapFromSingleStreamId(singleStreamId));
                }
                break;
            case "show_weak_network_tips":
                if (bundle != null) {
                    CallUiManager.getInstance().updateTipsVisible(
                        bundle.getBoolean("show_network_tips", false), bundle.getString("weak_network_tips"));
                }
                break;
            // Shows a toast, clears the call status and closes the answer screen.
            case "finish_answer_activity":
                ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources().getString(2131820862));
                VoipCallManager.getInstance().clearCallStatus();
                RemoteAssistantAnswerActivity.finishActivity();
                break;
            case "finish_call_activity":
                RemoteAssistantCallActivity.finishActivity();
                break;
            default:
                Logger.warn(TAG, "the message : {0}", message);
                break;
        }
    }

    /**
     * Requires both arrays and at least one stream id. An ArrayIndexOutOfBoundsException thrown
     * while building or applying the infos is logged, and the update is dropped.
     */
    private void processStreamPublishInfo(Bundle bundle) {
        if (bundle == null) {
            Logger.warn(TAG, "bundle is null");
            return;
        }
        try {
            boolean[] publishes = bundle.getBooleanArray("isPublish");
            String[] streamIds = bundle.getStringArray("streamId");
            if (publishes == null || streamIds == null || streamIds.length == 0) {
                Logger.warn(TAG, "publishs or streamIds is null");
                return;
            }
            updateStreamPublishInfo(bundle.getInt("sessionId"), bundle.getString("userId"), streamIds, publishes);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, "CALL_MSG_RECEIVE_STREAM_PUBLISH_INFO ArrayIndexOutOfBoundsException");
        }
    }

    /**
     * Info whose session id differs from the current call's is ignored, so a late message from an
     * earlier session cannot replace the current subscriptions.
     */
    private void updateStreamPublishInfo(int sessionId, String userId, String[] streamIds, boolean[] publishes) {
        if (sessionId != VoipCallManager.getInstance().getCallModel().getSessionId()) {
            Logger.error(TAG, "Incompatible sessionId");
            return;
        }
        List<SubscribeInfo> subscribeInfos =
            StreamManager.getInstance().buildSubscribeInfos(userId, streamIds, publishes);
        StreamManager.getInstance().updateSubscribeInfos(subscribeInfos);
    }

    /**
     * 通话接通后，去启动RemoteAssistantMainActivity
     */
    private void onCallConnected() {
        // The handler is created before the camera helpers receive it and before the background
        // thread starts, because that thread starts the call timer, which posts to it.
        Logger.debug(TAG, "onCallConnected");
        CallMenuConfigManager.getInstance().resetItems();
        CallRelatedBusinessHelper.setPendingCallback(false, null);
        mHandler = new MessageHandler(this, Looper.getMainLooper());
        cameraShareManager.initialize(mHandler);
        popUpCameraManager.setHandler(mHandler);
        ScreenShareManager.getInstance().init();
        // 其余初始化放到后台线程执行
        new NamedThread(this::onCallConnectedBackground, TAG).start();
        if (handUpManager != null) {
            handUpManager.addScreenListener();
        }
        // Starts the main activity from the application context while the background setup may
        // still be running.
        Context application = BaseApplication.getAppContext();
        Intent intent = new Intent(application, RemoteAssistantMainActivity.class);
        SafeUtil.startActivitySafely(intent, application);
        Logger.debug(TAG, "onCallConnected.startActivitySafely");
    }

    /**
     * Runs on a named background thread. It closes the dialing and answer screens, attaches the
     * home-key and headset listeners, starts the notification and call timer, and initialises the
     * whiteboard, screenshot and handwriting handlers.
     */
    private void onCallConnectedBackground() {
        Logger.debug(TAG, "onCallConnectedBackground");
        com.huawei.hiclass.videocallshare.camera.ScreenShareManager.getInstance()
            .init(ApplicationUtil.getApplication());
        RemoteAssistantCallActivity.finishActivity();
        RemoteAssistantAnswerActivity.finishActivity();
        registerHomeKeyListener();
        HiClassHeadsetPlugObserver.getInstance().initialize();
        HiClassHeadsetPlugObserver.getInstance().addListener(headsetReceiver);
        startCallNotification();

        WhiteboardManager.getInstance().init();
        HandwritingHelper.getInstance().postRegisterMessage();
        HandwritingHelper.getInstance().setRemoteAnnotating(true);
        ScreenshotBusinessHandler.getInstance().init();
        WhiteboardBusinessHandler.getInstance().register();
        ToolViewManager.getInstance().removeCallWaitingView();
        CallUiManager.getInstance().initialize();
        ExtendCameraManager.getInstance().setPromptPending(true);
    }

    /**
     * 注册HomeKey监听
     */
    private void registerHomeKeyListener() {
        // A system feature flag picks which observer delivers home-key events.
        // releaseHomeKeyListener makes the same check, so it detaches from the same observer.
        if (PackageManagerEx.hasHwSystemFeature("com.huawei.software.features.kidpad")) {
            HomeKeyObserver.getInstance().initialize();
            HomeKeyObserver.getInstance().addReceiver(homeKeyReceiver);
        } else {
            HomeWatcherReceiver.getInstance().initialize();
            HomeWatcherReceiver.getInstance().addReceiver(homeKeyReceiver);
        }
    }

    /**
     * 释放HomeKey监听
     */
    private void releaseHomeKeyListener() {
        if (PackageManagerEx.hasHwSystemFeature("com.huawei.software.features.kidpad")) {
            HomeKeyObserver.getInstance().removeReceiver(homeKeyReceiver);
            HomeKeyObserver.getInstance().destroy();
        } else {
            HomeWatcherReceiver.getInstance().removeReceiver(homeKeyReceiver);
            HomeWatcherReceiver.getInstance().destroy();
        }
    }

    /**
     * Accepts two broadcast forms: the system dialog-close broadcast with reason homekey or
     * recentapps, and a motion notification with category return_home or enter_recent. Any other
     * action returns false.
     */
    private boolean isHomeOrRecentIntent(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            String reason = SafeUtil.getSafeStringExtra(intent, "reason");
            return "homekey".equals(reason) || "recentapps".equals(reason);
        }
        if (TextUtils.equals(action, "com.huawei.motion.change.noification")) {
            String category = SafeUtil.getSafeStringExtra(intent, "category");
            return "return_home".equals(category) || "enter_recent".equals(category);
        }
        return false;
    }

    private boolean isLocaleChangedIntent(Intent intent) {
        return TextUtils.equals(intent.getAction(), "android.intent.action.LOCALE_CHANGED");
    }

    /**
     * 语言改变处理方法
     */
    private void onLocaleChanged() {
        // Refreshes the whiteboard and toolbar texts for the new locale, then shows the share-role
        // tips again.
        WhiteboardManager.getInstance().onLocaleChanged();
        CallUiManager.getInstance().refreshOnLocaleChanged();
        CallUiManager.getInstance().showShareRoleTips();
    }

    /**
     * 用户点击了返回桌面或最近任务
     */
    private void onEnterBackground() {
        // The float ball comes first, then an opened whiteboard is hidden. After that, thermal
        // control is stopped and the guide view, the admin dialog and the invite flow are
        // released.
        showFloatBallIfNeeded();
        refreshWhiteboardIfNeeded();
        if (GuideViewManager.getInstance().isShowing()) {
            GuideViewManager.getInstance().release();
        }
        ThermalModeManager.getInstance().stopThermalController();
        AdminApplyHelper.getInstance().dismissDialog();
        InviteShareManager.getInstance().release();
    }

    /**
     * 白板已打开时，需要收起白板
     */
    private void refreshWhiteboardIfNeeded() {
        // Hides the whiteboard rather than closing it; recoverWhiteboard can show it again while
        // its content is loaded.
        if (RwbController.getInstance().isWhiteboardOpened()) {
            whiteboardManager.hide();
        }
    }

    /**
     * The float ball appears when whiteboard content is loaded, or otherwise for any share role
     * except 1. Example: role 1 with no whiteboard loaded shows nothing, while role 0 shows the
     * ball.
     */
    private void showFloatBallIfNeeded() {
        if (WhiteboardManager.getInstance().isContentLoaded()) {
            Logger.debug(TAG, "isWhiteboardOpened, need showDesktopFloatBall");
            showDesktopFloatBall();
            return;
        }

        if (UserRoleManager.getInstance().getShareRole() != 1) {
            Logger.debug(TAG, "showDesktopFloatBall");
            showDesktopFloatBall();
        }
    }

    /**
     * 显示漂浮球
     */
    private void showDesktopFloatBall() {
        // Collapses and hides the call toolbar before showing the float ball in its place.
        CallUiManager.getInstance().collapseToolbar();
        CallUiManager.getInstance().hideCallToolbar();
        CallUiManager.getInstance().showDesktopFloatBall();
    }

    /**
     * 开启通话通知并开始计时
     */
    private void startCallNotification() {
        // The timer starts before the notification, so the duration counts from this point. The
        // notification text is built from the remote communication id.
        NotificationUtils.initNotificationChannel();
        startCallTimer();
        String remoteCommId = UserRoleManager.getInstance().getRemoteCommId();
        String content = ApplicationUtil.getApplication().getResources().getString(2131820876, remoteCommId);
        callNotification = new ShareEventInfo(remoteCommId, content, 2131230855, false);
        callNotification.setExtra(getClassName());
        ForegroundNotificationManager.getInstance()
            .startForegroundNotificationService(ApplicationUtil.getApplication(), callNotification);
    }

    /**
     * Empty for share role 1; every other role gets the main activity class name.
     */
    private String getClassName() {
        String className = "";
        if (UserRoleManager.getInstance().getShareRole() != 1) {
            className = "com.huawei.hiclass.classroom.ui.activity.MainActivity";
        }
        return className;
    }

    /**
     * 主页面onResume回调
     */
    public void onActivityResume() {
        // Each resume hides the float ball and shows the call toolbar. The remote texture is
        // rebound only for role 5, when a fragment exists and the pop-up camera is disconnected
        // and not capturing.
        Logger.info(TAG, "enter onResume");
        CallUiManager.getInstance().hideDesktopFloatBall();
        CallUiManager.getInstance().showCallToolbarAndPortraitView();
        if (UserRoleManager.getInstance().getShareRole() == 5
            && !PopUpCameraManager.getInstance().isCapturing() && remoteAssistantFragment != null
            && PopUpCameraManager.getInstance().isCameraDisconnected()) {
            remoteAssistantFragment.rebindRemoteTextureView();
        } else {
            Logger.debug(TAG, "onResume showToolView");
        }
    }

    /**
     * Drops the activity and fragment references so the singleton does not hold them after the
     * screen is destroyed; later UI tasks check for null.
     */
    public void onActivityDestroy() {
        Logger.info(TAG, "enter onDestroy");
        mainActivity = null;
        remoteAssistantFragment = null;
    }

    /**
     * 退出反转白板背景后恢复通话界面
     */
    public void onReturnFromReversal() {
        // Roles other than 1 get the toolbar collapsed and hidden. For every role, the temperature
        // tip and any guide view are removed.
        if (UserRoleManager.getInstance().getShareRole() != 1) {
            CallUiManager.getInstance().collapseToolbar();
            CallUiManager.getInstance().hideCallToolbar();
        }
        CallUiManager.getInstance().hideTemperatureTips();
        if (GuideViewManager.getInstance().isShowing()) {
            GuideViewManager.getInstance().release();
        }
    }

    /**
     * Finishes the main activity with this message and also the call activity, then runs the
     * resume logic to hide the float ball and show the toolbar.
     */
    private void enterReversalRwbBackground(String message) {
        RemoteAssistantMainActivity.finishActivityByMessage(message);
        RemoteAssistantCallActivity.finishActivity();
        onActivityResume();
    }

    /**
     * 白板状态回调
     */
    public void onWhiteboardStatusChange() {
        // Skipped before any call has created mHandler. Otherwise the icon update is posted, and
        // it uses the share role read when the task runs, not when it was posted.
        if (mHandler == null) {
            Logger.warn(TAG, "onWhiteboardStatusChange --> mHandler is uninitialized");
            return;
        }
        mHandler.post(() -> updateWhiteboardStatus(UserRoleManager.getInstance().getShareRole()));
    }

    /**
     * Passes neither force nor ignoredVisible, so an ENABLED and visible whiteboard keeps its
     * icon, and annotation disables it.
     */
    private void updateWhiteboardStatus(int role) {
        updateWhiteboardIcons(role, false, false);
    }

    /**
     * Routes the share start, stop and remote-close keys; acceptAdminRequest is handled here as
     * well.
     */
    private void processScreenShareMessages(String message) {
        Logger.info(TAG, "processScreenShareMessages, message: {0}", message);
        switch (message) {
            case HUAWEI_VOIP_EVENT_EVENT_SHARE_REMOTE_CLOSE:
                closeShare();
                break;
            case START_SHARE_SCREEN:
                ScreenShareManager.getInstance().openScreenShare(false);
                break;
            case START_SHARE_EXT_CAMERA:
                cameraShareManager.requestCameraPermission();
                break;
            case START_SHARE_POP_UP_CAMERA:
                popUpCameraManager.openCameraShare();
                break;
            case STOP_SHARE:
                closeScreenShare();
                break;
            case STOP_CAMERA_SHARE:
                closeCameraShare();
                break;
            case STOP_POPUP_CAMERA_SHARE:
                closePopupCameraShare();
                break;
            case "acceptAdminRequest":
                requestAdminApply();
                break;
            default:
                Logger.debug(TAG, "the message is {0}", message);
                break;
        }
    }

    /**
     * 对端关闭共享
     */
    private void closeShare() {
        // The old role is captured before being reset to 0, because the UI and
        // ShareUtils.onShareClosed must act on the role that was sharing. The UI part runs only
        // while a call is active.
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "closeShare shareRole: {0}", shareRole);
        UserRoleManager.getInstance().setShareRole(0);
        UserRoleManager.getInstance().setStartShared(false);
        if (UserRoleManager.getInstance().isCalling()) {
            setCloseShareUi(shareRole);
            HandwritingHelper.getInstance().sendCloseAndDisableMsg();
            VideoCallEnvManager.getInstance().refreshPortraitResolution(0);
            UserRoleManager.getInstance().setRemoteInSingleShare(false);
        } else {
            Logger.debug(TAG, "isDisconnected don`t need closeShare");
        }
        ShareUtils.onShareClosed(shareRole);
    }

    /**
     * Sets admin role 2, marks the admin icon as state 2 and shows a toast formatted with the
     * remote id.
     */
    private void requestAdminApply() {
        UserRoleManager.getInstance().setAdminRole(2);
        ToolMenuManager.getInstance().changeIconStatus("click_admin", 2);
        ToastUtils.showShortToast(String.format(Locale.ROOT,
            ApplicationUtil.getApplication().getResources().getString(2131820653),
            UserRoleManager.getInstance().getRemoteCommId()));
        Logger.info(TAG, "requestAdminApply ok");
    }

    /**
     * 被动关闭屏幕共享
     */
    private void closeScreenShare() {
        // The close result is only logged; the cleanup runs whatever it returns. The screen stream
        // is unpublished, any extended or pop-up camera capture is stopped, and action handler 2
        // is finished.
        Logger.info(TAG, "closeScreenShare");
        int result = VoipCallManager.getInstance().closeShare();
        if (result == 0) {
            Logger.info(TAG, "closeScreenShare OK");
        }
        StreamManager.getInstance().stopPublish(Collections.singletonList("screenShareStream"));
        HandwritingHelper.getInstance().sendCloseAndDisableMsg();
        onWhiteboardStatusChange();
        VoipCallManager.getInstance().getConnectionShareHelper().stopScreenShare();
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share", 1);
        if (ExtendCameraManager.getInstance().isCapturing()) {
            ExtendCameraManager.getInstance().closeCamera();
        }
        if (PopUpCameraManager.getInstance().isCapturing()) {
            PopUpCameraManager.getInstance().enablePopUpCamera(false);
            ShareController.getInstance().syncLocalVideoState();
        }
        RemoteAssistantToolUtils.getInstance().onFrontCameraOpened(MediaType.SCREEN);
        CallReport.getInstance().finishScene(992200022, true, 0);
        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(2);
        action.ifPresent(actionHandler -> actionHandler.finishActionRole(true));
    }

    /**
     * 点击白板
     */
    final void toggleWhiteboard() {
        // ENABLE opens a new whiteboard and ENABLED closes the current one. Any other state clears
        // the whiteboard permission and finishes the action stored as the call tool height.
        whiteboardRequestTime = System.currentTimeMillis();
        RichWhiteBoardState richWhiteBoardState = whiteboardManager.getRichState();
        if (richWhiteBoardState == RichWhiteBoardState.ENABLE) {
            // 白板可点击，且未被打开，可以去申请白板
            openWhiteboard();
        } else if (richWhiteBoardState == RichWhiteBoardState.ENABLED) {
            onWhiteboardClosed();
        } else {
            Logger.warn(TAG, "Toggle Whiteboard is disabled");
            RwbController.getInstance().clearPermission();
            resetWhiteboardStatus();
        }
    }

    /**
     * 打开白板
     */
    private void openWhiteboard() {
        UiThreadUtils.runOnUiThread(() -> WhiteboardManager.getInstance().openDefault());
        RwbMessage.sendEnterWhiteboard();
        HandwritingHelper.getInstance().changeState(0);
        int userRole = UserRoleManager.getInstance().getShareRole();
        UserRoleManager.getInstance().setScreenToWhiteBoard(userRole == 1);
        // openType for the report: roles 3 and 4 give 3, roles 5 and 6 keep 4, and every other
        // role gives 2. Example: role 1 gives 2.
        int openType = 4;
        if (userRole == 3 || userRole == 4) {
            openType = 3;
        } else if (userRole != 5 && userRole != 6) {
            openType = 2;
        }
        whiteboardEnableTime = System.currentTimeMillis();
        // Elapsed milliseconds since toggleWhiteboard recorded the request, cast to int for the
        // report.
        int costTime = (int) (whiteboardEnableTime - whiteboardRequestTime);
        BigDataUtils.reportWhiteboardOpen(ApplicationUtil.getApplication(), openType, 0, 0, costTime);
        setWhiteboardStatus(RichWhiteBoardState.ENABLED);
        performAction(7, false);
    }

    /**
     * 白板关闭
     */
    public void onWhiteboardClosed() {
        // Does nothing when no whiteboard content is loaded. Otherwise the close callback runs
        // closeWhiteboardByMessage, which replays pendingAction.
        if (!whiteboardManager.isContentLoaded()) {
            return;
        }
        // The whiteboard is closed with closeWhiteboardByMessage as the callback run after the
        // close.
        whiteboardManager.closeWithCallback(this::closeWhiteboardByMessage);
    }

    /**
     * Unlike the other close methods, it logs only a non-zero result. It then unpublishes the
     * pop-up stream, sets the whiteboard state to DISABLE directly and finishes action handler 6.
     */
    private void closePopupCameraShare() {
        Logger.info(TAG, "closePopupCameraShare");
        int result = VoipCallManager.getInstance().closeShare();
        if (result != 0) {
            Logger.info(TAG, "closeShareResult = {0}", result);
        }

        StreamManager.getInstance().stopPublish(Collections.singletonList("popUpCameraStream"));
        PopUpCameraManager.getInstance().enablePopUpCamera(false);
        ToolMenuManager.getInstance().changeIconStatus("click_popup_camera_share", 1);
        HandwritingHelper.getInstance().sendCloseAndDisableMsg();
        setWhiteboardStatus(RichWhiteBoardState.DISABLE);
        ShareController.getInstance().syncLocalVideoState();
        VideoCallEnvManager.getInstance().refreshPortraitResolution(0);
        ToastUtils.showLongToast(2131821364);
        CallReport.getInstance().finishScene(992200081, true, 0);
        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(6);
        action.ifPresent(actionHandler -> actionHandler.finishActionRole(true));
    }

    /**
     * Unpublishes the extended camera stream, closes that camera, reports MediaType.VIRTUAL to
     * onFrontCameraOpened and finishes action handler 4.
     */
    private void closeCameraShare() {
        Logger.info(TAG, "closeCameraShare");
        int result = VoipCallManager.getInstance().closeShare();
        if (result == 0) {
            Logger.info(TAG, "closeCameraShare OK");
        }

        StreamManager.getInstance().stopPublish(Collections.singletonList("extendCameraStream"));
        ExtendCameraManager.getInstance().closeCamera();
        ToolMenuManager.getInstance().changeIconStatus("click_camera_share", 1);
        RemoteAssistantToolUtils.getInstance().onFrontCameraOpened(MediaType.VIRTUAL);
        VideoCallEnvManager.getInstance().refreshPortraitResolution(0);
        HandwritingHelper.getInstance().sendCloseAndDisableMsg();
        onWhiteboardStatusChange();
        CallReport.getInstance().finishScene(992200025, true, 0);
        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(4);
        action.ifPresent(actionHandler -> actionHandler.finishActionRole(true));
    }

    /**
     * Used by prepareToggleWhiteboard when a camera sharer switches to screen sharing. It starts
     * screen capture and publishing asynchronously, turns the screen-share icon on and turns both
     * camera-share icons off.
     */
    private void resetShareIcons() {
        com.huawei.hiclass.videocallshare.camera.ScreenShareManager.getInstance().startScreenShareAsync();
        StreamManager.getInstance().publishStreamAsync("screenShareStream");
        ToolMenuManager.getInstance().changeIconStatus("click_screen_share", 2);
        ToolMenuManager.getInstance().changeIconStatus("click_camera_share", 1);
        ToolMenuManager.getInstance().changeIconStatus("click_popup_camera_share", 1);
        CallUiManager.getInstance().showShareRoleTips();
        HandwritingHelper.getInstance().sendCloseAndDisableMsg();
        ToolViewManager.getInstance().showFillStatusView(true);
    }

    /**
     * Only stop_call is acted on; it closes the dialing screen.
     */
    private void processStopCall(String message) {
        switch (message) {
            case STOP_CALL_MESSAGE_EVENT:
                Logger.info(TAG, "processStopCall stop call for can't call");
                RemoteAssistantCallActivity.finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Whiteboard keys. Both whiteboard click keys go through the permission checks in
     * clickWhiteboard and clickHistoryWhiteboard before anything opens.
     */
    private void processWhiteboardMessages(String message, Bundle bundle) {
        switch (message) {
            case CLICK_DIFFICULT:
                clickWhiteboard(CLICK_DIFFICULT);
                break;
            case HUAWEI_VOIP_EVENT_EVENT_SHARE_REMOTE_CLOSE:
                onWhiteboardStatusChange();
                break;
            // A loaded whiteboard keeps its reversed background before the history flow starts.
            case CLICK_HISTORY_DIFFICULT:
                if (whiteboardManager.isContentLoaded()) {
                    whiteboardManager.retainReverseBg();
                }
                clickHistoryWhiteboard();
                break;
            case "close_difficult":
                processCloseDifficult(bundle);
                break;
            case "open_history_difficult_complete":
                CallUiManager.getInstance().collapseToolbarState(true);
                ToolMenuManager.getInstance().dismissPopupWindow();
                break;
            case "choose_history_difficult_complete":
                performAction(7, true);
                CallUiManager.getInstance().setFullScreenMode(true);
                break;
            case "recover_difficult":
                recoverWhiteboard();
                break;
            case "max_difficult":
                processMaxDifficult(bundle);
                break;
            case ENTER_REVERSAL_RWB_BG:
                enterReversalRwbBackground(message);
                break;
            case EXIT_REVERSAL_RWB_BG:
                onReturnFromReversal();
                break;
            case "exit_partial_ss":
                Logger.info(TAG, "processWhiteboardMessages::EVT_ID_EXIT_PARTIAL_SCREENSHOT");
                break;
            default:
                Logger.debug(TAG, "the whiteboard message : {0}", message);
                break;
        }
    }

    private void processCloseDifficult(Bundle bundle) {
        boolean fromHistory = false;
        // A historyBundle value of 1 marks a close coming from a history whiteboard: action 7 is
        // finished and full-screen mode stays on. Any other value, or no bundle, turns full-screen
        // mode off. The 0x1000 key is posted after the close.
        if ((bundle != null ? bundle.getInt("historyBundle") : 0) == 1) {
            performAction(7, true);
            fromHistory = true;
        }
        CallUiManager.getInstance().setFullScreenMode(fromHistory);
        closeWhiteboardByMessage();
        EventBus.getDefault().post(new KeyValue("0x1000"));
    }

    /**
     * A missing bundle uses top height 0. The toolbar is then collapsed and the layout is
     * recomputed.
     */
    private void processMaxDifficult(Bundle bundle) {
        int topHeight = bundle != null ? bundle.getInt("topHeight") : 0;
        CallUiManager.getInstance().setTopHeight(topHeight);
        CallUiManager.getInstance().setToolbarExpanded(false);
        CallUiManager.getInstance().updateLayout(false, false);
    }

    /**
     * Needs the activity; when it is gone, every key that arrives here is logged and dropped.
     */
    private void processBlackScreenMessages(String message) {
        if (mainActivity == null) {
            Logger.warn(TAG, "Main activity is null error.");
            return;
        }
        switch (message) {
            case SHOW_FRAME_LOADING:
                mainActivity.showFrameLoading();
                break;
            case DISMISS_FRAME_LOADING:
                mainActivity.hideFrameLoading();
                break;
            case SHOW_LOAD_FAIL:
                mainActivity.showLoadFail();
                break;
            case DISMISS_LOAD_FAIL:
                mainActivity.hideLoadFail();
                break;
            default:
                Logger.info(TAG, "Not know black screen event.");
                break;
        }
    }

    /**
     * accept_admin_apply grants admin role 1 and sets the admin icon to state 2.
     */
    private void processAdminApplyMessages(String message) {
        switch (message) {
            case "accept_admin_apply":
                UserRoleManager.getInstance().setAdminRole(1);
                ToolMenuManager.getInstance().changeIconStatus("click_admin", 2);
                ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources().getString(2131820661));
                break;
            default:
                Logger.info(TAG, "processAdminApplyMessages : {0}", message);
                break;
        }
    }

    /**
     * 处理窗口菜单栏事件
     *
     * @param message 消息
     */
    private void processMenuMessages(String message) {
        // Works in two steps: the key is mapped to an action number, then the number picks the
        // handler. Unmapped keys stay at -1 and fall through to processShareMessages. Example:
        // click_mark maps to 7, which calls handleHandWritingClick.
        Logger.debug(TAG, "processMenuMessages: message={0}", message);
        int actionType = -1;
        switch (message) {
            case CLICK_HAND_UP:
                actionType = 0;
                break;
            case "click_speaker":
                actionType = 1;
                break;
            case "click_voice":
                actionType = 2;
                break;
            case CLICK_CAMERA:
                actionType = 3;
                break;
            case "click_screen_share":
                actionType = 4;
                break;
            case "click_camera_share":
                actionType = 5;
                break;
            case CLICK_POPUP_CAMERA_SHARE:
                actionType = 6;
                break;
            case "click_mark":
                actionType = 7;
                break;
            case "click_admin":
                actionType = 8;
                break;
            case "click_invite_share":
                actionType = 9;
                break;
            case CLICK_CLEAR:
                actionType = 10;
                break;
            case "click_mode_manager":
                actionType = 11;
                break;
            default:
                break;
        }

        switch (actionType) {
            case 0:
                processHandUp();
                break;
            case 1:
                ToolbarUtil.toggleSpeaker();
                break;
            case 2:
                ToolbarUtil.toggleVoice();
                break;
            case 3:
                ToolBarCameraFunctionManager.getInstance().toggleCameraFunction();
                break;
            case 4:
                processScreenShareClick();
                break;
            case 5:
                processCameraShareClick();
                break;
            case 6:
                popUpCameraManager.processScreenShareClick();
                break;
            case 7:
                HandwritingHelper.getInstance().handleHandWritingClick();
                break;
            case 8:
                ToolbarUtil.requestAcceptAdmin();
                break;
            case 9:
                InviteShareManager.getInstance().startInvite();
                break;
            case 10:
                HandwritingHelper.getInstance().annotateClearClick();
                break;
            case 11:
                ThermalModeManager.getInstance().handleModeManagerClick();
                break;
            default:
                processShareMessages(message);
                break;
        }
    }

    private void processShareMessages(String message) {
        switch (message) {
            case "click_share_screen":
                // Screen share and camera share wait for the whiteboard to close first; pop-up
                // camera share starts at once. Any other key is logged at error level, and that
                // includes the many non-menu keys that handleMessage passes through here.
                WhiteboardManager.getInstance().closeWithCallback(
                    () -> ScreenShareManager.getInstance().startShare());
                break;
            case "click_share_camera":
                WhiteboardManager.getInstance().closeWithCallback(this::clickCameraShare);
                break;
            case "click_share_popup_camera":
                popUpCameraManager.startPopupCameraShare();
                break;
            default:
                Logger.error(TAG, "the message : {0}", message);
                break;
        }
    }

    /**
     * True once onCallConnected has created the handler.
     */
    private boolean isHandlerReady(int role) {
        return mHandler != null;
    }

    private void setCloseShareUi(int shareRole) {
        Logger.debug(TAG, "setCloseShareUi shareRole: {0}", shareRole);
        // Role 1 dismisses the popup, refreshes the fragment and brings the main screen to the
        // front. Other sharing roles accepted by isInShareExceptScreenInitiator only refresh the
        // fragment.
        if (shareRole == 1) {
            dismissPopupAndStartApp();
        } else if (UserRoleManager.isInShareExceptScreenInitiator(shareRole)) {
            refreshFragmentView();
        } else {
            Logger.debug(TAG, "share role is not fit ");
        }
        CallUiManager.getInstance().showShareRoleTips();
        ToolViewManager.getInstance().showFillStatusView(false);
    }

    private void dismissPopupAndStartApp() {
        ToolMenuManager.getInstance().dismissPopupWindow();
        refreshFragmentView();
        startApp();
    }

    /**
     * Skipped when there is no fragment. It restores the placeholder from frontendVisible and
     * rebinds the remote texture.
     */
    private void refreshFragmentView() {
        if (remoteAssistantFragment != null) {
            setFragmentVisible(frontendVisible);
            remoteAssistantFragment.rebindRemoteTextureView();
        }
    }

    /**
     * Blocked while a whiteboard is open. Role 1 uses action handler 2 and every other role uses
     * handler 1. When permission is granted, the whiteboard closes and then the share starts. A
     * rejection shows one of two toasts, depending on whether the trace's communication id is the
     * current one.
     */
    private void processScreenShareClick() {
        if (ShareUtils.checkWhiteboardOpened()) {
            return;
        }

        int actionId;
        if (UserRoleManager.getInstance().getShareRole() == 1) {
            actionId = 2;
        } else {
            actionId = 1;
        }
        Logger.debug(TAG, "processScreenShareClick actionId: {0}", actionId);

        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(actionId);
        action.ifPresent(actionHandler -> actionHandler.requestPermission(
            () -> WhiteboardManager.getInstance().closeWithCallback(
                () -> ScreenShareManager.getInstance().startShare()),
            traceContent -> {
                if (AppCommonUtils.isCurrentCommunicateId(traceContent.getCommunicationId())) {
                    ToastUtils.showShortToastRes(2131820697);
                } else {
                    ToastUtils.showShortToastRes(2131820984);
                }
            }));
    }

    private void processCameraShareClick() {
        // The external-device flag is cleared even when an open whiteboard then blocks the click.
        // Role 3 uses action handler 4; every other role uses handler 3.
        ExtDevManageUtils.setFlag(false);
        if (ShareUtils.checkWhiteboardOpened()) {
            return;
        }

        int appRole = 3;
        int userRole = UserRoleManager.getInstance().getShareRole();
        boolean isVirtualStream = (userRole == 3);
        if (isVirtualStream) {
            appRole = 4;
        }
        Logger.debug(TAG, "processCameraShareClick actionId: {0}", appRole);

        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(appRole);
        action.ifPresent(actionHandler -> actionHandler.requestPermission(() -> {
                WhiteboardManager.getInstance().closeWithCallback(this::clickCameraShare);
            }, traceContent -> {
                if (AppCommonUtils.isCurrentCommunicateId(traceContent.getCommunicationId())) {
                    ToastUtils.showShortToastRes(2131820697);
                } else {
                    ToastUtils.showShortToastRes(2131820984);
                }
            }));
    }

    /**
     * Roles 0 and 1 start a camera share. Roles 2, 4 and 6 need admin role 1 to get the confirm
     * dialog; otherwise they get a toast and handler 3 is finished. Role 3 stops the camera share,
     * and unknown roles finish handler 3.
     */
    private void clickCameraShare() {
        int userRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "clickCameraShare userRole: {0}", userRole);
        switch (userRole) {
            case 0:
            case 1:
                ShareReport.getInstance().addShareStartTime();
                ShareScreenAndCameraHelper.getInstance().startCameraShare();
                break;
            case 2:
            case 4:
            case 6:
                if (UserRoleManager.getInstance().getAdminRole() == 1) {
                    ShareScreenAndCameraHelper.getInstance().showConfirmShareDialog(START_SHARE_EXT_CAMERA);
                } else {
                    ToastUtils.showShortToast(ApplicationUtil.getApplication().getResources()
                        .getString(2131821023, UserRoleManager.getInstance().getRemoteCommId()));
                    Optional<ActionHandler> action = ActionFactory.getInstance().getAction(3);
                    action.ifPresent(ActionHandler::finishAction);
                }
                break;
            case 3:
                ShareReport.getInstance().addShareStopTime();
                ShareScreenAndCameraHelper.getInstance().stopCameraShare();
                break;
            default:
                Logger.error(TAG, "clickCameraShare unknown userRole: {0}", userRole);
                Optional<ActionHandler> action = ActionFactory.getInstance().getAction(3);
                action.ifPresent(ActionHandler::finishAction);
                break;
        }
    }

    /**
     * 处理挂断事件
     */
    private void processHandUp() {
        // The quit dialog is shown only after any open whiteboard has closed.
        WhiteboardManager.getInstance().closeWithCallback(() -> {
            handUpManager.showQuitDialog();
        });
    }

    /**
     * 展示邀请对方添加联系人的提示框
     */
    private void showInviteContactDialog() {
        Logger.debug(TAG, "enter show inviteOtherOneAddContact");
        // Only one dialog is shown at a time. The dialog theme is looked up by name at run time,
        // and the overlay window type lets the dialog show from the application context.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            Logger.debug(TAG, "mNoticeDialog is showing");
            return;
        }
        int dialog = ApplicationUtil.getApplication().getResources().
                getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                        null, null);
        String commuId = UserRoleManager.getInstance().getRemoteCommId();

        String message = String.format(Locale.ROOT, ApplicationUtil.getApplication().getResources().
                getString(2131820880), commuId);

        AlertDialog.Builder noticeDialogBuilder;
        noticeDialogBuilder = new AlertDialog.Builder(ApplicationUtil.getApplication(), dialog)
                .setTitle("").setMessage(message).
                setPositiveButton(ApplicationUtil.getApplication().getString(2131820740),
                        (dialogInterface, which) -> dialogInterface.dismiss()).
                setNegativeButton("", (dialogInterface, which) -> dialogInterface.dismiss());
        noticeDialogBuilder.setCancelable(false);
        noticeDialog = noticeDialogBuilder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(noticeDialog.getWindow())
                .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        noticeDialog.show();
        Logger.debug(TAG, "exit show inviteOtherOneAddContact");
    }

    /**
     * 断开连接后关闭通话界面
     */
    private void endCallAndFinish() {
        // Used for busy and untrusted-caller causes: clears the call status, closes the dialing
        // screen and removes the waiting view.
        VoipCallManager.getInstance().clearCallStatus();
        RemoteAssistantCallActivity.finishActivity();
        ToolViewManager.getInstance().removeCallWaitingView();
    }

    /**
     * 释放所有资源
     */
    private void releaseAllResources() {
        // Releases the virtual media source, the stream and role state, the whiteboard permission
        // and the call UI. It then finishes the main activity and leaves annotation.
        MediaCenter.dispatchMessage(MediaType.VIRTUAL, "Release");
        StreamManager.getInstance().reset();
        UserRoleManager.getInstance().reset();
        if (GuideViewManager.getInstance().isShowing()) {
            GuideViewManager.getInstance().release();
        }
        RwbController.getInstance().clearPermission();
        CallUiManager.getInstance().release();
        RemoteAssistantMainActivity.finishActivity();
        HandwritingHelper.getInstance().resetRemoteWhiteBoardType();
        HandwritingHelper.getInstance().exitAnnotation();
    }

    /**
     * 请求客户端释放通话所有资源
     */
    public void releaseCallResources() {
        // The timer and EventBus are stopped first, so no tick or key event arrives during
        // teardown. The posted runnable is not touched by the removeMessages calls, which match
        // only messages sent with those codes.
        stopCallTimer();
        unregisterEventBus();
        handUpManager.dismissQuitDialog();
        InviteShareManager.getInstance().release();
        if (mHandler != null) {
            mHandler.post(() -> {
                ShareScreenAndCameraHelper.getInstance().resetShareState();
                AdminApplyHelper.getInstance().dismissDialog();
            });
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler.removeMessages(UPDATE_CALL_DURATION);
            mHandler.removeMessages(6);
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
        }
        ScreenShareManager.getInstance().release();
        cameraShareManager.clearPendingShare();
        PortraitCameraManager.getInstance().release();
        ExtendCameraManager.getInstance().resetCameraOpened();
    }

    /**
     * 挂断处理
     */
    private void processHangUp() {
        // The whiteboard state is released first, then the call resources, then the pop-up camera.
        // Audio returns to the speaker and the call status is cleared 500 ms later on mHandler.
        // The extended camera closes on a pool thread, and ActivityTracker.finishAll runs last.
        unregisterEventBus();
        WhiteboardManager.getInstance().release();
        WhiteboardBusinessHandler.getInstance().release();
        RwbController.getInstance().resetWhiteboardState();
        releaseCallResources();
        PopUpCameraManager.getInstance().enablePopUpCamera(false);
        if (mHandler != null) {
            mHandler.postDelayed(() -> {
                RemoteAssistantToolUtils.getInstance().applyAudioState(true);
                VoipCallManager.getInstance().clearCallStatus();
            }, 500L);
        }
        releaseAllResources();
        returnOnDisconnect();
        ZoomEngine.getInstance().unregisterHandwritingListeners();
        Logger.info(TAG, "hang up shareRole: {0}", UserRoleManager.getInstance().getShareRole());
        ThreadPoolHelper.getInstance().execute(() -> ExtendCameraManager.getInstance().closeCamera());
        ActivityTracker.finishAll();
    }

    /**
     * 挂断后返回对应页面
     */
    private void returnOnDisconnect() {
        Logger.debug(TAG, "returnOnDisconnect strat");
        // Three outcomes. If the app is in the background on the screen-permission page, the main
        // activity is brought forward with a flag and that page is closed. Else, if the home
        // fragment is attached, the home activity returns with its saved fragment type. Otherwise
        // nothing opens.
        if (!ActivityLifecycleHandler.isInForeground() && ActivityLifecycleHandler.isInScreenPermissionActivity()) {
            Intent intent = new Intent(ApplicationUtil.getApplication(), RemoteAssistantMainActivity.class);
            intent.putExtra("disconnect_finish_on_permission", true);
            SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), intent);
            ScreenPermissionActivity.finishMyself();
        } else if (HomeFragment.getInstance().isAdded()) {
            Intent intent = new Intent(ApplicationUtil.getApplication(), HomeActivity.class);
            intent.putExtra("fragment_type",
                SharedPreferencesUtil.getIntOrZero(ApplicationUtil.getApplication(), "fragment_type"));
            SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), intent);
        } else {
            Logger.debug(TAG, "no need return home");
        }
    }

    /**
     * Only clears the pending share held by the camera helper.
     */
    public void pauseCameraShare() {
        cameraShareManager.clearPendingShare();
    }

    /**
     * Shows the quit dialog again.
     */
    public void cancelHandUp() {
        handUpManager.showQuitDialog();
    }

    /**
     * 打开主页面
     */
    public void startApp() {
        // Brings the main activity forward through SafeUtil from the application context.
        Logger.debug(TAG, "startApp");
        Intent intent = new Intent(ApplicationUtil.getApplication(), RemoteAssistantMainActivity.class);
        SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), intent);
        Logger.info(TAG, "start RemoteAssistantMainActivity");
    }

    /**
     * 开始记录通话时间
     */
    public void startCallTimer() {
        Logger.info(TAG, "startCallTimer");
        // Any earlier timer is cancelled first, so two timers never tick at once.
        stopCallTimer();
        // 开启定时器，更新通话时间显示
        callTimer = new Timer();
        callDuration = 0;
        // Fires at once and then every 1000 ms on the Timer thread. Each tick asks the main-thread
        // handler to add one second, so callDuration counts the ticks delivered: after the third
        // tick it is 3. Each tick also refreshes the toolbar popup position.
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (disconnected) {
                    Logger.debug(TAG, "has disconnected ");
                    return;
                }
                mHandler.sendEmptyMessage(UPDATE_CALL_DURATION);
                CallUiManager.getInstance().onCallEnd();
                ToolMenuManager.getInstance().updatePopupWindowPosition();
                // When the session has become invalid, disconnected stops later ticks and a
                // disconnect with cause 3 runs on the UI thread. Cause 3 makes
                // handleDisconnectCause show its own delayed toast instead of the generic one.
                if (!CallHelper.getInstance().isCurrentSessionValid()) {
                    Logger.debug(TAG, "current session is invalid ");
                    disconnected = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("disconnectCause", 3);
                    bundle.putString("disconnectCauseDes",
                        ApplicationUtil.getApplication()
                            .getResources().getString(2131820862));
                    // 会话已失效时主动走断开流程
                    UiThreadUtils.runOnUiThread(() -> {
                        onCallDisconnected(bundle);
                    });
                }
            }
        }, 0L, 1000L);
    }

    /**
     * 停止计时
     */
    public void stopCallTimer() {
        // Repeated calls after the first return early, because the field is cleared after cancel.
        Logger.info(TAG, "stopCallTimer");

        if (callTimer == null) {
            Logger.debug(TAG, "mCallTimer is null");
            return;
        }
        callTimer.cancel();
        callTimer = null;
    }

    /**
     * 通话断开处理
     *
     * @param bundle 断开信息
     */
    public void onCallDisconnected(Bundle bundle) {
        // The 0x907 key is posted before anything is released. EventBus stays registered only
        // while a call is active with whiteboard content loaded, so this proxy keeps receiving
        // events while the whiteboard is being closed.
        EventBus.getDefault().post(new KeyValue("0x907"));
        if (!UserRoleManager.getInstance().isCalling() || !WhiteboardManager.getInstance().isContentLoaded()) {
            unregisterEventBus();
        }
        releaseCommandListeners();
        FoldScreenDeviceInfoManager.reset();
        // Without a bundle, only the call status is cleared; the home-key and headset listeners
        // stay attached.
        if (bundle == null) {
            Logger.error(TAG, "onCallDisconnected -->bundle == null");
            VoipCallManager.getInstance().clearCallStatus();
            return;
        }
        CallMenuConfigManager.getInstance().resetItems();

        releaseHomeKeyListener();
        HiClassHeadsetPlugObserver.getInstance().removeListener(headsetReceiver);
        HiClassHeadsetPlugObserver.getInstance().destroy();

        // Cause 7 ends the call here. Otherwise, with no active call, endCallWithCause returns to
        // the start. With an active call, the foreground service stop is scheduled, the whiteboard
        // closes and processHangUp then runs.
        if (handleDisconnectCause(bundle)) {
            return;
        }

        if (!UserRoleManager.getInstance().isCalling()) {
            endCallWithCause(bundle);
            return;
        }
        ForegroundNotificationManager.getInstance().scheduleStopService();
        showDisconnectTipAndReturn();
        if (handUpManager != null) {
            handUpManager.unRegisterListener();
        }
        ScreenshotBusinessHandler.getInstance().release();
        ExtendCameraShareManager.getInstance().cancelAndReset();
        ExtendCameraManager.getInstance().setPromptPending(true);
    }

    private boolean handleDisconnectCause(Bundle bundle) {
        int disconnectCause = bundle.getInt("disconnectCause");
        // Returns true only for cause 7, which shows a dialog or one of two toasts, chosen by the
        // cause text, and ends the call. Causes 25, 3 and 15 show a delayed toast and suppress the
        // generic one; any other cause changes nothing.
        if (disconnectCause == 7) {
            String disconnectCauseDes = bundle.getString("disconnectCauseDes");
            if (TextUtils.equals(disconnectCauseDes, "NotInTheTrustList")) {
                showInviteContactDialog();
            } else if (TextUtils.equals(disconnectCauseDes, "DeviceIsInCalling")) {
                ToastUtils.showShortToastRes(2131821377);
            } else {
                Logger.debug(TAG, "The subscriber you dialed is busy");
                ToastUtils.showShortToastRes(2131821376);
            }
            endCallAndFinish();
            return true;
        } else if (disconnectCause == 25) {
            ToastUtils.showToastWithDelay(2131821356, 1000);
            needShowDisconnectToast = false;
        } else if (disconnectCause == 3 || disconnectCause == 15) {
            ToastUtils.showToastWithDelay(2131820862, 1000);
            needShowDisconnectToast = false;
        } else {
            Logger.warn(TAG, "do nothing");
            return false;
        }
        return false;
    }

    /**
     * Uses the one-shot flag: the generic toast shows when no cause toast was shown; otherwise the
     * flag is set back to true. The whiteboard is closed with a message text, and processHangUp
     * runs as the close callback.
     */
    private void showDisconnectTipAndReturn() {
        if (needShowDisconnectToast) {
            ToastUtils.showToastWithDelay(2131820660, 1000);
        } else {
            needShowDisconnectToast = true;
        }
        WhiteboardManager.getInstance().close(ApplicationUtil.getApplication().getResources().getString(
            2131820863), this::processHangUp);
    }

    /**
     * 无通话，远端放弃通话，返回桌面
     */
    private void endCallWithCause(Bundle bundle) {
        // Call and role state are cleared before the cause is read. Causes 13 and 24 leave a
        // pending callback, and only cause 13 attaches a toast runnable. Any other cause clears
        // the callback and shows the bundle's desc text.
        Logger.info(TAG, "current is not in calling");
        VoipCallManager.getInstance().clearCallStatus();
        UserRoleManager.getInstance().reset();
        int disconnectCause = bundle.getInt("disconnectCause");
        if (disconnectCause == 13 || disconnectCause == 24) {
            CallRelatedBusinessHelper.setPendingCallback(true,
                (disconnectCause != 13) ? null : () -> {
                Logger.debug(TAG, "checkHwAccountChangePassword success");
                ToastUtils.showLongToastText(ApplicationUtil.getApplication()
                    .getResources().getString(2131821357));
            });
        } else {
            CallRelatedBusinessHelper.setPendingCallback(false, null);
            ToastUtils.showShortToast(bundle.getString("desc"));
        }
        RemoteAssistantCallActivity.finishActivity();
        RemoteAssistantAnswerActivity.finishActivity();
        ToolViewManager.getInstance().removeCallWaitingView();
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    public void setPendingAction(String action) {
        pendingAction = action;
    }

    /**
     * Seconds counted so far by the timer ticks handled on the main thread.
     */
    public int getCallDuration() {
        return callDuration;
    }

    /**
     * Prefers the current real display metrics and falls back to the size stored by
     * initDeviceInfo.
     */
    public int getScreenWidth() {
        if (ScreenInfoUtils.getRealDisplayMetrics().isPresent()) {
            return ScreenInfoUtils.getRealDisplayMetrics().get().widthPixels;
        }
        return screenWidth;
    }

    public int getScreenHeight() {
        if (ScreenInfoUtils.getRealDisplayMetrics().isPresent()) {
            return ScreenInfoUtils.getRealDisplayMetrics().get().heightPixels;
        }
        return screenHeight;
    }

    public boolean isFrontendVisible() {
        return frontendVisible;
    }

    /**
     * 点击白板
     */
    private void clickWhiteboard(String tips) {
        // ENABLED picks action 8 and ENABLE picks action 7; any other state returns without doing
        // anything. The chosen number is also stored as the call tool height, which
        // resetWhiteboardStatus later finishes.
        int appRole;
        if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.ENABLED) {
            appRole = 8;
        } else if (WhiteboardManager.getInstance().getRichState() != RichWhiteBoardState.ENABLE) {
            Logger.debug(TAG, "clickWhiteboard status error.");
            return;
        } else {
            appRole = 7;
        }
        whiteboardManager.setCallToolHeight(appRole);
        // A copy is needed because appRole is assigned in several branches and so cannot be
        // captured by the lambda.
        int tempRole = appRole;
        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(appRole);
        action.ifPresent(actionHandler -> actionHandler.requestPermission(() -> {
            Logger.debug(TAG, "get open_whiteboard action accept");
            pendingAction = "";
            // When permission is granted, sharers confirm in a dialog and their role is checked
            // again, and a screen sharer enters directly. Any other role finishes the action.
            if (UserRoleManager.getInstance().isSharingState()) {
                ShareScreenAndCameraHelper.getInstance().showRequestDifficultDialog(
                    () -> recheckRoleAndEnter(tips));
            } else if (UserRoleManager.getInstance().isScreenSharer()) {
                enterWhiteboardProcess(tips);
            } else {
                Logger.warn(TAG, "clickWhiteboard invalid user share role");
                performAction(tempRole, true);
            }
        }, traceContent -> {
            ToastUtils.showShortToastRes(2131820697);
            Logger.debug(TAG, "get open_whiteboard action reject");
        }));
    }

    /**
     * 点击历史白板
     */
    final void toggleWhiteboardHistory() {
        Logger.info(TAG, "toggleWhiteboardHistory::");
        RichWhiteBoardState richWhiteBoardState = whiteboardManager.getRichState();
        // DISABLE and UNKNOWN finish action 7 and stop. ENABLE and ENABLED both open the history
        // screen; any other state finishes the action stored as the call tool height.
        if (richWhiteBoardState == RichWhiteBoardState.DISABLE
            || richWhiteBoardState == RichWhiteBoardState.UNKNOWN) {
            Logger.warn(TAG, "Toggle whiteboard is disabled");
            performAction(7, true);
            return;
        }

        if (richWhiteBoardState == RichWhiteBoardState.ENABLE) {
            // 白板可点击，且未被打开，可以去申请白板
            openWhiteboardHistory();
        } else if (richWhiteBoardState == RichWhiteBoardState.ENABLED) {
            openWhiteboardHistory();
        } else {
            resetWhiteboardStatus();
            Logger.warn(TAG, "Toggle whiteboard to disabled");
        }
    }

    private void clickHistoryWhiteboard() {
        // Uses action 7 and collapses the toolbar before asking. When permission is granted,
        // pendingAction marks the history request; a loaded whiteboard is closed first, otherwise
        // the history flow starts at once. A rejection restores the video and the toolbar.
        Logger.info(TAG, "clickHistoryWhiteboard::");
        String tips = CLICK_HISTORY_DIFFICULT;
        whiteboardManager.setCallToolHeight(7);
        CallUiManager.getInstance().collapseToolbarState(true);
        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(7);
        action.ifPresent(actionHandler -> actionHandler.requestPermission(() -> {
            pendingAction = ACTION_HISTORY_DIFFICULT;
            Logger.info(TAG, "clickHistoryWhiteboard::doAction  isOpened:{0}",
                whiteboardManager.isContentLoaded());
            if (whiteboardManager.isContentLoaded()) {
                whiteboardManager.closeWithCallback(null);
            } else {
                clickHistoryRwb(tips);
            }
        }, traceContent -> {
            ToastUtils.showShortToastRes(2131820697);
            Logger.debug(TAG, "get open_whiteboard action reject");
            CallUiManager.getInstance().showVideoAndToolbar();
        }));
    }

    /**
     * 白板关闭后的处理
     */
    private void closeWhiteboardByMessage() {
        Logger.debug(TAG, "enter closeWhiteboardByMessage");
        // A pending history request is replayed by finishing action 7 and running
        // clickHistoryWhiteboard again. This is skipped while a disconnect is pending, so the
        // hang-up below still runs.
        if (ACTION_HISTORY_DIFFICULT.equals(pendingAction)) {
            // 模拟点击历史白板
            if (!pendingDisconnect.get()) {
                performAction(7, true);
                pendingAction = "";
                clickHistoryWhiteboard();
                return;
            }
        }
        // The normal close path, in order: the exit message, an icon refresh, handwriting state 1,
        // the pending share or hang-up action, any deferred hang-up, a reset of permission and
        // state, and finishing action 8.
        RwbMessage.sendExitWhiteboard();
        onWhiteboardStatusChange();
        HandwritingHelper.getInstance().changeState(1);
        openShareScreenOrNot(pendingAction);
        processDelayedDisconnect();
        RwbController.getInstance().clearPermission();
        RwbController.getInstance().resetWhiteboardState();
        performAction(8, false);
    }

    private void openShareScreenOrNot(String action) {
        // Replays a share or hang-up request that waited for the whiteboard to close.
        // pendingAction is always cleared afterwards, including for unknown values.
        Logger.debug(TAG, "openShareScreenOrNot\uff1ashareRole={0}", UserRoleManager.getInstance().getShareRole());
        switch (action) {
            case "click_share_screen":
                ScreenShareManager.getInstance().startShare();
                break;
            case "click_share_camera":
                clickCameraShare();
                break;
            case CLICK_HAND_UP:
                handUpManager.showQuitDialog();
                break;
            default:
                Logger.debug(TAG, "the message : {0}", action);
                break;
        }
        pendingAction = "";
    }

    private void processDelayedDisconnect() {
        // getAndSet clears the flag as it reads it, so a pending hang-up runs at most once.
        if (pendingDisconnect.getAndSet(false)) {
            Logger.info(TAG, "delayProcessDisconnect");
            processHangUp();
        }
    }

    private boolean prepareToggleWhiteboard() {
        // Works only in the ENABLE state. When no share type was saved, the controller opens a
        // whiteboard first. Roles 3 and 5 stop their camera stream, switch to screen share and
        // become role 1. Roles 2, 4 and 6 open screen share and return true, which makes
        // beginWhiteboard skip the toggle.
        if (whiteboardManager.getRichState() != RichWhiteBoardState.ENABLE) {
            return false;
        }
        if (RwbRecoverShareImp.getInstance().getSavedShareType() == ShareType.NONE) {
            RwbController.getInstance().openWhiteboard();
        }
        int userRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "prepareToggleWhiteboard userRole: {0}", userRole);
        if (userRole == 3) {
            ExtendCameraManager.getInstance().setEncoderEnable(false);
            StreamManager.getInstance().stopPublish(Collections.singletonList("extendCameraStream"));
            resetShareIcons();
            UserRoleManager.getInstance().setShareRole(1);
        } else if (userRole == 5) {
            PopUpCameraManager.getInstance().setEncoderEnabled(false);
            StreamManager.getInstance().stopPublish(Collections.singletonList("popUpCameraStream"));
            resetShareIcons();
            UserRoleManager.getInstance().setShareRole(1);
        } else if (userRole == 2 || userRole == 4 || userRole == 6) {
            ScreenShareManager.getInstance().openScreenShare(true);
            return true;
        } else {
            Logger.debug(TAG, "Ignore the user role = {0}", userRole);
        }
        return false;
    }

    private void beginWhiteboard(String tips) {
        // After preparation, the tips key picks a new or a history whiteboard; an unknown key
        // finishes the stored action.
        if (!prepareToggleWhiteboard()) {
            if (CLICK_DIFFICULT.equals(tips)) {
                // 开始白板会话
                toggleWhiteboard();
            } else if (CLICK_HISTORY_DIFFICULT.equals(tips)) {
                // 开始历史白板会话
                toggleWhiteboardHistory();
            } else {
                resetWhiteboardStatus();
                Logger.debug(TAG, "beginWhiteboard type:{0}", tips);
            }
        }
    }

    /**
     * 打开历史白板Activity,传递的isTopAcitvity参数标识白板历史Activity是否处于顶层。
     */
    private void openWhiteboardHistory() {
        // Clears pendingAction, keeps a loaded whiteboard's reversed background and marks the
        // whiteboard ENABLED. It then starts the history activity, telling it whether the app was
        // in front.
        Logger.info(TAG, "openWhiteboardHistory::");
        pendingAction = "";
        if (whiteboardManager.isContentLoaded()) {
            whiteboardManager.retainReverseBg();
        }
        RwbMessage.sendEnterWhiteboard();
        HandwritingHelper.getInstance().changeState(0);
        setWhiteboardStatus(RichWhiteBoardState.ENABLED);
        Context context = ApplicationUtil.getApplication().getApplicationContext();
        Intent intent = new Intent(context, WhiteBoardHistoryActivity.class);
        boolean topActivity = !ProcessUtils.isAppInBackground(context);
        intent.putExtra("isTopAcitvity", topActivity);
        SafeUtil.startActivitySafely(intent, context);
        HiView.report(new HiEvent(992200096).putAppInfo(context));
    }

    /**
     * 检查白板状态后开启白板
     */
    private void enterWhiteboardProcess(String tips) {
        // The ENABLED state starts at once. Otherwise the controller is asked first; on failure, a
        // toast and an action reset follow and the video and toolbar are restored.
        if (WhiteboardManager.getInstance().getRichState() == RichWhiteBoardState.ENABLED) {
            Logger.debug(TAG, "enterWhiteboardProcess rwb status is clicked");
            ToolViewManager.getInstance().checkPadLayout();
            beginWhiteboard(tips);
        } else {
            RwbController.getInstance().tryStartWhiteboard(() -> {
                Logger.debug(TAG, "getDifficult success");
                ToolViewManager.getInstance().checkPadLayout();
                beginWhiteboard(tips);
            }, () -> {
                Logger.debug(TAG, "enterWhiteboardProcess fail");
                ToastUtils.showLongToast(2131821080);
                resetWhiteboardStatus();
                CallUiManager.getInstance().showVideoAndToolbar();
            });
        }
    }

    /**
     * 点击历史白板
     */
    private void clickHistoryRwb(String tips) {
        // Uses the same role rules as the granted branch of clickWhiteboard, except that an
        // invalid role also restores the video and toolbar and finishes action 7.
        Logger.info(TAG, "clickHistoryRwb::{0}", tips);
        if (UserRoleManager.getInstance().isSharingState()) {
            ShareScreenAndCameraHelper.getInstance().showRequestDifficultDialog(
                () -> recheckRoleAndEnter(tips));
        } else if (UserRoleManager.getInstance().isScreenSharer()) {
            enterWhiteboardProcess(tips);
        } else {
            Logger.warn(TAG, "clickHistoryRwb invalid user share role");
            CallUiManager.getInstance().showVideoAndToolbar();
            performAction(7, true);
        }
    }

    private void resetWhiteboardStatus() {
        // Finishes the action whose number was last stored as the call tool height; only 7 or 8
        // are stored in this class.
        performAction(whiteboardManager.getCallToolHeight(), true);
    }

    /**
     * 重新校验角色并打开白板
     */
    private void recheckRoleAndEnter(String tips) {
        // The role is checked again after the dialog because it may have changed while the dialog
        // was open. A lost share role shows a toast and restores the toolbar.
        if (UserRoleManager.getInstance().isSharingState()) {
            enterWhiteboardProcess(tips);
        } else {
            ToastUtils.showLongToast(2131821080);
            Logger.warn(TAG, "recheckRoleAndEnter invalid user share role");
            resetWhiteboardStatus();
            CallUiManager.getInstance().showVideoAndToolbar();
        }
    }

    /**
     * With finish true, finishAction is called; with false, finishActionRole(true) is called.
     * Numbers with no handler do nothing.
     */
    void performAction(int actionId, boolean finish) {
        Optional<ActionHandler> action = ActionFactory.getInstance().getAction(actionId);
        action.ifPresent(actionHandler -> {
            if (finish) {
                actionHandler.finishAction();
            } else {
                actionHandler.finishActionRole(true);
            }
        });
    }

    /**
     * 白板功能可用
     */
    public void enableWhiteboard() {
        // A no-op before a call creates mHandler; the state change itself is posted to the main
        // thread.
        Logger.debug(TAG, "enableWhiteboard");
        if (mHandler != null) {
            mHandler.post(() -> setWhiteboardStatus(RichWhiteBoardState.ENABLE));
        }
    }

    /**
     * 白板功能不可用
     */
    public void disableWhiteboard() {
        Logger.debug(TAG, "disableWhiteboard");
        if (mHandler != null) {
            mHandler.post(() -> setWhiteboardStatus(RichWhiteBoardState.DISABLE));
        }
    }

    /**
     * Passes the accepted camera share to the helper and reports the share start delay.
     */
    public void stopShareAndRecord() {
        cameraShareManager.onCameraShareAccept();
        ShareReport.getInstance().reportShareStartDelay();
    }

    public void startExtendCamera() {
        cameraShareManager.onCameraOpened();
    }

    public void requestCameraPermission() {
        cameraShareManager.requestCameraPermission();
    }

    public void startPopUpCamera() {
        popUpCameraManager.openCameraShare();
    }

    /**
     * Annotation starts: the call toolbar and portrait give way to the handwriting view.
     */
    public void enterAnnotationMode() {
        CallUiManager.getInstance().onHandwritingOpen();
    }

    /**
     * Annotation ends: the call toolbar and portrait come back.
     */
    public void exitAnnotationMode() {
        CallUiManager.getInstance().showVideoAndToolbar();
    }

    /**
     * 准备反转白板，延迟后进行截屏
     */
    public void prepareReverseWhiteboard() {
        // Requires mHandler from a connected call. The toolbar collapses first, and the reverse
        // starts 35 ms later with a callback object that wraps this proxy.
        Logger.debug(TAG, "prepareReverseWhiteboard");
        CallUiManager.getInstance().collapseToolbarState(false);
        mHandler.postDelayed(() -> {
            Logger.debug(TAG, "doTakeReversalScreenshot start");
            WhiteboardManager.getInstance().startReverse(new RemoteAssistantMainProxyCallback(this));
        }, REVERSE_SCREENSHOT_DELAY);
    }

    /**
     * 恢复白板
     */
    public void recoverWhiteboard() {
        if (whiteboardManager.isContentLoaded()) {
            whiteboardManager.show();
        }
    }

    public void setWhiteboardStatus(RichWhiteBoardState state) {
        Logger.debug(TAG, "setWhiteboardStatus：state={0}", state);
        // Needs the handler, a state and the manager. The state is stored at once and the icon
        // update is posted. Example: ENABLE sets the click_difficult icon to ENABLE's state value.
        if (mHandler != null && state != null && whiteboardManager != null) {
            whiteboardManager.setRichState(state);
            mHandler.post(() -> ToolMenuManager.getInstance()
                .changeIconStatus(CLICK_DIFFICULT, state.getStateValue()));
        } else {
            Logger.warn(TAG, "setWhiteboardStatus --> params is invalid");
        }
    }

    @Override
    public void onShareRoleChanged(int role) {
        // isDual is true only for roles 2 to 6 and only when the handler exists. It is passed as
        // force, so the whiteboard icon is reset even when the whiteboard is visible.
        boolean isDual = role != 2 && role != 3 && role != 4 && role != 5 && role != 6
            ? false : isHandlerReady(role);
        if (role == 0) {
            // A share that ends clears any hide command, so the next share shows the remote view.
            CallUiManager.getInstance().setVideoVisible(true);
        }
        updateWhiteboardIcons(role, isDual, true);
        CallUiManager.getInstance().dismissFloatingView();
        // The share icon is 2 when the other side is sharing and 1 otherwise; the orientation is
        // updated last.
        ToolMenuManager.getInstance().changeIconStatus(
            "click_share", !UserRoleManager.getInstance().isOtherShare() ? 1 : 2);
        CallUiManager.getInstance().updateScreenSize();
        setActivityOrientation();
    }

    private void updateWhiteboardIcons(int role, boolean force, boolean ignoredVisible) {
        // Rules in order: not being in a share disables; annotation with a fragment disables
        // unless ignoredVisible; unless forced, an ENABLED and visible whiteboard keeps its icon;
        // role 2 with an opened whiteboard disables. Otherwise the state becomes ENABLE only when
        // no whiteboard is open, and stays as it was when one is.
        if (!UserRoleManager.getInstance().isInShare()) {
            setWhiteboardStatus(RichWhiteBoardState.DISABLE);
            return;
        }
        if (remoteAssistantFragment != null
            && HandwritingHelper.getInstance().isAnnotating() && !ignoredVisible) {
            setWhiteboardStatus(RichWhiteBoardState.DISABLE);
            return;
        }
        if (!force) {
            boolean flag = whiteboardManager.getRichState() == RichWhiteBoardState.ENABLED;
            boolean visible = whiteboardManager.isVisible();
            if (flag && visible) {
                Logger.debug(TAG, "onWhiteboardStatusChange --> no need to reset tool bar icon");
                return;
            }
        }
        if (role == 2 && RwbController.getInstance().isWhiteboardOpened()) {
            setWhiteboardStatus(RichWhiteBoardState.DISABLE);
            return;
        }
        if (!RwbController.getInstance().isWhiteboardOpened()) {
            setWhiteboardStatus(RichWhiteBoardState.ENABLE);
        }
    }

    private void setActivityOrientation() {
        Logger.debug(TAG, "setActivityOrientation");
        // Skipped when handwriting supports rotation. Roles other than 0 and 1 lock landscape, and
        // roles 0 and 1 leave the orientation unspecified. The activity is read inside the UI task
        // because it may be gone by then.
        if (HandwritingHelper.getInstance().isRotateSupported()) {
            return;
        }
        final int orientation = getOrientation();
        Logger.debug(TAG, "setActivityOrientation, orientation:{0}", orientation);
        UiThreadUtils.runOnUiThread(() -> {
            Activity activity = mainActivity;
            if (activity != null) {
                activity.setRequestedOrientation(orientation);
            }
        });
    }

    private int getOrientation() {
        if (UserRoleManager.getInstance().getShareRole() != 0
            && UserRoleManager.getInstance().getShareRole() != 1) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Closes the quit dialog and, if it is showing, the invite dialog, then drops the reference so
     * the next invite dialog is built new.
     */
    void dismissNoticeDialog() {
        handUpManager.dismissQuitDialog();
        if (noticeDialog != null && noticeDialog.isShowing()) {
            Logger.debug(TAG, "dismissNoticeDialog: current dialog is showing.");
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }

    /**
     * 设置前台可视状态
     *
     * @param visible 是否可视
     */
    public void setFrontendVisible(boolean visible) {
        // Outside a share, the placeholder follows visibility at once. During a share the value is
        // only stored, and refreshFragmentView applies it when the share closes.
        frontendVisible = visible;

        if (!UserRoleManager.getInstance().isInShare()) {
            setFragmentVisible(frontendVisible);
        }
    }

    /**
     * Handler bound to the main looper. Code 11 sends the remote portrait command with false; code
     * 4 exits remote assistance and closes handwriting; UPDATE_CALL_DURATION advances the clock;
     * codes 6 to 8 go to ToolbarUtil. It reads the outer proxy's fields directly.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends StaticHandler<RemoteAssistantMainActivityProxy> {
        MessageHandler(RemoteAssistantMainActivityProxy owner, Looper looper) {
            super(owner, looper);
        }

        @Override
        public void handleOwnerMessage(RemoteAssistantMainActivityProxy owner, Message msg) {
            Logger.info(TAG, "handleMessage what: {0}", msg.what);
            int what = msg.what;
            switch (what) {
                case 11:
                    ToolViewManager.getInstance().sendRemotePortraitCommand(false);
                    break;
                case 4:
                    if (remoteAssistantFragment != null) {
                        remoteAssistantFragment.exitRemoteAssistant();
                    }
                    HandwritingHelper.getInstance().sendCloseMsg();
                    break;
                case UPDATE_CALL_DURATION:
                    // Pre-increment, so the first tick shows 1 second. The same text updates the
                    // toolbar and the notification, and the share state is synced on each tick.
                    String durationText = TimeFormatUtils.formatDuration(++callDuration);
                    CallUiManager.getInstance().showMessage(durationText);
                    ForegroundNotificationManager.getInstance().updateNotificationCallTime(durationText);
                    UserRoleManager.getInstance().regularSyncIsStartShare();
                    break;
                case 6:
                case 7:
                case 8:
                    ToolbarUtil.handleToolbarMessage(msg);
                    break;
                default:
                    Logger.info(TAG, "LocalHandler, handleMessage, msg.what : {0}", what);
                    break;
            }
        }
    }
}
