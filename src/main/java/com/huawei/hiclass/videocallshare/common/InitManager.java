/*
 * Starts the calling stack in a fixed order. initialize reads a port and passes it to initHiCall.
 * initHiCall requires a non-empty device type and user id, and accepts only the parent-education
 * or TV device type; otherwise it exits the app. initServerConfig then points logging at an app
 * directory, initialises the engine, login, VoIP and contact managers, and hands them the server
 * address and port. It exits the app if the address is empty. Finally a privacy listener is
 * registered and environment init starts; a refused agreement there also exits the app.
 */
package com.huawei.hiclass.videocallshare.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hiclass.businessdelivery.report.CaasKitEventHandler;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.response.PrivacyStore;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.DeviceUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.util.AppUtils;

import java.io.File;

/**
 * InitManager
 *
 */
public class InitManager {
    /**
     * Lazily created under LOCK with a double check; volatile so the second null check sees a
     * fully built instance.
     */
    private static volatile InitManager archInitManager;
    /**
     * Captured by the constructor from ApplicationUtil; if that was still null, initServerConfig
     * logs and skips all server setup.
     */
    private static Application application;
    private static final Object LOCK = new Object();

    private InitManager() {
        application = ApplicationUtil.getApplication();
    }

    /**
     * get Instance of InitManager
     *
     * @return  InitManager
     */
    public static InitManager getInstance() {
        if (archInitManager == null) {
            synchronized (LOCK) {
                if (archInitManager == null) {
                    archInitManager = new InitManager();
                }
            }
        }
        return archInitManager;
    }

    private void initLogFile() {
        // The log directory is passed to the logging utility only when one could be resolved;
        // otherwise nothing is set here.
        String logFilePath = getLogFilePath();
        if (logFilePath != null) {
            HwLogFileInfo logFileInfo = new HwLogFileInfo();
            logFileInfo.setFileDir(logFilePath);
            HwLogUtil.setLogFileInfo(logFileInfo);
        }
    }

    private void registerInitEnvListener() {
        // Replaces any earlier environment listener. A false agreement result exits the app, and
        // the agreed version is answered with the address from AppUtils.
        CaasEnvManager.getInstance().setInitEnvListener(new PrivacyStore() {
            @Override
            public void setAgreed(boolean isAgreed) {
                Logger.info("InitManager", "onInitEnvResult:{0}", isAgreed);
                if (!isAgreed) {
                    AppUtils.exitApp();
                }
            }

            @Override
            public String getAgreedVersion(Context context) {
                return AppUtils.getHiCloudAddress(context);
            }
        });
    }

    /**
     * initialize
     *
     * @param deviceTypeStr String
     * @param userIdStr     String
     */
    public void initialize(String deviceTypeStr, String userIdStr) {
        Logger.debug("InitManager", "initialize tools");
        // The port is read before any parameter checks, so it is fetched even when initHiCall then
        // rejects the call.
        int shortPort = AppUtils.getBetaShortRestfulPort(ApplicationUtil.getApplication());
        initHiCall(deviceTypeStr, userIdStr, shortPort);
    }

    private void initHiCall(String deviceTypeStr, String userIdStr, int shortRestfulPort) {
        Logger.debug("InitManager", "initHiCall");
        // Empty or null arguments end the app instead of starting with no identity.
        if (TextUtils.isEmpty(deviceTypeStr) || TextUtils.isEmpty(userIdStr)) {
            Logger.error("InitManager", "initHiCall illegal params");
            AppUtils.exitApp();
            return;
        }

        // Only the two device types declared at the bottom of the class are accepted. The
        // constants are the receivers, and the argument was already checked for emptiness above.
        if (!(parentEduAppType.equals(deviceTypeStr) || tvAppType.equals(deviceTypeStr))) {
            Logger.error("InitManager", "initHiCall illegal device type");
            AppUtils.exitApp();
            return;
        }
        // Server configuration comes before the listener is registered and before initEnv, so the
        // managers already know the address and port when the environment starts.
        initServerConfig(userIdStr, shortRestfulPort);
        registerInitEnvListener();
        CaasEnvManager.getInstance().initEnv();
        Logger.debug("InitManager", "initHiCall end");
    }

