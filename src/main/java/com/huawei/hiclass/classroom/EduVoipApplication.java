/*
 * Sets up the process-wide application. onCreate publishes the singleton, starts thermal, network
 * and screen-state observers and registers activity lifecycle callbacks. It installs a crash
 * handler when the debug-log property is off, then starts AGConnect in-app messaging and an
 * asynchronous remote-config fetch, loads the call-menu config and tries to reconnect a remembered
 * external device. Two callbacks run through ActivityLifecycleHandler: one does one-time call
 * setup when the first activity is created. The other acts on each resume on a pending
 * account-removed or kicked-out flag, by restarting the main screen or by showing the kicked-out
 * notice.
 */
package com.huawei.hiclass.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiclass.businessdelivery.observer.thermal.ThermalObserver;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.login.push.TransparentLoginActivity;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.appmessage.display.CustomAppMessagingDisplay;
import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.common.call.ForegroundNotificationManager;
import com.huawei.hiclass.classroom.common.call.VideoCallEnvManager;
import com.huawei.hiclass.classroom.core.MyLifecycleCallback;
import com.huawei.hiclass.classroom.extdevmanage.ExtDevManageUtils;
import com.huawei.hiclass.classroom.kickout.DeviceKickedOutCallback;
import com.huawei.hiclass.classroom.kickout.DeviceKickedOutProcessor;
import com.huawei.hiclass.classroom.observer.NetworkObserver;
import com.huawei.hiclass.classroom.remotecfg.AgcRemoteConfigProcessor;
import com.huawei.hiclass.classroom.ui.activity.MainActivity;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.lifecycle.ActivityStackManager;
import com.huawei.hiclass.common.lifecycle.ForegroundTracker;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.PermissionManager;
import com.huawei.hiclass.extdevice.ExtDeviceInfo;
import com.huawei.hiclass.extdevice.ExtDeviceManager;
import com.huawei.hiclass.extdevice.constant.ExtDeviceConnectionStatus;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.callmenu.CallMenuConfigManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.receiver.HiClassScreenStateObserver;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class EduVoipApplication extends BaseApplication {
    /**
     * Set only by setInstance in onCreate, so getInstance returns null before onCreate runs;
     * volatile makes the published reference visible to other threads.
     */
    private static volatile EduVoipApplication instance;

    /**
     * Guards onFirstActivityStarted: getAndSet flips it once, so that setup runs at most once per
     * process however many activities are created.
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);

    /**
     * Its onCreated hook runs the one-time setup and it ignores resumes.
     */
    private ActivityLifecycleHandler.ActivityCallback mFirstActivityCallback =
            new ActivityLifecycleHandler.ActivityCallback() {
            @Override
            public void onCreated(Activity activity) {
                onFirstActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // do nothing.
            }
        };

    /**
     * On each resume it handles at most one pending flag, and the account-removed flag takes
     * priority over the kicked-out flag.
     */
    private ActivityLifecycleHandler.ActivityCallback mActivityResumedCallback =
            new ActivityLifecycleHandler.ActivityCallback() {
                @Override
                public void onCreated(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == null) {
                        Logger.debug("EduVoipApplication", "onActivityResumedCallback context is null");
                        return;
                    }

                    // While the login activity is resumed, the flag stays set, so the restart
                    // happens on a later resume of another activity.
                    if (SharedPreferencesUtil.isHwAccountRemovedOnce()) {
                        Logger.debug("EduVoipApplication", "hw account is removed once");
                        if (ActivityLifecycleHandler.isActivityResumed(
                            TransparentLoginActivity.class.getSimpleName())) {
                            Logger.debug("EduVoipApplication", "TransparentLoginActivity onActivityResumed");
                            return;
                        }
                        // The flag is cleared before restarting, so the next resume, including
                        // that of the new main activity, does not restart again.
                        SharedPreferencesUtil.setHwAccountRemovedOnce(false);
                        Intent intent = new Intent(activity, EduVoipApplication.getInstance().getMainActivityClass());
                        // NEW_TASK with CLEAR_TASK starts the main activity as the root of a fresh
                        // task and drops every activity above it; the current activity is then
                        // finished with a fade.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        SafeUtil.startActivitySafely(intent, activity);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        SafeUtil.finishSafely(activity);
                    } else if (DeviceKickedOutProcessor.isKickedOut()) {
                        Logger.debug("EduVoipApplication", "show kicked out device tips in background");
                        // The flag is cleared first, so the notice is shown once rather than on
                        // every later resume.
                        DeviceKickedOutProcessor.setKickedOut(false);
                        new DeviceKickedOutProcessor(activity).notifyKickedOut();
                    }
                }
            };

    private static synchronized void setInstance(EduVoipApplication application) {
        instance = application;
    }

    /**
     * Reconnects the device that ExtDeviceManager reports as current. It does so only if virtual
     * devices are supported, the device is still UNINITIALIZED and distributed permissions are
     * granted; otherwise it only logs.
     */
    private void autoConnectExtDevice() {
        if (!ExtDeviceManager.getInstance().isVirtualDeviceSupported()) {
            Logger.debug("EduVoipApplication", "not Support ExtDevice");
            return;
        }

        ExtDeviceInfo info = ExtDeviceManager.getInstance().getCurrentDevice();
        if (info == null) {
            Logger.info("EduVoipApplication", "no ext device need auto connect");
            return;
        }
        Logger.debug("EduVoipApplication", "connectTrustDevice device status:{0}", info.getConnectStatus());
        if (info.getConnectStatus() == ExtDeviceConnectionStatus.UNINITIALIZED
                && PermissionManager.getInstance().isDistributedPermissionsGranted()) {
            ExtendCameraShareManager.getInstance().connectTrustDevice(null, info.getDeviceName());
            // Marking it CONNECTING means a later call finds it no longer UNINITIALIZED and does
            // not start a second connection.
            info.setConnectState(ExtDeviceConnectionStatus.CONNECTING);
            ExtDevManageUtils.setFlag(true);
        }
    }

    /**
     * Created lazily on the first successful config fetch and reused for any later one.
     */
    private AgcRemoteConfigProcessor remoteConfig;

    /**
     * The display object is registered for activity lifecycle events and also added as the custom
     * view. AGConnect is initialized here only when getInstance returns null, before AppMessaging
     * is used.
     */
    private void initAGCAppMessage() {
        CustomAppMessagingDisplay customAppMessagingDisplay = new CustomAppMessagingDisplay();
        ApplicationUtil.getApplication().registerActivityLifecycleCallbacks(customAppMessagingDisplay);
        AGConnectInstance agConnectInstance = AGConnectInstance.getInstance();
        if (agConnectInstance == null) {
            Logger.warn("EduVoipApplication",
                    "initAGCAppMessage: AGConnectInstance.getInstance returns null, initialize manually.");
            AGConnectInstance.initialize(this);
        }
        AGConnectAppMessaging.getInstance().addCustomView(customAppMessagingDisplay);
        AGConnectAppMessaging.getInstance().setFetchMessageEnable(true);
        AGConnectAppMessaging.getInstance().setDisplayEnable(true);
        Logger.info("EduVoipApplication", "initAGCAppMessage\uff1a app message initialized.");
    }

    private void initAGConnectConfig() {
        Logger.debug("EduVoipApplication", "initAGConnectConfig");
        AGConnectConfig agConnectConfig = AGConnectConfig.getInstance();
        if (agConnectConfig == null) {
            Logger.error("EduVoipApplication", "AGConnectConfig is null");
            return;
        }
        // The fetch is asynchronous: on success the values go to the processor in the callback,
        // and on failure it only logs.
        agConnectConfig.fetch().addOnSuccessListener(new OnSuccessListener<ConfigValues>() {
            @Override
            public void onSuccess(ConfigValues configValues) {
                Logger.debug("EduVoipApplication", "AGConnectConfig success");
                if (remoteConfig == null) {
                    remoteConfig = new AgcRemoteConfigProcessor();
                }
                remoteConfig.handleRemoteConfig(configValues);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.warn("EduVoipApplication", "AGConnectConfig failed");
            }
        });
    }

    /**
     * Store the AGC version of the product config when it is newer than the stored one.
     */
    private void updateStoredVersion() {
        int localVersion = SharedPreferencesUtil.getAgcLocalVersion();
        int agcVersion = ProductCfgManager.getLocalAgcVersion();
        // The value is stored only on a strict increase: stored 3 with config 5 writes "5", while
        // stored 5 with config 3 leaves it unchanged.
        if (localVersion < agcVersion) {
            SharedPreferencesUtil.setAgcLocalVersion(String.valueOf(agcVersion));
        }
    }

    /**
     * Return a unique Application instance
     *
     * @return instance
     */
    public static EduVoipApplication getInstance() {
        return instance;
    }

    /**
     * Starts thermal triggering and observation. The listener forwards each thermal change to
     * ThermalManager only while UserRoleManager reports a call, so changes outside a call are
     * dropped.
     */
    private void initCallAndActionManagers() {
        ThermalManager.getInstance().startThermalTrigger();
        ThermalObserver.addListener(currentThermal -> {
            if (UserRoleManager.getInstance().isCalling()) {
                ThermalManager.getInstance().requestThermalAdjust(currentThermal);
            }
        });
        ThermalObserver.startObserving();
    }

    /**
     * on first activity started
     */
    public void onFirstActivityStarted() {
        // getAndSet returns the previous value, so only the first caller sees false and runs the
        // setup.
        if (!mStarted.getAndSet(true)) {
            VideoCallEnvManager.getInstance().init();
            LoginCommIdManager.getInstance().addKickedOutCallback(new DeviceKickedOutCallback());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("EduVoipApplication", "newConfig.orientation:{0}", newConfig.orientation);
        // Each configuration change passes the current orientation on, including changes that do
        // not concern orientation.
        ScreenOrientationManager.getInstance().setOrientation(newConfig.orientation);
    }

    /**
     * The application is published as soon as it has a base context: getResources (BaseApplication)
     * reads ApplicationUtil.getApplication(), which waits until it is set, and runs before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationUtil.setApplication(this);
    }

    @Override
    public void onCreate() {
        Logger.debug("EduVoipApplication", "EduVoipApplication onCreate");
        // The instance is published right after super, because the later init steps use
        // getInstance().
        super.onCreate();
        setInstance(this);
        Logger.initialize();
        initCallAndActionManagers();
        NetworkObserver.getInstance().initialize();
        HiClassScreenStateObserver.getInstance().initialize();
        ForegroundTracker.register(this);
        ActivityStackManager.initialize(this);
        // ActivityLifecycleHandler is registered with the application before the two callbacks are
        // added to its lists below.
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        registerActivityLifecycleCallbacks(new MyLifecycleCallback());
        // Both callbacks are added through the resumed-callback list; mFirstActivityCallback does
        // its first-activity setup from its onCreated hook.
        ActivityLifecycleHandler.addOnActivityResumedCallback(mActivityResumedCallback);
        ActivityLifecycleHandler.addOnActivityResumedCallback(mFirstActivityCallback);
        CallHelper.getInstance().registerOnActivityCallback();
        // The handwriting cache directory is cleared on every process start.
        RsFileUtils.clearHandwritingCacheDir(this);
        // The handler is installed only when the debug log property is false. It logs the
        // exception and, during a valid session or call, stops the foreground service
        // notification, then hands the exception on to the previous handler.
        if (!SystemPropertiesEx.getBoolean("hiclassroom_debug_log_enable", false)) {
            // Captured before it is replaced, so the new handler can chain to it.
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
                Logger.error("EduVoipApplication", "uncaughtException");
                // ending the notification that the service is in progress if exception occurs
                if (CallHelper.getInstance().isCurrentSessionValid() || UserRoleManager.getInstance().isCalling()) {
                    Logger.debug("EduVoipApplication", "clear notification");
                    ForegroundNotificationManager.getInstance().stopServiceOnUncaughtException();
                }
                // With no previous handler, the process is killed directly, so it still ends after
                // an uncaught exception.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
        // These run after the crash handler is in place; initAGConnectConfig only starts the
        // fetch, so its result arrives while onCreate continues or later.
        updateStoredVersion();
        initAGCAppMessage();
        initAGConnectConfig();
        CallMenuConfigManager.getInstance().load();
        autoConnectExtDevice();
    }

    /**
     * Target of the restart in the account-removed branch of the resumed callback.
     */
    public Class getMainActivityClass() {
        return MainActivity.class;
    }
}
