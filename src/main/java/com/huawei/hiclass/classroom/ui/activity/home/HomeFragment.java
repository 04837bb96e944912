/*
 * Runs the main screen: a bottom navigation bar with four tabs whose child fragments (contacts,
 * call log, whiteboard and screenshot records, settings) are each added once and then shown or
 * hidden inside the fragment container. Intent extras, saved state and navigation clicks all set
 * mCurrentSelectedIndex, which selectTab and initTabPage turn into a fragment switch through
 * TAB_TEXT_IDS. Connectivity broadcasts, login callbacks, call log query results and EventBus
 * messages lead to login retries, call log queries and red-dot badges on the tabs. Receivers and
 * the login listener are registered in onResume and removed in onPause. The hosting activity calls
 * handleNewIntent and the onHost* methods, and onHostDestroy also clears the shared instance that
 * getInstance hands out.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.businessdelivery.response.Resettable;
import com.huawei.hiclass.businessdelivery.response.Refreshable;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.android.app.HiView;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.login.LoginResultListener;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.caas.ComTokenRequest;
import com.huawei.hiclass.classroom.EduVoipApplication;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.kickout.DeviceKickedOutProcessor;
import com.huawei.hiclass.classroom.calllog.CallLogFragment;
import com.huawei.hiclass.classroom.common.call.CallStatusManager;
import com.huawei.hiclass.classroom.common.utils.ListUtils;
import com.huawei.hiclass.classroom.contact.ContactHelper;
import com.huawei.hiclass.classroom.contact.PortalFragment;
import com.huawei.hiclass.classroom.observer.NetworkReceiverManager;
import com.huawei.hiclass.classroom.privacy.ProtocolRequestHelper;
import com.huawei.hiclass.classroom.callback.Callback;
import com.huawei.hiclass.classroom.ui.activity.protocol.StartServiceActivity;
import com.huawei.hiclass.classroom.ui.fragment.SettingsFragment;
import com.huawei.hiclass.classroom.ui.view.ProtocolChangeDialog;
import com.huawei.hiclass.classroom.wbds.mgmt.WhiteBoardAndScreenShotRecordsFragment;
import com.huawei.hiclass.classroom.wbds.operator.RemoteRecordOperator;
import com.huawei.hiclass.classroom.wbds.operator.WhiteboardRecordOperator;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ScreenUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.NetworkManager;
import com.huawei.hiclass.common.utils.PhoneNumberUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.persist.model.EnContactInfo;
import com.huawei.hiclass.persist.model.PhoneBookRecord;
import com.huawei.hiclass.persist.dao.EnContactInfoUtil;
import com.huawei.hiclass.videocallshare.call.CallManager;
import com.huawei.hiclass.videocallshare.calllog.CallLogListener;
import com.huawei.hiclass.videocallshare.calllog.CallLogManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.common.NotificationHelper;
import com.huawei.hiclass.videocallshare.common.MissedCountListener;
import com.huawei.hiclass.videocallshare.util.DebugInfo;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    /**
     * A tab's position in this list is its index everywhere in the class: 0 contacts, 1 call log,
     * 2 whiteboard and screenshot records, 3 settings. Handlers, badges and navigation callbacks
     * use the literal indices 1 and 2, so reordering this list means updating those checks too.
     */
    private static final List<Integer> TAB_TEXT_IDS = Arrays.asList(R.string.contact_text, R.string.call_logs_text,
        R.string.white_board_menu_text, R.string.settings);

    /**
     * Created lazily by getInstance under lock and reset to null in onHostDestroy; volatile makes
     * that reset visible to other threads.
     */
    private static volatile HomeFragment mInstance;

    private static final Object lock = new Object();

    // 底部导航
    private HwBottomNavigationView hwBottomNavigationView;

    /**
     * Contacts tab fragment; callers null-check it and showPortalFragment recreates it when it is
     * null.
     */
    private PortalFragment mMyTeachersFragment = new PortalFragment();

    private View mRootView;

    // 通话记录Fragment
    private CallLogFragment mCallLogFragment = new CallLogFragment();

    // 白板和截图记录Fragment
    private WhiteBoardAndScreenShotRecordsFragment mWbsrMgmtFragment = new WhiteBoardAndScreenShotRecordsFragment();

    // 设置Fragment
    private SettingsFragment mSettingsFragment = new SettingsFragment();

    private ConnectivityManager connectivityManager;

    private LinearLayout contentContainer;

    /**
     * Child fragments already added to the child fragment manager. switchFragment checks this set
     * so a fragment is added only once and afterwards only hidden or shown.
     * refreshWhiteboardFragment checks it so sub-tab dots are not set on a fragment that has not
     * been added.
     */
    private final Set<Fragment> attachedFragments = new CopyOnWriteArraySet<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; the first call log query is
     * posted through it from CallStatusManager's ready callback.
     */
    private Handler mainHandler = new Handler();

    /**
     * -1 means no usable network. networkChangeReceiver treats a connection that arrives while the
     * value is -1 as a reconnect and queries the call log before updating it.
     */
    private int networkType = -1;

    /**
     * Set when a token login starts and cleared by the success, error and state-1 callbacks, so
     * repeated connectivity events do not start overlapping logins.
     */
    private boolean loginInProgress;

    private Fragment currentFragment = null;

    /**
     * False while initTabView rebuilds the navigation bar; refreshCallLogOnReselect reads it
     * before asking the bar whether the call log dot is showing.
     */
    private AtomicBoolean tabViewReady = new AtomicBoolean(false);

    /**
     * Set when the screen was opened from a missed-call notification. refreshCallLogOnSelect
     * consumes it with getAndSet, so only the first selection of the call log tab after that
     * intent forces a refresh.
     */
    private AtomicBoolean noAnswerRequested = new AtomicBoolean(false);

    private ContactHelper contactHelper;

    // 登陆回调
    private LoginResultListener loginCallback = new LoginResultListener() {
        // Clears the in-progress guard and posts a login_success KeyValue on EventBus;
        // handleMessageFromSocket in this class takes no action on that key.
        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "onLoginSuccess {0}", new DebugInfo());
            loginInProgress = false;
            EventBus.getDefault().post(new KeyValue<>("login_success"));
        }

        @Override
        public void onHeartBeatTimeout() {
            Logger.info(TAG, "onHeartBeatTimeout needReLogin mIsNetworkConnected : {0}", networkConnected);
        }

        @Override
        public void onLoginError(int error) {
            Logger.info(TAG, "onLoginFail errorCode = {0}", error);
            onLoginFailed();
        }

        @Override
        public void onLoginStatusChange(int loginState, int error) {
            Logger.info(TAG, "onLoginStateChange loginStatus: {0}, mIsNetworkConnected: {1}, reason: {2}", loginState,
                networkConnected, error);
            // Only state 1 ends the in-progress guard here; other states leave it set until a
            // success or error callback arrives.
            if (loginState == 1) {
                loginInProgress = false;
            }
        }
    };

    /**
     * Makes initConnectivityManager look up the system service and seed networkType only once for
     * each fragment instance.
     */
    private boolean connectivityInitialized = false;

    /**
     * Registered and removed together with networkChangeReceiver, and both react to the same
     * connectivity action. This one drives login recovery and the toast about a call moving to
     * mobile data.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                Logger.error(TAG, "parameter is null ");
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.debug(TAG, "NetworkReceiver action: CONNECTIVITY_ACTION");
                onNetworkChanged();
                handleCallNetworkChange();
            }
        }
    };

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.error(TAG, "registerNetworkListener:intent is null");
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The view reset and network-error toast happen only when both Wi-Fi-style and
                // mobile-data checks report no connection. Otherwise a reconnect from -1 first
                // queries the call log, then records the new type, then re-runs the protocol sign
                // steps.
                if (!NetworkManager.getInstance().isNetworkConnected()
                    && !NetworkManager.getInstance().isMobileDataConnected()) {
                    networkType = -1;
                    initHomeView();
                    ToastUtils.showLongToast(R.string.network_exception);
                } else {
                    if (connectivityManager != null) {
                        if (networkType == -1) {
                            queryCallLog(-1);
                        }
                        updateNetworkType(connectivityManager.getActiveNetworkInfo());
                    }
                    ensureServicesStarted();
                }
            }
        }
    };

    /**
     * Returning true marks every message as handled. Message 1800 is posted by
     * clearUnansweredNotification and re-queries the call log; 1801 is posted after a successful
     * query and clears missed-call notifications. Both act only while the call log tab (index 1)
     * is selected and the screen is unlocked, so nothing is cleared while the user cannot see the
     * list.
     */
    private Handler mCallLogHandler = new Handler(message -> {
        if (message == null) {
            return true;
        }
        switch (message.what) {
            case 1800:
                boolean isScreenLocked = ScreenUtil.isScreenLocked(HomeFragment.this.activity);
                Logger.debug(TAG, "MSG_DELETE_UNANSWER_NOTIFICATION, isScreenLocked = {0}", isScreenLocked);
                if (HomeFragment.this.mCurrentSelectedIndex == 1 && !isScreenLocked) {
                    queryCallLog(ConnectivityManager.TYPE_WIFI);
                }
                break;
            case 1801:
                isScreenLocked = ScreenUtil.isScreenLocked(HomeFragment.this.activity);
                Logger.debug(TAG, "MSG_ONLY_DELETE_UNANSWER_NOTIFICATION, isScreenLocked = {0}", isScreenLocked);
                if (HomeFragment.this.mCurrentSelectedIndex == 1 && !isScreenLocked) {
                    NotificationHelper.getInstance().cancelAllNoAnswerNotification();
                }
                break;
            default:
                Logger.debug(TAG, "mCallLogHandler handle default message");
        }
        return true;
    });

    private CallLogListener mCallLogListener = new CallLogListener() {
        @Override
        public void onQueryResult(boolean isSuccess) {
            Logger.debug(TAG, "[CallLogListener] onQueryCallLogFinished, isSucceed = {0}", isSuccess);
            // On success, open swipe menus close and message 1801 is scheduled 300 ms later to
            // clear missed-call notifications. A failure is only logged, as an error when no login
            // is active.
            if (isSuccess) {
                refreshCallLog();
                mCallLogHandler.sendEmptyMessageDelayed(1801, 300L);
            } else {
                if (!LoginCommIdManager.isLoggedIn()) {
                    Logger.error(TAG, "[CallLogListener] Query CallLog Filed, LoginStatus is not connected.");
                }
            }
        }

        @Override
        public void onModifyResult(boolean isSuccess) {
            Logger.debug(TAG, "[CallLogListener] onModifyCallLogFinished, isSucceed = {0}", isSuccess);
        }

        @Override
        public void onDeleteResult(boolean isSucceed, List<PhoneBookRecord> callLogRecords) {
            Logger.debug(TAG, "[CallLogListener] onDeleteCallLogFinished, isSucceed = {0}", isSucceed);
            // On success the deleted records are removed from the call log list. The failure toast
            // appears only when the call log tab is the one on screen.
            if (isSucceed) {
                Logger.debug(TAG, "refresh deleted callLog content.");
                mCallLogFragment.deleteCallLogs(callLogRecords);
            } else {
                if (mCurrentSelectedIndex == 1) {
                    ToastUtils.showShortToastRes(R.string.delete_data_error);
                }
            }
        }
    };

    /**
     * Any nonzero missed-call count lights the call log badge; a count of zero leaves the badge as
     * it is.
     */
    private MissedCountListener notificationListener = count -> {
        updateNoAnswerNotification(count);
    };

    private boolean networkConnected = false;

    private int mCurrentSelectedIndex = 0;

    /**
     * Host activity, captured in onCreateView when still null. Most methods use it without a null
     * check, so they rely on onCreateView having run first.
     */
    FragmentActivity activity;

    public HomeFragment() {

    }

    /**
     * Creates and starts the ContactHelper. onResume restarts it, onPause stops it, and onDestroy
     * stops and drops it.
     */
    private void initContactHelper() {
        if (activity == null) {
            Logger.error(TAG, "mActivity is null");
            return;
        }
        contactHelper = new ContactHelper(activity);
        contactHelper.start();
    }

    /**
     * 处理Intent数据
     */
    private void initIntentData() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            Logger.warn(TAG, "intent is null");
            return;
        }
        String from = SafeUtil.getSafeStringExtra(intent, "CALLLOG_FRAGMENT");
        // A launch from a missed-call notification forces the call log tab and sets
        // noAnswerRequested. Any other launch reads fragment_type, clamping out-of-range values: 7
        // lies outside the four tabs and becomes 0. Contacts dialogs are then dismissed unless the
        // start tab is contacts.
        if ("noAnswerCall".equals(from)) {
            Logger.debug(TAG, "click noanswer notification");
            mCurrentSelectedIndex = 1;
            noAnswerRequested.set(true);
        } else {
            mCurrentSelectedIndex = SafeUtil.getSafeIntExtra(intent, "fragment_type", 0);
            Logger.debug(TAG, "initIntentData::mCurrentSelectedIndex: {0}", mCurrentSelectedIndex);
            if (!ListUtils.isIndexInRange(TAB_TEXT_IDS, mCurrentSelectedIndex)) {
                mCurrentSelectedIndex = 0;
            }
            cleanInvalidDialog(mCurrentSelectedIndex);
        }
    }

    /**
     * Applies mCurrentSelectedIndex both to the shown fragment and to the checked navigation item.
     * It returns early for an invalid index or before the navigation view has been found.
     */
    private void initTabPage() {
        if (!ListUtils.isIndexInRange(TAB_TEXT_IDS, mCurrentSelectedIndex)) {
            return;
        }
        if (hwBottomNavigationView == null) {
            return;
        }
        Logger.debug(TAG, "initTabPage::mCurrentSelectedIndex: {0}", mCurrentSelectedIndex);
        switchTab(TAB_TEXT_IDS.get(mCurrentSelectedIndex));
        hwBottomNavigationView.setItemChecked(mCurrentSelectedIndex);
    }

    /**
     * 初始化底部Button
     */
    private void initTabView() {
        Logger.debug(TAG, "enter initTabView");
        // Cleared first, so reselect handling ignores the bar until the listener and checked item
        // are set again at the end of this method.
        tabViewReady.set(false);
        if (hwBottomNavigationView == null) {
            Logger.info(TAG, "hwBottomNavigationView is null");
            return;
        }
        if (CommonUtils.isTablet()) {
            hwBottomNavigationView.setOrientation(LinearLayout.VERTICAL);
        } else {
            hwBottomNavigationView.setOrientation(LinearLayout.HORIZONTAL);
        }
        hwBottomNavigationView.setBackground(new ColorDrawable(activity.getResources()
            .getColor(com.huawei.hiclass.resources.R.color.blue, null)));
        // Selecting a tab switches fragments and may refresh the call log list. Tab 2 clears the
        // whiteboard dot, refreshes pending record data and reports usage. Moving to any other tab
        // lights the whiteboard dot again if either saved whiteboard or screenshot flag is still
        // set.
        hwBottomNavigationView.setBottomNavListener(
            new com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView.BottomNavListener() {
            @Override
            public void onBottomNavItemSelected(MenuItem item, int selPos) {
                Logger.debug(TAG, "start onBottomNavItemSelected position={0}", selPos);
                selectTab(selPos);
                refreshCallLogOnSelect(selPos);
                if (selPos == 2) {
                    hideWhiteboardRedDot();
                    mWbsrMgmtFragment.refreshDataIfNeededWhenHasNewData();
                    reportTabUsage();
                } else {
                    showWhiteboardRedDot();
                }
            }

            @Override
            public void onBottomNavItemUnselected(MenuItem item, int pos) {
                Logger.debug(TAG, "start onBottomNavItemUnselected");
            }

            @Override
            public void onBottomNavItemReselected(MenuItem item, int pos) {
                // Reselecting re-runs selectTab and refreshes the call log only if its dot is
                // showing.
                Logger.debug(TAG, "start onBottomNavItemReselected");
                selectTab(pos);
                refreshCallLogOnReselect(pos);
            }
        });
        hwBottomNavigationView.setItemChecked(mCurrentSelectedIndex);
        tabViewReady.set(true);
        Logger.debug(TAG, "initTabView end");
    }

    /**
     * 查询协议状态，协议变更时弹窗提醒用户确认
     */
    private void checkProtocol() {
        ProtocolRequestHelper.queryAgreements(new Callback() {
            @Override
            public void onFirst() {
                // onFirst resets both protocol flags, so the next ensureServicesStarted
                // re-requests signing and re-uploads the record, and then shows the change dialog
                // on the UI thread. onSecond needs no action.
                SharedPreferencesUtil.setProtocolSignRecordUpload(BaseApplication.getAppContext(), false);
                SharedPreferencesUtil.setProtocolSignRequestSucceed(BaseApplication.getAppContext(), false);
                // 协议发生变更，需要弹窗提醒用户确认
                UiThreadUtils.runOnUiThread(() -> ProtocolChangeDialog.showProtocolChangeDialog(activity,
                    new ConfirmDialogCallback(HomeFragment.this)));
            }

            @Override
            public void onSecond() {
            }
        });
    }

    /**
     * Only closes swipe menus on the call log list; no data is reloaded here.
     */
    private void refreshCallLog() {
        Logger.debug(TAG, "refresh callLog content.");
        mCallLogFragment.closeSwipeItems();
    }

    private void initConnectivityManager() {
        if (connectivityInitialized) {
            return;
        }
        Object systemService = activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An absent or unexpected service leaves connectivityInitialized false, so a later
        // onCreateView tries again.
        if (!(systemService instanceof ConnectivityManager)) {
            return;
        }
        connectivityManager = (ConnectivityManager) systemService;
        updateNetworkType(connectivityManager.getActiveNetworkInfo());
        connectivityInitialized = true;
    }

    /**
     * Builds a small JSON payload and reports it under a fixed event id. For example, 3 remote
     * records, 5 local records and a total size of 1024 give {"wcnt":3,"pcnt":5,"tsize":1024}.
     * Locale.ROOT keeps the digits ASCII whatever the device locale is.
     */
    private void reportTabUsage() {
        final WhiteboardRecordOperator wbsOperator = new WhiteboardRecordOperator();
        final RemoteRecordOperator remoteOperator = new RemoteRecordOperator();
        int rsSize = RsFileUtils.getTotalFileSize(BaseApplication.getAppContext());
        int rsFileCount = remoteOperator.getRecordCount();
        int localFileCount = wbsOperator.getRecordCount();
        // 组装上报内容
        String contend = String.format(Locale.ROOT, "{\"wcnt\":%d,\"pcnt\":%d,\"tsize\":%d}", rsFileCount,
            localFileCount, rsSize);
        HiView.report(HiView.byContent(992200014,
            ApplicationUtil.getApplication(), contend));
    }

    /**
     * Each step runs only while its persisted flag is false, so repeated calls on every reconnect
     * do nothing once both flags are set. checkProtocol resets the flags when the agreements
     * change.
     */
    final void ensureServicesStarted() {
        if (!SharedPreferencesUtil.isProtocolSignRequestSucceed(activity)) {
            // 同步隐私协议状态
            ProtocolRequestHelper.requestSign();
        }
        if (!SharedPreferencesUtil.isProtocolSignRecordUpload(activity)) {
            ProtocolHelper.recordProtocolResult(activity, true);
        }
    }

    /**
     * Locks tablets to landscape and phones to portrait, to match the layout chosen in
     * onCreateView.
     */
    private void adjustOrientation() {
        if (CommonUtils.isTablet()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showCallLogRedDot() {
        Logger.debug(TAG, "enter showCallLogTabRedDot");
        updateBadge(true, 1);
    }

    /**
     * Shows the switch-to-mobile toast only when mobile data is connected and a call session
     * exists for the current call id.
     */
    private void handleCallNetworkChange() {
        if (!NetworkManager.getInstance().isMobileNetworkConnected()) {
            Logger.debug(TAG, "mobile network disconnect, no need handle.");
            return;
        }
        if (HwCallApi.getCallSessionById(CallManager.getInstance().getCurrentCall().getCallId()) == null) {
            Logger.debug(TAG, "hwCallSession is null, not in calling, no need handle.");
            return;
        }
        ToastUtils.showLongToast(R.string.switch_to_mobile_network);
    }

    /**
     * Lights the whiteboard badge when either the saved whiteboard flag or the saved screenshot
     * flag is set; this method never clears the badge.
     */
    private void showWhiteboardRedDot() {
        if (SharedPreferencesUtil.getWhiteBoardRedDotStatus()
            || SharedPreferencesUtil.getScreenshotRedDotStatus()) {
            updateBadge(true, 2);
        }
    }

    private void login() {
        Logger.debug(TAG, "start login");
        // A first sign-in sends the user to the service start screen. Otherwise a token login
        // starts unless one is already running. A sign-in error rebuilds the tab view.
        LoginCommIdManager.getInstance().requestHuaweiIdSignIn(hwId -> {
            if (LoginCommIdManager.getInstance().handleFirstLogin(hwId.getUid())) {
                Logger.info(TAG, "isFirstLogin success");
                startLoginActivity();
            } else if (loginInProgress) {
                Logger.info(TAG, "Login ing..., ignore");
            } else {
                loginInProgress = true;
                LoginCommIdManager.getInstance().checkComTokenAndLogin();
            }
        }, e -> {
            Logger.info(TAG, "isFirstLogin fail");
            initHomeView();
        });
    }

    private void tryLogin() {
        Logger.debug(TAG, "tryLogin...");
        // The checks run in order. A pending kicked-out notification consumes this attempt and
        // resets its flag. Then a false shouldShowProtocol sends the user to the start screen.
        // Finally, a login already in flight suppresses a second one.
        if (DeviceKickedOutProcessor.isNotificationShown()) {
            DeviceKickedOutProcessor.setNotificationShown(false);
            Logger.debug(TAG, "deal device kicked out");
            return;
        }
        if (!ProtocolHelper.shouldShowProtocol()) {
            Logger.info(TAG, "protocol not pass, can not login");
            startLoginActivity();
            return;
        }

        if (loginInProgress) {
            Logger.info(TAG, "Login ing..., ignore");
            return;
        }

        login();
    }

    private void updateContactList() {
        Logger.debug(TAG, "updateContactList");
        // Copies and sorts the contact list on a pool thread and passes the result to the contacts
        // fragment from that thread.
        ThreadPoolHelper.getInstance().execute(() -> {
            if (mMyTeachersFragment != null) {
                List<EnContactInfo> copyContactInfo = EnContactInfoUtil.copyContactInfos();
                mMyTeachersFragment.setContactData(EnContactInfoUtil.sortContactInfos(copyContactInfo));
            }
        });
    }

    private void registerDismissHomeReceiver() {
        String action = "dismissHome";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        Logger.debug(TAG, "registerReceiver");
    }

    private void clearUnansweredNotification() {
        // Runs only when missed calls are counted: cancels their notifications, then re-queries
        // the call log 300 ms later through message 1800.
        if (NotificationHelper.getInstance().getMissedCallCount() > 0) {
            NotificationHelper.getInstance().cancelAllNoAnswerNotification();
            mCallLogHandler.sendEmptyMessageDelayed(1800, 300L);
        }
    }

    private void onLoginFailed() {
        Logger.info(TAG, "login fail");
        // Clears the guard and the saved login trace id. A kicked-out prompt is shown when
        // shouldShowProtocol is false, and login_fail is posted in either case.
        loginInProgress = false;
        SharedPreferencesUtil.removeLoginTraceId(BaseApplication.getAppContext());
        if (!ProtocolHelper.shouldShowProtocol()) {
            // 弹出提示框提醒下线
            DeviceKickedOutProcessor processor = new DeviceKickedOutProcessor(activity);
            processor.notifyKickedOut();
        }
        EventBus.getDefault().post(new KeyValue<>("login_fail"));
    }

    /**
     * getInstance
     *
     * @return HomeFragment
     */
    public static HomeFragment getInstance() {
        // Both the check and the creation happen under lock, so concurrent callers share one
        // instance until onHostDestroy resets it.
        synchronized (lock) {
            if (mInstance == null) {
                mInstance = new HomeFragment();
            }
            return mInstance;
        }
    }

    private void startLoginActivity() {
        // Does nothing if the host is gone or finishing. Otherwise the NEW_TASK and CLEAR_TASK
        // flags make the start screen replace the current task, and this activity is then
        // finished.
        if (activity == null || activity.isFinishing()) {
            Logger.warn(TAG, "the home activity is finishing, do nothing.");
            return;
        }
        Intent intent = new Intent(activity, StartServiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SafeUtil.startActivitySafely(intent, activity);
        SafeUtil.finishSafely(activity);
    }

    private void onNetworkChanged() {
        // On reconnect without an account login, the user goes to the start screen and nothing
        // else runs. With an account but no active session, tryLogin runs. The tab view is rebuilt
        // only while the fragment is added.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.debug(TAG, "network breakdown!");
        } else {
            if (!LoginCommIdManager.getInstance().hasLogin()) {
                Logger.warn(TAG, "the hw account is not login, start StartServiceActivity");
                startLoginActivity();
                return;
            }
            Logger.debug(TAG, "network change and connected! networkType: {0}, isLoginSuccess:{1}",
                NetworkManager.getInstance().getNetworkType(), LoginCommIdManager.isLoggedIn());
            if (!LoginCommIdManager.isLoggedIn()) {
                tryLogin();
            }
            if (isAdded()) {
                initHomeView();
            }
            networkConnected = true;
        }
    }

    private void hideWhiteboardRedDot() {
        updateBadge(false, 2);
    }

    private void initAsyncViews() {
        Logger.debug(TAG, "enter AsyncLayoutInflater");
        // Builds the tab bar and queues a call log query that runs on mainHandler once
        // CallStatusManager is ready. It then loads contacts and restores the call log and
        // whiteboard dots from their saved flags.
        initHomeView();
        // 查询通话记录
        if (EduVoipApplication.getInstance() != null) {
            CallStatusManager.getInstance().runWhenReady(() -> mainHandler.post(() -> queryCallLog(-1)));
        }
        refreshContactsContent();
        // 检查通话记录页签是否需要显示小红点
        if (SharedPreferencesUtil.getCallLogRedDotStatus()) {
            showCallLogRedDot();
        }
        showWhiteboardRedDot();
    }

    /**
     * 接收EventBus消息
     *
     * @param messageEvent EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageFromSocket(KeyValue messageEvent) {
        // Every key first goes through handleRedDotEvent and is then mapped to an action id, so a
        // key handled by one switch is logged as unknown by the other. For example,
        // new_call_record lights the call log dot in handleRedDotEvent and then reaches the
        // default case here.
        Logger.info(TAG, "enter handleEventBusMessage");
        if (activity == null || messageEvent == null) {
            Logger.error(TAG, "mActivity or messageEvent is null");
            return;
        }
        String messageType = messageEvent.getKey();
        if (messageType == null) {
            Logger.error(TAG, "message is null");
            return;
        }
        Logger.info(TAG, "message type is {0}", messageType);
        handleRedDotEvent(messageType);
        int messageId = -1;
        switch (messageType) {
            case "0x901":
                messageId = 0;
                break;
            case "video_call_number_remove":
                messageId = 1;
                break;
            case "video_call_number_change":
                // 手机号发生变化时弹窗提示
                messageId = 2;
                break;
            case "video_call_contacts_change":
                // 联系人变化时刷新通话记录
                messageId = 3;
                break;
            case "myOwnDevices_change":
                messageId = 4;
                break;
            default:
                Logger.info(TAG, "unknown message");
        }
        // Ids 0 and 1 share the no-phone-number dialog. Id 2 needs a Bundle value and returns
        // without one. Ids 3 and 4 refresh call log rows, and id 3 also reloads contacts.
        switch (messageId) {
            case 0:
            case 1:
                LoginCommIdManager.getInstance().showNoPhoneNumberDialog(activity);
                break;
            case 2:
                Object messageObject = messageEvent.getValue();
                if (!(messageObject instanceof Bundle)) {
                    Logger.info(TAG, "object doesn't instanceof Bundle");
                    return;
                }
                showPhoneNumberChangeDialog((Bundle) messageObject);
                break;
            case 3:
                refreshContactsContent();
                mCallLogFragment.notifyDataChanged();
                break;
            case 4:
                mCallLogFragment.notifyDataChanged();
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the contacts fragment, which starts activities for results on this
        // fragment's behalf.
        if (mMyTeachersFragment != null) {
            mMyTeachersFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        adjustOrientation();
        Logger.debug(TAG, "enter onCreate");
        // The root view is inflated only on the first call and reused when the view is recreated,
        // using the tablet or phone layout.
        if (mRootView == null) {
            if (CommonUtils.isTablet()) {
                mRootView = inflater.inflate(R.layout.home_page_fragment_ui, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.home_page_fragment, container, false);
            }
        }

        contentContainer = mRootView.findViewById(R.id.content_container);
        hwBottomNavigationView = mRootView.findViewById(R.id.bottom_nav_view);

        initConnectivityManager();

        NotificationHelper.getInstance().addListener(notificationListener);
        CallLogManager.getInstance().addListener(mCallLogListener);

        // Reads the intent before saved state, so a nonzero saved index overrides it. A saved 0
        // looks the same as a missing key, because getInt defaults to 0, so the intent's index is
        // kept in that case.
        initIntentData();

        if (savedInstanceState != null) {
            int savedIndex = savedInstanceState.getInt("current_selected_index");
            Logger.info(TAG, "onCreateView: restore saved nav index from savedInstance. Current index is {0}",
                savedIndex);
            if (savedIndex != 0) {
                mCurrentSelectedIndex = savedIndex;
            }
        }

        initAsyncViews();

        // When offline, the views are built but the protocol steps, EventBus registration, call
        // log query and ContactHelper are skipped. On reconnect, networkChangeReceiver re-runs the
        // call log query and ensureServicesStarted.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.warn(TAG, "the network is not connect");
            return mRootView;
        }

        SharedPreferencesUtil.saveSyncEventType(activity, 0);
        CallStatusManager.getInstance().initWhenReady();

        registerDismissHomeReceiver();

        ensureServicesStarted();

        checkProtocol();

        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        queryCallLog(-1);
        initContactHelper();

        Logger.debug(TAG, "exit onCreate");
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the helper and drops it; the listeners added in onCreateView are removed so the
        // managers hold no reference to this fragment.
        if (contactHelper != null) {
            contactHelper.stop();
            contactHelper = null;
        }
        NotificationHelper.getInstance().removeListener(notificationListener);
        CallLogManager.getInstance().removeListener(mCallLogListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 删除回调
        LoginHandler.getInstance().removeLoginResultListener(loginCallback);
        NetworkReceiverManager.getInstance().unregisterReceiver(networkChangeReceiver);
        NetworkReceiverManager.getInstance().unregisterReceiver(connectivityReceiver);
        if (contactHelper != null) {
            contactHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StartServiceActivity.setAgreed(false);
        LoginHandler.getInstance().addLoginResultListener(loginCallback);
        NetworkReceiverManager.getInstance().registerReceiver(networkChangeReceiver);
        NetworkReceiverManager.getInstance().registerReceiver(connectivityReceiver);
        if (contactHelper != null) {
            contactHelper.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView, where a nonzero value replaces the index taken from the
        // intent.
        outState.putInt("current_selected_index", mCurrentSelectedIndex);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    public void showTabContainer() {
        if (contentContainer == null) {
            return;
        }
        // Only phones toggle the container here; the tablet layout is left as inflated.
        if (!CommonUtils.isTablet()) {
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void queryCallLog(int networkType) {
        // With an invalid token, the query waits for a login and runs in its success callback with
        // the same networkType argument. For example, onCreateView passes -1, while message 1800
        // passes TYPE_WIFI.
        if (!ComTokenRequest.isComTokenValid()) {
            Logger.debug(TAG, "[queryCallLog]com token is not valid");
            Refreshable successCallback = () -> CallLogManager.getInstance().queryCallLog(networkType);
            Resettable failCallback = () -> Logger.warn(TAG, "[queryCallLog]HwAccount login failed");
            LoginCommIdManager.getInstance().loginWithCallbacks(successCallback, failCallback);
        } else {
            Logger.debug(TAG, "[queryCallLog]com token is valid");
            CallLogManager.getInstance().queryCallLog(networkType);
        }
        Logger.debug(TAG, "[queryCallLog] end");
    }

    private void refreshWhiteboardFragment(int tabIndex) {
        if (mWbsrMgmtFragment == null) {
            Logger.warn(TAG, "mWbsrMgmtFragment is null");
            return;
        }
        // The sub-tab dot is set only when the records fragment has already been added. Away from
        // tab 2, the bottom badge is lit. On tab 2, data refreshes only if the new item belongs to
        // the sub-tab currently shown.
        if (attachedFragments.contains(mWbsrMgmtFragment)) {
            mWbsrMgmtFragment.showSubTabRedDot(tabIndex, true);
        }
        if (mCurrentSelectedIndex != 2) {
            updateBadge(true, 2);
        } else {
            if (tabIndex == mWbsrMgmtFragment.getCurrentSelectedFragment()) {
                mWbsrMgmtFragment.refreshDataIfNeededWhenHasNewData();
            }
        }
    }

    private void updateNoAnswerNotification(int missedCount) {
        Logger.debug(TAG, "updateNoAnswerNotification, notificationCount = {0}.", missedCount);
        if (missedCount != 0) {
            showCallLogRedDot();
        }
    }

    public void initHomeView() {
        Logger.debug(TAG, "init homeFragment view");
        initTabView();
    }

    /**
     * Removes pending handler work and the EventBus subscription, then clears the shared instance
     * so the next getInstance builds a new fragment.
     */
    public void onHostDestroy() {
        Logger.debug(TAG, "onAttachedActivityDestroy");
        // 避免内存泄漏，清除handle消息
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (mCallLogHandler != null) {
            mCallLogHandler.removeCallbacksAndMessages(null);
        }
        // CallStatusManager中删除回调
        if (BaseApplication.getInstance() instanceof EduVoipApplication) {
            Logger.debug(TAG, "to removeOnCallLogChanged");
            CallStatusManager.getInstance().removeOnAnswerStatusChanged();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (lock) {
            mInstance = null;
        }
    }

    public void onHostPause() {
        Logger.info(TAG, "onAttachedActivityPause");
        activity.isFinishing();
    }

    public void onHostResume() {
        Logger.debug(TAG, "enter onAttachedActivityResume");

        // Re-syncs the call log badge with the current missed-call count each time the host
        // resumes.
        DeviceUtil.checkCamera(activity);
        updateNoAnswerNotification(NotificationHelper.getInstance().getMissedCallCount());
        Logger.debug(TAG, "exit onAttachedActivityResume");
    }

    public void onHostBackPressed() {
        Logger.debug(TAG, "onBackPressed::mCurrentSelectedIndex: {0}", mCurrentSelectedIndex);
    }

    /**
     * refreshContactsContent
     */
    public void refreshContactsContent() {
        Logger.debug(TAG, "refreshContactsContent");
        updateContactList();
        if (mMyTeachersFragment != null) {
            mMyTeachersFragment.requestOwnDevice();
        }
    }

    public void refreshOwnContact() {
        Logger.debug(TAG, "refreshOwnContact");
        if (mMyTeachersFragment != null) {
            mMyTeachersFragment.refreshOwnDeviceName();
        }
    }

    public void showPortalFragment() {
        // Recreates the contacts fragment if it was dropped, then refreshes its
        // floating-permission tip.
        if (mMyTeachersFragment == null) {
            mMyTeachersFragment = new PortalFragment();
        }
        mMyTeachersFragment.refreshFloatingPermissionTip();
    }

    private void switchTab(int textId) {
        // Fragment transactions need an attached fragment and a host activity, so the switch is
        // skipped before either is available.
        if (!isAdded()) {
            return;
        }
        if (activity == null) {
            return;
        }
        showTabFragment(textId);
    }

    private void cleanInvalidDialog(int currentSelectedIndex) {
        // Leaving the contacts tab dismisses the dialogs it may have open; index 0 keeps them.
        if (currentSelectedIndex == 0) {
            return;
        }
        if (mMyTeachersFragment != null) {
            Logger.debug(TAG, "cleanInValidDialog -> dismiss all dialogs from myTeachersFragment.");
            mMyTeachersFragment.dismissDialogs();
        }
    }

    private void selectTab(int index) {
        // A valid index becomes current, its fragment is shown, and the index is persisted under
        // fragment_type. An invalid index resets to 0 without switching fragments.
        if (ListUtils.isIndexInRange(TAB_TEXT_IDS, index)) {
            Logger.debug(TAG, "MENU_ID_LIST is successs");
            mCurrentSelectedIndex = index;
            switchTab(TAB_TEXT_IDS.get(index));
            SharedPreferencesUtil.putInt(ApplicationUtil.getApplication(), "fragment_type", mCurrentSelectedIndex);
        } else {
            Logger.error(TAG, "bottom navigation select illegal item");
            mCurrentSelectedIndex = 0;
        }
    }

    /**
     * itemReselectedRefreshCallLogData
     *
     * @param reSelIndex 选择序号
     */
    private void refreshCallLogOnReselect(int reSelIndex) {
        // Only the call log tab refreshes on reselect, and only after the bar is rebuilt and its
        // dot is showing.
        if (reSelIndex != 1) {
            Logger.debug(TAG, "itemReselectedRefreshCallLogData current not CallLogFragment");
        } else {
            if (tabViewReady.get() && hwBottomNavigationView.isHasMessage(1)) {
                mCallLogFragment.refreshCallLogList();
            }
        }
    }

    private void refreshCallLogOnSelect(int selectedIndex) {
        if (selectedIndex != 1) {
            Logger.debug(TAG, "refreshDataByCallLogFragmentHasNewData current not CallLogFragment");
            return;
        }
        boolean hasCallLogRedDot = hwBottomNavigationView.isHasMessage(1);
        boolean needRefresh = false;
        // 从未接来电通知进入，或当前通话记录列表首项可见时，刷新通话记录列表
        if (noAnswerRequested.getAndSet(false) || mCallLogFragment.isFirstItemVisible()) {
            needRefresh = true;
        }
        Logger.debug(TAG, "hasCallLogRedDot={0},needRefresh={1}", hasCallLogRedDot, needRefresh);
        if (hasCallLogRedDot && needRefresh) {
            mCallLogFragment.refreshCallLogList();
        }
    }

    private void showTabFragment(int titleId) {
        // Opening the call log also clears missed-call notifications; opening contacts reloads
        // contact data before the fragment is shown.
        if (titleId == R.string.call_logs_text) {
            showFragment(mCallLogFragment);
            clearUnansweredNotification();
        } else if (titleId == R.string.white_board_menu_text) {
            showFragment(mWbsrMgmtFragment);
        } else if (titleId == R.string.contact_text) {
            refreshContactsContent();
            showFragment(mMyTeachersFragment);
        } else if (titleId == R.string.settings) {
            showFragment(mSettingsFragment);
        } else {
            Logger.error(TAG, "unknown text id");
        }
    }

    private void showFragment(Fragment fragment) {
        switchFragment(fragment);
    }

    public void hideCallLogRedDot() {
        // Also persists the cleared state through updateBadge, so the dot is not restored on the
        // next start.
        updateBadge(false, 1);
    }

    /**
     * 关闭HomeActivity
     */
    public void finishHomeActivity() {
        Logger.info(TAG, "enter finish home Activity");
        // Uses isDestroyed, so a host that is still finishing is finished again through
        // finishSafely.
        if (activity != null && !activity.isDestroyed()) {
            Logger.info(TAG, "exit finish home activity");
            SafeUtil.finishSafely(activity);
        }
    }

    /**
     * 判断activity是否已被销毁
     *
     * @return true表示activity为空或正在结束
     */
    public Boolean isActivityDestroyed() {
        Logger.info(TAG, "determine whether an activity is destroyed");
        // Returns true when the activity is null or finishing; a boxed Boolean is returned.
        return activity == null || activity.isFinishing();
    }

    private void handleRedDotEvent(String messageType) {
        // Sub-tab index 0 receives whiteboard saves and index 1 screenshots. A new call record
        // lights the call log dot, then 200 ms later runs the select-refresh for the current tab,
        // which does nothing unless the call log tab is the current one.
        int redDotMessage = -1;
        switch (messageType) {
            case "save_whiteboard":
                redDotMessage = 0;
                break;
            case "capture_screenshot":
                redDotMessage = 1;
                break;
            case "new_call_record":
                redDotMessage = 2;
                break;
            default:
                Logger.info(TAG, "handleWhiteboardAndScreenshotRedDotEvent unknown message");
        }
        switch (redDotMessage) {
            case 0:
                Logger.debug(TAG, "SAVE_WHITEBOARD_SUCCESS");
                refreshWhiteboardFragment(0);
                break;
            case 1:
                Logger.debug(TAG, "SAVE_SCREENSHOT_SUCCESS");
                refreshWhiteboardFragment(1);
                break;
            case 2:
                Logger.debug(TAG, "NEW_CALL_RECORD");
                showCallLogRedDot();
                mCallLogHandler.postDelayed(() -> refreshCallLogOnSelect(mCurrentSelectedIndex), 200L);
                break;
            default:
        }
    }

    private void showPhoneNumberChangeDialog(Bundle bundle) {
        Logger.debug(TAG, "showPhoneNumberChangeDialog");
        if (bundle == null || activity == null) {
            Logger.warn(TAG, "bundle or mActivity is null");
            return;
        }
        // The formatted number is stored unmasked, and only the masked form is shown in the dialog
        // text.
        String enPhoneNumber = PhoneNumberUtils.formatPhoneNumber(
            bundle.getString("change_phone_number"));
        if (TextUtils.isEmpty(enPhoneNumber)) {
            Logger.error(TAG, "newPhoneNumber is empty");
            return;
        }
        // 将手机号保存到SharedPreferences中
        SharedPreferencesUtil.setBindPhoneNumber(activity, enPhoneNumber);
        String showPhoneNumber = PhoneNumberUtils.maskPhoneNumber(enPhoneNumber);
        // getIdentifier returns 0 when the named style is absent, and the builder then falls back
        // to the default dialog theme.
        int theme = activity.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, theme)
            .setMessage(
                String.format(Locale.ROOT,
                    activity.getResources().getString(R.string.change_phone_number_dialog_content),
                    showPhoneNumber))
            .setPositiveButton(R.string.i_know_text, (dialog1, which) -> dialog1.dismiss()).setCancelable(false)
            .create();
        dialog.show();

        // Buttons exist only after show, so focus is requested afterwards, which lets key
        // navigation land on the confirm button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }

    private void updateNetworkType(NetworkInfo info) {
        // Missing or unavailable info resets the value to -1. Wi-Fi and mobile both store
        // ConnectivityManager.TYPE_WIFI, and any other type leaves the previous value.
        if (info == null || !info.isAvailable()) {
            networkType = -1;
        } else {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) {
                networkType = ConnectivityManager.TYPE_WIFI;
            }
        }
    }

    private void switchFragment(Fragment fragment) {
        if (fragment == null) {
            Logger.error(TAG, "fragment is null");
            return;
        }

        // Hosts other than HomeActivity are not checked for transaction safety; only a destroyed
        // or finishing host stops them.
        boolean canAddFragment = true;
        if (!(activity instanceof HomeActivity)) {
            // 其他使用到此Fragment的场景，不受isTransactionSafe()限制
        } else {
            HomeActivity homeActivity = (HomeActivity) activity;
            canAddFragment = homeActivity.isTransactionSafe(); // 是否在安全状态下可以去添加Fragment
        }
        if (activity.isDestroyed() || activity.isFinishing() || !canAddFragment) {
            Logger.warn(TAG, "addFragment Failed because of NOT safe to create Fragment.");
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // 使用attachedFragments判断Fragment是否已经Add到事务栈中，避免重复add
            if (!attachedFragments.contains(fragment)) {
                attachedFragments.add(fragment);
                fragmentTransaction.add(R.id.fragment_container, fragment);
            }

            // 如果当前Fragment已经是此Fragment了，直接返回
            if (currentFragment == fragment) {
                return;
            }

            // 如果此Fragment和目标Fragment不等，则需要进行hide/show事务
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }

            // 进行show事务及commit
            fragmentTransaction.show(fragment);
            currentFragment = fragment;
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            // 捕获异常，记录日志，不抛出
            Logger.error(TAG, "addFragment Failed catch IllegalStateException!");
        }
    }

    protected void handleNewIntent(Intent intent) {
        Logger.debug(TAG, "enter onNewIntent");
        // The new intent is stored first so that initIntentData reads it, and initTabPage then
        // applies the resulting index.
        activity.setIntent(intent);
        Logger.debug(TAG, "device is tablet");
        initIntentData();
        initTabPage();
    }

    /**
     * 小红点
     *
     * @param isShow         标识是否显示小红点
     * @param pageTabCurrent 页签标识
     */
    private void updateBadge(boolean isShow, int pageTabCurrent) {
        // Valid indices are 0 to 3. Only the call log dot (index 1) is persisted, which lets
        // initAsyncViews restore it on the next start.
        Logger.debug(TAG, "updateBadge isShowBadge={0} pageIndex={1}", isShow, pageTabCurrent);
        if (hwBottomNavigationView == null) {
            Logger.error(TAG, "updateBadge, BottomNavigationView is null.");
            return;
        }
        if (!CommonUtils.isValidIndex(TAB_TEXT_IDS, pageTabCurrent)) {
            Logger.error(TAG, "updateBadge, page index is inValid.");
            return;
        }
        if (pageTabCurrent == 1) {
            SharedPreferencesUtil.setCallLogRedDotStatus(isShow);
        }
        hwBottomNavigationView.notifyDotMessage(pageTabCurrent, isShow);
    }

    /**
     * 更新联系人信息
     *
     * @param position 当前第几行数据
     */
    public void updateContactInfoByPosition(int position) {
        Logger.debug(TAG, "updateContactInfoByPosition, position={0}", position);
        // Forwards a single-row change so the contacts list updates that item without a full
        // reload.
        if (mMyTeachersFragment != null) {
            mMyTeachersFragment.notifyContactItemChanged(position);
        }
    }
}