    /**
     * get app version
     *
     * @param context context
     * @return the version code of app
     */
    public static long getAppVersionCode(Context context) {
        // Returns 0 for a null context or when the package lookup fails, so callers always get a
        // number.
        if (context == null) {
            Logger.error("InitManager", "context is null");
            return 0;
        }
        long versionCode = 0;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is used, which includes the major part; older
            // releases only offer the int versionCode.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.error("InitManager", "get app version code error");
        }
        return versionCode;
    }

    private void initServerConfig(String userIdStr, int shortRestfulPort) {
        Logger.debug("InitManager", "initServerConfig");
        if (application == null) {
            Logger.error("InitManager", "sApplication null");
            return;
        }
        // The log directory is set before the engine is initialised.
        initLogFile();
        HwCaasEngine.init(application.getApplicationContext(), true);
        HwLoginApi.init();
        // init voip initParams
        HwVoipManager.init("user_Account", userIdStr, String.valueOf(getAppVersionCode(BaseApplication.getAppContext())),
                "");
        // Device model, software version string, package name, OS release and system version are
        // sent to the VoIP manager right after its init.
        HwVoipManager.getInstance()
                .setBasicAppInfo(DeviceUtil.getProductModel(),
                        application.getApplicationContext()
                                .getResources()
                                .getString(R.string.videocallshare_app_software_version),
                        application.getApplicationContext()
                                .getPackageName(), Build.VERSION.RELEASE, DeviceUtil.getEmuiVersion());
        //init contact initParams
        HwContactManager.init("user_Account", userIdStr, String.valueOf(getAppVersionCode(BaseApplication.getAppContext())));
        String hicallShortRestfulAddress = AppUtils.getShortRestfulAddress(application);
        // Without a server address the app exits before any manager is given server settings.
        if (TextUtils.isEmpty(hicallShortRestfulAddress)) {
            Logger.debug("InitManager", "getHiCallShortRestfulAddress fail");
            AppUtils.exitApp();
            return;
        }
        // The same address and port reach login, VoIP and contacts. The contact manager gets the
        // port three times.
        HwLoginApi.setConfig(0, 1, hicallShortRestfulAddress);
        HwLoginApi.setConfig(0, 2,
                String.valueOf(shortRestfulPort));
        HwLoginApi.setConfig(1, 3, String.valueOf(120));
        HwVoipManager.getInstance().setServerCfg(shortRestfulPort, hicallShortRestfulAddress, true);
        HwContactManager.getInstance()
                .setContactServerCfg(hicallShortRestfulAddress, shortRestfulPort, shortRestfulPort, shortRestfulPort,
                        1);
        // Event reporting is hooked up only after all managers are configured.
        CaasKitEventHandler.registerListener();
        Logger.debug("InitManager", "initServerConfig end");
    }

    private String getLogFilePath() {
        String path = null;
        Application addApplication = ApplicationUtil.getApplication();
        if (addApplication == null) {
            Logger.warn("InitManager", "getHmeLogFilePath application is null");
            return null;
        }
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and the path
            // then stays null. Otherwise the path is that directory plus the separator and
            // "HiClasslog", for example ".../files/HiClasslog".
            if (addApplication.getExternalFilesDir(null) != null) {
                path = addApplication.getExternalFilesDir(null) + File.separator + "HiClasslog";
                Logger.debug("InitManager", "getHmeLogFilePath path: {0}", path);
            } else {
                Logger.error("InitManager", "getHmeLogFilePath failed, External Storage is not mounted.");
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger.error("InitManager", "getLogPath failed");
        }
        return path;
    }

    /**
     * parentEduApp
     */
    public static final String parentEduAppType = DeviceTypeEnum.PARENT_EDU_APP.toString();

    /**
     * tvApp
     */
    public static final String tvAppType = DeviceTypeEnum.TV_APP.toString();
}
