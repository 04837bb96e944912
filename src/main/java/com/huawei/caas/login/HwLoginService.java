/*
 * Drives two native login objects, the main (MEE) one and the RCS one, through the Usp native
 * layer, and relays their progress to registered callbacks. login and rcsLogin check the user,
 * drop duplicate requests, free any old login object, allocate a new one with a cookie and send a
 * start message; logout and rcsLogout send a stop message on the same object. The native side
 * answers through loginCallBack, which picks the module by the message's resource ids and
 * dispatches to onStateChange/onError or their RCS twins. Those refresh cached TRS, token and key
 * data from UspCfg into SharedPreferences, then walk the callback lists. Receivers and a
 * phone-state listener, registered on login and removed on logout, feed network and signal changes
 * to HwNetNotifyManager and re-check the routing country.
 */
package com.huawei.caas.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every native setting here is read or written through a UspCfg opened on the initial instance id
 * with 16, addressed by numbered keys; selected values are mirrored, often encrypted through
 * CaasSecurityManager, into SharedPreferences so later sessions can reuse them.
 */
public class HwLoginService implements HwLoginApi.ICaasLoginService {
    /**
     * Registered next to CONNECTIVITY_ACTION; when it arrives, the receiver only forwards to
     * HwNetNotifyManager and skips the availability check done for connectivity changes.
     */
    private static final String HW_ACTION_DATA_CONNECTION_STATE_CHANGED =
            "android.intent.action.ANY_DATA_STATE";
    /**
     * Marks "no login object": objAlloc returning it counts as failure, and both object ids are
     * set back to it after objFree.
     */
    private static final int INVALID_UOBJ_ID = 0;
    private static final String LOG_TAG = "HwLoginService";
    /**
     * Stored through HwLoginUtil.setCfgMeteredHint when WifiInfo reports a metered link;
     * METERED_HINT_ROUTER_HOTSPOT (0) is stored otherwise.
     */
    private static final int METERED_HINT_PORTABLE_HOTSPOT = 1;
    private static final int METERED_HINT_ROUTER_HOTSPOT = 0;
    /**
     * 30 days in milliseconds: 30*24*60*60 = 2,592,000 still fits an int, and the final 1000L
     * widens the product to long, giving 2,592,000,000, which is above Integer.MAX_VALUE.
     */
    private static final long MSG_KEY_PAIR_TIMEOUT = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Entries of the cached cloud key map look like "key_version", so a valid entry splits into at
     * least two parts.
     */
    private static final int PUBLIC_KEY_STR_ARR_SIZE = 2;
    /**
     * Wi-Fi RSSI changes are logged only when they move more than this many dBm from the last
     * logged value.
     */
    private static final int RSSI_LOG_THREASHOLD = 5;
    /**
     * Seconds taken off a token lifetime, so the cached expiry falls one hour before the lifetime
     * the native side reports.
     */
    private static final int TIME_OFFSET_ONE_HOUR = 60 * 60;
    private Context context;
    /**
     * Main-looper handler; the phone-state listener is created and its listen calls are run
     * through it, so they execute in posting order on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned asynchronously by the runnable posted in the constructor; because
     * startListenPhoneState posts its listen call to the same handler afterwards, that call runs
     * after the assignment.
     */
    private MyPhoneStateListener myListener;
    /**
     * Set when a MEE login request is sent, cleared on logout or when the native state leaves 3, 1
     * and 5; while set, a repeated push login for the same user is dropped.
     */
    private volatile boolean mNeedInterceptLoginReq;
    private TelephonyManager telMgr;
    /**
     * Shared by the MEE and RCS paths: each login overwrites it, and either logout clears it.
     */
    private HwUserInfo userInfo;
    /**
     * Both ids are volatile and are freed and reassigned inside synchronized (this) blocks, both
     * in the login methods and in the state-change handlers running on the native callback.
     */
    private volatile int loginObjId = INVALID_UOBJ_ID;
    private volatile int rcsLoginObjId = INVALID_UOBJ_ID;
    /**
     * Makes tryUseBeforeSignatureKey act only on the first login of this service instance.
     */
    private boolean mHasLoginBefore = false;
    /**
     * Last newStatus the native side reported for each module; isLogin treats 1 as logged in, and
     * the login methods treat 3 or 1 as a login already under way or done.
     */
    private int loginState = 0;
    private int rcsLoginState = 0;

    /**
     * is setPhoneStateListener
     */
    private boolean hasListenPhoneState = false;

    /**
     * isLanguageChangeReceiverRegistered
     */
    private boolean isLanguageChangeReceiverRegistered = false;

    /**
     * isConnectivityReceiverRegistered
     */
    private boolean isConnectivityReceiverRegistered = false;

    /**
     * Plain ArrayLists with no locking; dispatch walks them by index from the end, so a callback
     * that unregisters itself during dispatch does not shift the entries still to be visited.
     */
    private List<ILoginCallback> callBackList = new ArrayList<>();
    /**
     * Told through onCapabilityChanged when the cached call or message service strings differ from
     * the cloud values in updateTrsMeetimeCfg.
     */
    private List<ICloudCapabilityListener> mCloudCapabilityListeners = new ArrayList<>();

    private List<ILoginCallback> rcsCallBackList = new ArrayList<>();

    /**
     * BroadcastReceiver
     * Note: Before registering the BroadcastReceiver,
     *       please check whether isConnectivityReceiverRegistered == false.
     *       This ensures that the BroadcastReceiver can be registered only once.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Registered only through registerNetworkConnectReceiver during login, so it fires only
        // between login and logout; null intents, null actions and other actions are logged and
        // ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                UspLog.e(LOG_TAG, "Intent is null!");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                UspLog.e(LOG_TAG, "action is null!");
                return;
            }
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onConnServerChanged(context);
            } else if (action.equals(HW_ACTION_DATA_CONNECTION_STATE_CHANGED)) {
                onAnyDataStateChanged(context);
            } else {
                UspLog.i(LOG_TAG, "invalid action.");
            }
        }

        private void onAnyDataStateChanged(Context context) {
            UspLog.i(LOG_TAG, "onAnyDataStateChanged.");
            HwNetNotifyManager notifyManager = HwNetNotifyManager.getInstance();
            notifyManager.onNetworkChanged(context);
        }

        // With an active, available network it re-checks the routing country and reports the
        // connect to NetUtils; with none (getActiveNetworkInfo returned null or the network is
        // unavailable) it stores TRS access through updateTrsAccess(false), which saves 1, and
        // reports the disconnect. Both branches end by telling HwNetNotifyManager.
        private void onConnServerChanged(Context context) {
            UspLog.i(LOG_TAG, "onConnServChanged.");
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // CloudService Available
                UspLog.i(LOG_TAG, "network connection change to available!");
                updateTrsRoute();
                NetUtils.netConnect(context, true);
            } else {
                // CloudService not available
                UspLog.i(LOG_TAG, "network connection change to unavailable!");
                updateTrsAccess(false);

                NetUtils.notifyNetDisconnect(context);
            }
            HwNetNotifyManager notifyManager = HwNetNotifyManager.getInstance();
            notifyManager.onNetworkChanged(context);
        }
    };

    /**
     * Registered once after the first successful MEE login; on a locale change it fetches tone
     * resources for the new language only when checkToneResExist reports them missing.
     */
    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String actionStr = intent.getAction();
            UspLog.i(LOG_TAG,
                    String.format(Locale.ROOT, "language changed,action: %s", actionStr));
            if (Intent.ACTION_LOCALE_CHANGED.equals(actionStr)) {
                boolean isResExist = ResourceFileUtil.checkToneResExist(context);
                if (isResExist) {
                    UspLog.i(LOG_TAG, "tone resources exist");
                    return;
                }
                String language = context.getResources().getConfiguration().locale.getLanguage();
                UspLog.i(LOG_TAG, "Language change: " + language);
                HwVoipManager.getInstance().getToneRes(language);
            }
        }
    };

    /**
     * Registered with UspLogin in the constructor, this receives every native login message. Its
     * fields hold the values decoded from the latest message and are read by executeKickOut,
     * checkStatus and reportError, so those helpers are only valid right after onRecvMsg has
     * filled them.
     */
    private UspSysCb loginCallBack = new UspSysCb() {
        int oldStatus = 0;

        int newStatus = 0;

        int subErrPara = 0;

        String errDesc = "";

        // -1 means neither mapping produced a reason; it is passed on unchanged to the callbacks
        // in that case.
        int localReason = -1;

        int errReason = 0;

        int errPara = 0;

        int serverType = 0;

        /*
         * Default module litst:
         * 0 Undefined
         * 1 RCS
         * 2 MEE
         * 3 Minor
         */
        int moduleType = 2;

        // Returns 1 for a null message and 0 otherwise; the message fields 12 to 18 supply error
        // parameter, description, old and new status, error reason, server type and sub error
        // parameter.
        @Override
        public int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                return 1;
            }
            oldStatus = msg.getUint(14, 0);
            newStatus = msg.getUint(15, 0);
            subErrPara = msg.getUint(18, 0);
            errDesc = msg.getString(13);
            // When the native side sends no description, one is derived from the sub error code
            // instead.
            if (TextUtils.isEmpty(errDesc)) {
                errDesc = HwLoginUtil.getEventDesc(subErrPara);
            }
            errReason = msg.getUint(16, 0);

            // Try to apply cim error code, then fall back to the server error code.
            localReason = HwLoginUtil.mapErrCodeToReason(subErrPara);
            // Example: if mapErrCodeToReason(subErrPara) yields -1, the reason is taken from
            // mapReason(errReason); otherwise the sub error code wins and errReason is only
            // logged.
            if (localReason == -1) {
                localReason = HwLoginUtil.mapReason(errReason);
            }

            errPara =  msg.getUint(12, 0);
            serverType = msg.getUint(17, 0);
            // Besides choosing the module, this stores newStatus into loginState or rcsLoginState,
            // so getLoginState already returns the new value when the state callbacks below run.
            moduleType = findLoginModule(msg);

            String threadNm = Thread.currentThread().getName();
            long threadId = Thread.currentThread().getId();

            UspLog.i(LOG_TAG,
                    String.format(Locale.ROOT, "[%s : %d], Module: %d", threadNm, threadId,
                    moduleType));
            UspLog.i(LOG_TAG,
                    String.format(Locale.ROOT, "received msg: %d, oldStatus: %s, newStatus: %s",
                    msg.getMsg(), HwLoginApi.stateToString(oldStatus), HwLoginApi.stateToString(newStatus)));
            UspLog.i(LOG_TAG,
                    String.format(Locale.ROOT, "errReason:%d, errPara:%d, subErrPara:%d, "
                            + "errDesc:%s, serverType:%d", errReason, errPara, subErrPara,
                            errDesc, serverType));

            // Runs first, so a kicked-out MEE session has its cached comtoken cleared before any
            // state or error callback sees the change.
            executeKickOut();

            checkStatus();

            reportError();

            return 0;
        }

        // Acts only for the MEE module (2) and only for the sub error codes accepted by
        // isKickoutByCIM: 97, 99, 101 and 103.
        private void executeKickOut() {
            // Kicked out by CIM on the MEE login: clear the cached comtoken.
            if (isKickoutByCIM(subErrPara)) {
                if (moduleType == 2) {
                    UspLog.i(LOG_TAG, String.format(Locale.ROOT, "%s",
                            "kickout by CIM, clear comtoken!"));
                    SharedPreferencesUtils.clearComToken(context);
                }
            }
        }

        // Nothing is dispatched when old and new status are equal, so a message that only carries
        // an error reaches reportError alone.
        private void checkStatus() {
            if (oldStatus != newStatus) {
                if (moduleType == 2) {
                    onStateChange(oldStatus, newStatus, localReason);
                } else if (moduleType == 1) {
                    onRcsStateChange(oldStatus, newStatus, localReason);
                } else if (moduleType == 3) {
                    onMinorStateChange(oldStatus, newStatus, localReason);
                } else {
                    UspLog.d(LOG_TAG, "Invalid module type.");
                }
            }
        }

        // Runs after checkStatus, so on a message that carries both a status change and a non-zero
        // errPara, callbacks see the state change before the error.
        private void reportError() {
            if (errPara != 0) {
                if (moduleType == 2) {
                    onError(errPara, subErrPara, localReason, errDesc);
                } else if (moduleType == 1) {
                    onRcsError(errPara, subErrPara, localReason, errDesc);
                } else if (moduleType == 3) {
                    onMinorError(errPara, subErrPara, localReason, errDesc);
                } else {
                    UspLog.d(LOG_TAG, "Invalid module type.");
                }
            }
        }
    };

    /**
     * wifi signal receiver
     */
    private BroadcastReceiver wifiSignalReceiver = new BroadcastReceiver() {
        // RSSI value from the last log line, starting at 0; it moves only when a change passes the
        // threshold.
        int mWifiRssiOld = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                getWifiInfo(context);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                onWifiStateChanged(context);
            } else {
                UspLog.i(LOG_TAG, "wifiSignalReceiver.onReceive:unknown condition.");
            }
        }

        // Writes the current Wi-Fi RSSI into the shared HwNetNotifyManager.mCurNetInfo and reports
        // it as network change type 1 with a Wi-Fi signal intent; every RSSI broadcast is
        // forwarded, while logging is throttled.
        private void getWifiInfo(Context context) {
            WifiManager wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }

            WifiInfo wifiInfo = null;
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }

            HwNetNotifyManager notifyManager = HwNetNotifyManager.getInstance();
            if (notifyManager == null) {
                return;
            }

            notifyManager.mCurNetInfo.wifiNetClass = ConnectivityManager.TYPE_WIFI;
            notifyManager.mCurNetInfo.wifiRssi = wifiInfo.getRssi();
            Intent sigIntent = new Intent();
            notifyManager.fillWifiSignalntent(sigIntent);
            notifyManager.onNetworkChanged(1, sigIntent);

            // Absolute difference; example: last logged -60 and new -67 gives 7, which is above 5,
            // so -67 is logged and kept; a following -63 gives 4 and is not logged, leaving -67 as
            // the reference.
            int diffRY = mWifiRssiOld - notifyManager.mCurNetInfo.wifiRssi;
            if (diffRY <= 0) {
                diffRY = 0 - diffRY;
            }
            if (diffRY > RSSI_LOG_THREASHOLD) {
                mWifiRssiOld = notifyManager.mCurNetInfo.wifiRssi;

                UspLog.i(LOG_TAG, String.format(Locale.ROOT, "WifiSignalChanged, rssi = %d",
                        mWifiRssiOld));
            }
        }

        // On a Wi-Fi connect or disconnect it first tells HwNetNotifyManager, then, if a
        // connection info is available, stores the metered hint for the native side.
        private void onWifiStateChanged(Context context) {
            // Procedure for wificonnct/wifidisconnect
            HwNetNotifyManager notifyManager = HwNetNotifyManager.getInstance();
            notifyManager.onNetworkChanged(context);

            // get and report wifi_metered_hint status to app
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }

            WifiInfo wfi = wifiManager.getConnectionInfo();
            if (wfi == null) {
                return;
            }

            // getMeteredHint is read by reflection
            try {
                // Looked up by name at run time; any failure to find or invoke it is logged and
                // leaves the stored metered hint unchanged.
                Method method = wfi.getClass().getMethod("getMeteredHint");
                boolean isMetered = (boolean) method.invoke(wfi);
                int meteredHint =
                        isMetered ? METERED_HINT_PORTABLE_HOTSPOT : METERED_HINT_ROUTER_HOTSPOT;
                HwLoginUtil.setCfgMeteredHint(meteredHint);
                UspLog.i(LOG_TAG,
                        String.format(Locale.ROOT, "onWifiStateChanged: meteredHint %d",
                        meteredHint));

            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                UspLog.e(LOG_TAG, "onWifiStateChanged can't find func getMeteredHint!");
            }
        }
    };

    /**
     * Package-private; hooks loginCallBack to the native layer for the solution id and starts the
     * IP change receiver. The phone-state listener is created later on the main looper, not in
     * this call.
     */
    HwLoginService(Context context) {
        this.context = context;
        mHandler.post(() -> myListener = new MyPhoneStateListener());

        UspLogin.setCallback(HwCaasEngine.getSolutionId(), loginCallBack);
        HwNetNotifyManager.getInstance().registerIpChangedReceiver(context);
    }

    /**
     * Both values come from cloud config; key 91 is also the version updateTrsRcsCfg compares
     * before calling this.
     */
    private TrsPolicyModel buildTrsPolicyModelForRcs(UspCfg cfg) {
        TrsPolicyModel model = new TrsPolicyModel();
        model.setRcsMessageConfig(cfg.getString(76));
        model.setRcsCfgVersion(cfg.getString(91));
        return model;
    }

    /**
     * Connector address, port and key are passed through CaasSecurityManager.encrypt before going
     * into the model (the port is turned into a string first, the key is read as a decoded byte
     * array); the counters, intervals and expiry values are copied as plain integers.
     */
    private TrsPolicyModel buildTrsPolicyModelForRoute(UspCfg cfg) {
        TrsPolicyModel model = new TrsPolicyModel();
        model.setConnectorIp(CaasSecurityManager
                .encrypt(cfg.getString(40)));
        model.setConnectorPort(CaasSecurityManager.encrypt(String.valueOf(
                cfg.getUint(41))));
        model.setConnectorKey(CaasSecurityManager.encrypt(
                UspCfg.getDecByteArray(HwCaasEngine.getInitialInstanceId(), 16,
                        42)));
        model.setConnectorKeyGrpNum(
                cfg.getUint(43));
        model.setConnectorExpire(cfg.getUint(44));
        model.setConnectorRecInterval(
                cfg.getUint(46));
        model.setConnectorRecCount(
                cfg.getUint(45));
        model.setTrsRecInterval(cfg.getUint(47));
        model.setTrsRecCount(cfg.getUint(48));
        model.setTrsTimerExpire(cfg.getUint(50));

        model.setRtxPolicy(cfg.getString(101));
        return model;
    }

    /**
     * Messages whose source or destination resource id equals the RCS login object count as RCS
     * (1); every other message counts as MEE (2). The reported newStatus is stored into the
     * matching state field as a side effect.
     */
    private int findLoginModule(UspMessage msg) {
        int newStatus = msg.getUint(15, 0);
        if (msg.getSrcResId() == rcsLoginObjId || msg.getDstResId() == rcsLoginObjId) {
            rcsLoginState = newStatus;
            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "RCSLOGIN loginstate: %d", rcsLoginState));
            return 1;
        } else {
            loginState = newStatus;
            UspLog.i(LOG_TAG,
                    String.format(Locale.ROOT, "MEELOGIN loginstate: %d", loginState));
            return 2;
        }
    }

    /**
     * Runs only while getLocalSameVibration returns null; it builds the account from config keys 1
     * and 12 and requests the own-device list, whose result is only logged.
     */
    private void getOwnDevices() {
        String lastGetDevicesTime = SharedPreferencesUtils.getLocalSameVibration(context);
        if (lastGetDevicesTime != null) {
            return;
        }
        HwLogUtil.i(LOG_TAG, "try getOwnDevices on login");
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        String accountNum = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        AccountIdEntity account = new AccountIdEntity();
        account.setAccountId(accountNum);
        account.setDeviceType(deviceType);
        HwVoipManager.getInstance().getOwnDevices("", account, new IResponseCallback() {
            @Override
            public void onRequestFailure(int code, Object result) {
                HwLogUtil.e(LOG_TAG, "getOwnDevices onRequestFailure, statusCode= " + code);
            }

            @Override
            public void onRequestSuccess(int code, Object result) {
                HwLogUtil.i(LOG_TAG, "getOwnDevices onRequestSuccess, statusCode= " + code);
            }
        });
    }

    /**
     * Returns true on the first check that matches: the cloud version (key 90) is empty or differs
     * from the cached one, or a cached value is missing (max participants or full-sampling flag
     * not above 0, call-opt or dual-link capability empty). Only when all pass is false returned.
     */
    private boolean ifMeeTimeCfgNeedUpdate() {
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String cachedVersion = SharedPreferencesUtils.getMeetimeConfigVersion(context);
        String cloudVersion = cfg.getString(90);
        if (TextUtils.isEmpty(cloudVersion) || !cloudVersion.equals(cachedVersion)) {
            UspLog.i(LOG_TAG, "updateTrsMeetimeCfg need to update meetime cfg, version changed");
            return true;
        }
        int cacheMaxNum = SharedPreferencesUtils.getMaxParticipantsNum(context);
        if (cacheMaxNum <= 0) {
            UspLog.i(LOG_TAG, "updateTrsMeetimeCfg need to update meetime cfg");
            return true;
        }

        int supportFullSamPingRate =
                SharedPreferencesUtils.getSupportFullSampingRateFlag(context);
        if (supportFullSamPingRate <= 0) {
            UspLog.i(LOG_TAG, "Need to update meetime cfg because of the "
                    + "supportFullSampingRateFlag");
            return true;
        }

        String cacheCallOptCapability =
                SharedPreferencesUtils.getCallOptCapability(context);

        if (TextUtils.isEmpty(cacheCallOptCapability)) {
            UspLog.i(LOG_TAG, "Need to update meetime cfg because of the "
                    + "CallOptCapability");
            return true;
        }

        String cacheDualLinkCapability =
                SharedPreferencesUtils.getDualLinkCapability(context);

        if (TextUtils.isEmpty(cacheDualLinkCapability)) {
            UspLog.i(LOG_TAG, "Need to update meetime cfg because of the "
                    + "CallOptCapability");
            return true;
        }
        return false;
    }

    /**
     * Runs on the caller's thread over a plain list, with no copy taken before iteration.
     */
    private void notifyCloudCapbilityChanged() {
        for (ICloudCapabilityListener listener : mCloudCapabilityListeners) {
            listener.onCapabilityChanged();
        }
    }

    /**
     * Sub error codes 32 and 49 first refresh the stored TRS access from config key 49. Each
     * callback then gets onError, plus onHeartBeatTimeout for 10, or onLogin(1, reason) for 161
     * with reason 102, which is what login sends for an invalid user. Finally an event goes to the
     * app: 41 when errcode is 10, 40 otherwise.
     */
    private void onError(int errcode, int subErrCode, int reason, String desc) {
        if (subErrCode == 32 || subErrCode == 49) {
            updateTrsAccess();
        }
        for (int i = callBackList.size() - 1; i >= 0; i--) {
            ILoginCallback  iLoginCallback = callBackList.get(i);
            iLoginCallback.onError(subErrCode, reason, desc);
            switch (subErrCode) {
                case 10:
                    iLoginCallback.onHeartBeatTimeout();
                    break;
                case 161:
                    if (reason == 102) {
                        iLoginCallback.onLogin(1, reason);
                    }
                    break;
                default:
                    break;
            }
        }
        // send method service universal login error event to app
        EventEntity entity = errcode == 10
                ? new EventEntity(151, 41, reason, desc)
                : new EventEntity(151, 40, reason, desc);
        EventReporter.getInstance().report(5, entity);
    }

    /**
     * Handle minor module error
     * default pattern
     * @param errcode minor error code
     * @param subErrCode minor error code
     * @param reason  meee login error
     * @param desc   login error describe
     */
    private void onMinorError(int errcode, int subErrCode, int reason, String desc) {
        // Only logs; no callback or event is produced for the minor module.
        UspLog.i(LOG_TAG, "onMinorError : " + errcode + " " + subErrCode + " reason: " + reason);
    }

    private void onMinorStateChange(int oldStatus, int newStatus, int reason) {
        UspLog.i(LOG_TAG, "onMinorStateChange from " + oldStatus + " -> " + newStatus);
    }

    /**
     * Same flow as onError but over rcsCallBackList, with app events 43 for errcode 10 and 42
     * otherwise.
     */
    private void onRcsError(int errcode, int subErrCode, int reason, String desc) {
        UspLog.i(LOG_TAG, "onRcsError Entered: ");
        if (subErrCode == 32 || subErrCode == 49) {
            updateTrsAccess();
        }
        for (int i = rcsCallBackList.size() - 1; i >= 0; i--) {
            ILoginCallback  iLoginCallback = rcsCallBackList.get(i);
            iLoginCallback.onError(subErrCode, reason, desc);
            switch (subErrCode) {
                case 10:
                    iLoginCallback.onHeartBeatTimeout();
                    break;
                case 161:
                    if (reason == 102) {
                        iLoginCallback.onLogin(1, reason);
                    }
                    break;
                default:
                    break;
            }
        }

        // send RCS universal login error event to app
        EventEntity entity = errcode == 10
                ? new EventEntity(151, 43, reason, desc)
                : new EventEntity(151, 42, reason, desc);
        EventReporter.getInstance().report(5, entity);
    }

    /**
     * Refreshes TRS info first. Entering state 1 starts keep-alive, saves the RCS token when the
     * user has an auth code, and refreshes RCS config; leaving 1 stops keep-alive. Each callback
     * then gets onLoginStateChange, plus onLogin when leaving 3 (0 when the new state is 1, else
     * 1) or onLogout when leaving 4 (0 when the new state is 2 or 0, else 1).
     */
    private void onRcsStateChange(int oldStatus, int newStatus, int reason) {
        UspLog.i(LOG_TAG, "onRcsStateChange Entered: ");
        updateTrsInfo();
        if (newStatus == 1) {
            KeepAliveService.startKeepAlive(context);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthCode())) {
                updateRcsComToken();
            }
            updateTrsRcsCfg();
        } else if (oldStatus == 1) {
            KeepAliveService.stopKeepAlive(context);
        } else {
            UspLog.d(LOG_TAG, "Invalid condition.");
        }

        for (int i = rcsCallBackList.size() - 1; i >= 0; i--) {
            ILoginCallback iLoginCallback = rcsCallBackList.get(i);
            iLoginCallback.onLoginStateChange(newStatus, oldStatus, reason);
            if (oldStatus == 3) {
                if (newStatus == 1) {
                    iLoginCallback.onLogin(0, reason);
                } else {
                    iLoginCallback.onLogin(1, reason);
                }
            } else if (oldStatus == 4) {
                if (newStatus == 2 || newStatus == 0) {
                    // The first pass of the loop frees the RCS object and sets the id to 0; later
                    // passes see 0 and only call onLogout.
                    synchronized (this) {
                        if (rcsLoginObjId > 0) {
                            UspLogin.objFree(rcsLoginObjId);
                            rcsLoginObjId = 0;
                        }
                    }

                    iLoginCallback.onLogout(0, reason);
                } else {
                    iLoginCallback.onLogout(1, reason);
                }
            } else {
                UspLog.d(LOG_TAG, "Invalid condition.");
            }
        }
    }

    /**
     * Refreshes TRS info, then clears the push-intercept flag unless the new state is 3, 1 or 5.
     * Entering state 1 saves the comtoken, refreshes MEE, emergency, RSA and signature settings,
     * checks encryption info and sets the skip-RSA-generation flag; leaving 1 stops keep-alive.
     * Each callback then gets the state change and the login/logout outcome from
     * processWithOldState.
     */
    private void onStateChange(int oldStatus, int newStatus, int reason) {
        updateTrsInfo();
        // If there is no logging in process, no interception is required
        if (!(newStatus == 3
            || newStatus == 1
            || newStatus == 5)) {
            mNeedInterceptLoginReq = false;
        }
        if (newStatus == 1) {
            KeepAliveService.startKeepAlive(context);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthCode())) {
                updateComToken();
            }
            updateTrsMeetimeCfg();
            updateTrsEmergencyCfg();
            updateRsaKeyCfg();
            tryUpdateSignatureKey();
            if (HwVoipManager.getInstance() != null) {
                HwVoipManager.getInstance().checkEncryptInfo();
            }
            // hisign login succeeded, set the skip rsa generate key flag
            SharedPreferencesUtils.setSkipRsaGenerateKey(context, 1);
        } else if (oldStatus == 1) {
            KeepAliveService.stopKeepAlive(context);
        } else {
            UspLog.d(LOG_TAG, "Invalid condition.");
        }

        for (int i = callBackList.size() - 1; i >= 0; i--) {
            ILoginCallback iLoginCallback = callBackList.get(i);
            iLoginCallback.onLoginStateChange(newStatus, oldStatus, reason);

            processWithOldState(iLoginCallback, oldStatus, newStatus, reason);
        }
    }

    /**
     * Logs the step and records a NORMAL trace point under the SIGNIN tag with the text as its
     * description.
     */
    private void printLoginLog(String methodStr) {
        UspLog.i(LOG_TAG, methodStr);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN,
                CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                        .setFuncName("HwLoginService#addLoginCaasPoint").setDesc(methodStr));
    }

    /**
     * Leaving 3 reports the login outcome: 0 with new state 1, else 1. Leaving 4 reports the
     * logout outcome: only new state 2 frees the MEE object and reports 0; unlike the RCS path, 0
     * does not count as a completed logout here.
     */
    private void processWithOldState(ILoginCallback iLoginCallback, int oldStatus, int newStatus,
            int reason) {
        if (oldStatus == 3) {
            if (newStatus == 1) {
                iLoginCallback.onLogin(0, reason);

                // start listen language changed
                IntentFilter languageFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                // The flag keeps the receiver from being registered again on later logins or for
                // later callbacks in the same dispatch.
                if (!isLanguageChangeReceiverRegistered) {
                    context.registerReceiver(languageChangeReceiver, languageFilter);
                    isLanguageChangeReceiverRegistered = true;
                }

                // Update ringing, ringback and prompt tone
                boolean isResExist = ResourceFileUtil.checkToneResExist(context);
                // This return ends only the current callback's handling; the caller's loop goes
                // on, so the tone check and fetch run once per registered callback.
                if (isResExist) {
                    return;
                }
                Configuration config = context.getResources().getConfiguration();
                Locale locale = config.locale;
                String language = locale.getLanguage();
                if (HwVoipManager.getInstance() == null) {
                    UspLog.e(LOG_TAG, "getToneRes instance is null.");
                    return;
                }
                HwVoipManager.getInstance().getToneRes(language);
            } else {
                iLoginCallback.onLogin(1, reason);
            }
        } else if (oldStatus == 4) {
            if (newStatus == 2) {
                // Locked against login(), which also frees and reallocates loginObjId under this
                // monitor.
                synchronized (this) {
                    if (loginObjId > 0) {
                        UspLogin.objFree(loginObjId);
                        loginObjId = 0;
                    }
                }

                iLoginCallback.onLogout(0, reason);
            } else {
                iLoginCallback.onLogout(1, reason);
            }
        } else {
            UspLog.d(LOG_TAG, "Invalid condition.");
        }
    }

    // register the BroadcastReceiver
    private void registerNetworkConnectReceiver() {
        // The flag is set before registering and cleared by unregisterNetworkConnectReceiver, so
        // repeated logins register the receiver only once.
        if (isConnectivityReceiverRegistered == false && context != null) {
            isConnectivityReceiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            //add action
            intentFilter.addAction(HW_ACTION_DATA_CONNECTION_STATE_CHANGED);
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * Type-3 messages carry a command in field 3; this file sends 1001 from push logins, 1002
     * here, 1003 and 1004 for dual link and 1005 for work state. Key 49 is reset to 0 before
     * sending, so the value updateTrsAccess() reads later comes from the native side's answer to
     * this request.
     */
    private void sendMsgToUpdateTrs() {
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 16);
        //set UHISIGN_CFG_CIM_TRS_UPDATE to FALSE(0) at begining
        uspCfg.setUint(49, 0);
        UspMessage msg = new UspMessage(instanceId, 50, 0, loginObjId, 3);
        msg.addUint(3, 1002);
        msg.send();
    }

    /**
     * Parses the map written by tryUpdateSignatureKey. Example: "AAA_2;BBB_1;" puts AAA at array
     * index 1 and BBB at index 0 of key 120; entries with fewer than two parts are skipped, and an
     * entry with a non-numeric version is logged and skipped without stopping the rest.
     */
    private void setCloudPubKey(String strCloudMap, UspCfg uspCfg) {
        String[] keyArray = strCloudMap.split(";");

        for (String strKeyPairs : keyArray) {
            try {
                String[] keyPairs = strKeyPairs.split("_");
                if (keyPairs.length >= PUBLIC_KEY_STR_ARR_SIZE) {
                    uspCfg.arraySetString(120, Integer.parseInt(keyPairs[1]) - 1, keyPairs[0]);
                }
            } catch (NumberFormatException e) {
                UspLog.e(LOG_TAG, "getCloudPubKeyMap number format err");
            }

        }
    }

    /**
     * Guarded by hasListenPhoneState so a second login does not register twice; the telephony
     * listen call is posted to the main looper, while the Wi-Fi receiver is registered directly on
     * the given context.
     */
    private void startListenPhoneState(Context cxt) {
        if (hasListenPhoneState) {
            return;
        }
        hasListenPhoneState = true;
        Object serviceObj = cxt.getSystemService(Context.TELEPHONY_SERVICE);
        if (serviceObj instanceof TelephonyManager) {
            telMgr = (TelephonyManager) serviceObj;
        } else {
            telMgr = null;
        }

        if (telMgr != null) {
            mHandler.post(() -> telMgr.listen(myListener, PhoneStateListener.LISTEN_SERVICE_STATE
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
        }

        IntentFilter wifiRssiFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        wifiRssiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        cxt.registerReceiver(wifiSignalReceiver, wifiRssiFilter);
    }

    /**
     * Undoes startListenPhoneState only if it ran; it uses the field context, not the one passed
     * at start.
     */
    private void stopListenPhoneState() {
        if (!hasListenPhoneState) {
            return;
        }
        hasListenPhoneState = false;

        if (telMgr != null) {
            mHandler.post(() -> telMgr.listen(myListener, PhoneStateListener.LISTEN_NONE));
        }
        if (wifiSignalReceiver != null) {
            context.unregisterReceiver(wifiSignalReceiver);
        }
    }

    /**
     * When the cached cloud signature is empty or differs from key 122, the public and private
     * keys from keys 118/119 are saved encrypted together with the current time and the new
     * signature. Then, if the cloud max key version (key 123) is non-zero and changed, the key
     * array at 120 is rebuilt into the cached map. Last, a non-zero cloud key version from key 121
     * is cached.
     */
    private void tryUpdateSignatureKey() {
        HwLogUtil.i(LOG_TAG, "tryUpdateSignatureKey", true);
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String strPubKey = uspCfg.getString(118);
        byte[] strPriKeyBytes = uspCfg.getDecByteArray(119);
        String strPriKey = "";
        if (strPriKeyBytes != null) {
            strPriKey = new String(strPriKeyBytes, StandardCharsets.UTF_8);
        }
        String strCloudSignature = uspCfg.getString(122);
        String strcacheSignature =
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignatureByCloud(context));
        if (TextUtils.isEmpty(strcacheSignature) || !(strcacheSignature.equals(strCloudSignature))) {
            SharedPreferencesUtils.setSignaturePubKey(context,
                    CaasSecurityManager.encrypt(strPubKey));
            SharedPreferencesUtils.setSignaturePriKey(context,
                    CaasSecurityManager.encrypt(strPriKey));
            SharedPreferencesUtils.setSignatureKeyCreateTime(context, System.currentTimeMillis());
            SharedPreferencesUtils.setSignatureByCloud(context,
                    CaasSecurityManager.encrypt(strCloudSignature));
            HwLogUtil.i(LOG_TAG, "Save new signature by cloud", true);
        }

        // Save message key pair
        int iMaxPubKeyVerCloud = uspCfg.getUint(123);
        HwLogUtil.i(LOG_TAG, "Save max cloud public key ver" + iMaxPubKeyVerCloud, true);
        int iMaxPubKeyVerCache = SharedPreferencesUtils.getMaxCloudPubKeyVer(context);

        if (iMaxPubKeyVerCloud != 0 && iMaxPubKeyVerCache != iMaxPubKeyVerCloud) {
            HwLogUtil.i(LOG_TAG, "before max public key ver:" + iMaxPubKeyVerCache
                    + " after: " + iMaxPubKeyVerCloud);

            StringBuilder strBuilder = new StringBuilder();
            // Builds the map from the highest version down; example: max version 3 gives
            // "k3_3;k2_2;k1_1;", where k3 is array entry 2 and k1 entry 0, matching the index-1
            // mapping setCloudPubKey uses.
            for (int i = iMaxPubKeyVerCloud; i > 0; --i) {
                String pubKeyStr =
                        uspCfg.arrayGetString(120, i - 1);
                strBuilder.append(pubKeyStr);
                strBuilder.append("_");
                strBuilder.append(i);
                strBuilder.append(";");
            }

            SharedPreferencesUtils.setCloudPubKeyMap(context,
                    CaasSecurityManager.encrypt(strBuilder.toString()));
            SharedPreferencesUtils.setMaxCloudPubKeyVer(context, iMaxPubKeyVerCloud);
        }

        int iPubKeyVerCloud = uspCfg.getUint(121);
        HwLogUtil.i(LOG_TAG, "Save cloud pub key ver" + iPubKeyVerCloud, true);
        if (iPubKeyVerCloud != 0) {
            SharedPreferencesUtils.setCloudPubKeyVer(context, iPubKeyVerCloud);
        }
    }

    /**
     * On the first login only, puts the cached signature keys, cloud signature, key map and key
     * version back into native config before the login object is allocated, so the native side can
     * reuse them instead of creating new ones.
     */
    private void tryUseBeforeSignatureKey() {
        // If it login before need to use the new signature key pair
        if (mHasLoginBefore) {
            HwLogUtil.i(LOG_TAG, "Has login do not use before signature", true);
            return;
        }

        mHasLoginBefore = true;
        long signatureKeyCreateTime = SharedPreferencesUtils.getSignatureKeyCreateTime(context);

        long currentTime = System.currentTimeMillis();

        // Example: keys created 31 days ago give 2,678,400,000 ms, above the 2,592,000,000 ms
        // limit, so nothing is restored; a create time of 0 means no keys were ever saved.
        if (signatureKeyCreateTime == 0
                || (currentTime - signatureKeyCreateTime) > MSG_KEY_PAIR_TIMEOUT) {
            HwLogUtil.w(LOG_TAG, "Time out create new key in native", true);
            return;
        }

        // Use the saved signature key
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);

        String strPubKey =
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignaturePubKey(context));

        String strPriKey =
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignaturePriKey(context));

        String strCloudSignature =
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getSignatureByCloud(context));
        Context engineContext = HwCaasEngine.getContext();
        String strPubKeys = CaasSecurityManager.decrypt(
                SharedPreferencesUtils.getCloudPubKeyMap(engineContext));

        HwLogUtil.i(LOG_TAG, "try use before key pair", true);
        // All four cached strings must be non-empty; if any is missing, nothing is written and the
        // native side keeps its own values.
        if (!TextUtils.isEmpty(strPubKey) && !TextUtils.isEmpty(strPriKey)
                && !TextUtils.isEmpty(strCloudSignature) && !TextUtils.isEmpty(strPubKeys)) {
            uspCfg.setString(118, strPubKey);
            uspCfg.setString(119, strPriKey);
            uspCfg.setString(122, strCloudSignature);
            // Save message key pair
            setCloudPubKey(strPubKeys, uspCfg);
            // Save cloud pub key ver
            int iPubKeyVerCloud = SharedPreferencesUtils.getCloudPubKeyVer(context);
            uspCfg.setUint(121, iPubKeyVerCloud);
            HwLogUtil.i(LOG_TAG, "really use before key pair", true);
        }
    }

    // unregister the BroadcastReceiver
    private void unregisterNetworkConnectReceiver() {
        // Mirrors registerNetworkConnectReceiver; the flag is cleared before unregistering.
        if (isConnectivityReceiverRegistered == true && context != null) {
            isConnectivityReceiverRegistered = false;
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
            }
        }
    }

    /**
     * Token from key 28 is encrypted before saving; its lifetime from key 29 is in seconds.
     * Example: 86400 becomes 82800, so the saved expiry is the current time plus 23 hours in
     * milliseconds; a lifetime below 3600 gives an expiry already in the past.
     */
    private void updateComToken() {
        UspCfg instCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String comTokenCIM = CaasSecurityManager.encrypt(
                UspCfg.getDecByteArray(HwCaasEngine.getInitialInstanceId(), 16, 28));
        int tokenExpire = instCfg.getUint(29)
                - TIME_OFFSET_ONE_HOUR;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, tokenExpire);
        long tokenExpiry = cal.getTimeInMillis();
        if (!TextUtils.isEmpty(comTokenCIM) && tokenExpiry != 0) {
            SharedPreferencesUtils.saveComToken(context, comTokenCIM);
            SharedPreferencesUtils.saveComTokenExpiry(context, tokenExpiry);
            UspLog.i(LOG_TAG, "updateComToken communication token updated");
        }
    }

    /**
     * A null country leaves the cached ISO and the current country untouched.
     */
    private void updateLoginCountry(HwLoginCountry cfgCountry) {
        if (cfgCountry == null) {
            return;
        }
        String countryIso = cfgCountry.getCountryIso();
        SharedPreferencesUtils.saveCountryIso(context, countryIso);

        HwLoginCountry.setCountry(cfgCountry);
    }

    /**
     * Same computation as updateComToken, using keys 77 and 78 and the RCS token slots.
     */
    private void updateRcsComToken() {
        UspCfg instCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String comTokenCIM = CaasSecurityManager.encrypt(
                UspCfg.getDecByteArray(HwCaasEngine.getInitialInstanceId(), 16, 77));
        int tokenExpire = instCfg.getUint(78)
                - TIME_OFFSET_ONE_HOUR;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, tokenExpire);
        long tokenExpiry = cal.getTimeInMillis();
        if (!TextUtils.isEmpty(comTokenCIM) && tokenExpiry != 0) {
            SharedPreferencesUtils.saveRcsComToken(context, comTokenCIM);
            SharedPreferencesUtils.saveRcsComTokenExpiry(context, tokenExpiry);
            UspLog.i(LOG_TAG, "updateRcsComToken communication token updated");
        }
    }

    /**
     * Keys 115 and 116 hold the RSA key pair as decoded bytes; when either is absent nothing is
     * saved and the earlier saved keys remain.
     */
    private void updateRsaKeyCfg() {
        UspCfg instCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        byte[] pubKey = instCfg.getDecByteArray(115);
        byte[] priKey = instCfg.getDecByteArray(116);
        if (priKey == null || pubKey == null) {
            HwLogUtil.e(LOG_TAG, "no rsa key generated, may use ecdh key");
            return;
        }
        String strPubKey = new String(pubKey, StandardCharsets.UTF_8);
        String strPriKey = new String(priKey, StandardCharsets.UTF_8);
        SharedPreferencesUtils.saveRsaPublicKey(context, strPubKey);
        SharedPreferencesUtils.saveRsaPrivateKey(context, strPriKey);
    }

    /**
     * Stores 0 when reject is true and 1 when it is false; the no-argument overload instead stores
     * the native value of key 49 as it is.
     */
    private void updateTrsAccess(boolean reject) {
        SharedPreferencesUtils.saveTrsAccess(context, reject ? 0 : 1);
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "updateTrsAccess canAccess: %b", reject));
    }

    /**
     * update emergency call TRS policy
     */
    private void updateTrsEmergencyCfg() {
        UspLog.i(LOG_TAG, "updateTrsEmergencyCfg in process.");
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int cloudVersion = uspCfg.getUint(100);
        int cacheVersion = SharedPreferencesUtils.getEmergencyCallCfgVersion(context);
        if (cloudVersion != cacheVersion) {
            UspLog.i(LOG_TAG, "update emergency call config");
            if (null == HwVoipManager.getInstance()) {
                UspLog.e(LOG_TAG, "updateTrsEmergencyCfg instance is null");
                return;
            }
            HwVoipManager.getInstance().updateEmergencyCallCfg();
            SharedPreferencesUtils.saveEmergencyCallCfgVersion(context, cloudVersion);
        }
    }

    /**
     * Acts only while key 70 is 1; after saving TRS access and the route policy it sets key 70
     * back to 0, so later state changes skip this until the native side sets the flag again.
     */
    private void updateTrsInfo() {
        UspLog.i(LOG_TAG, "updateTrsInfo in process.");
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int flag = uspCfg.getUint(70);
        if (flag != 1) {
            UspLog.i(LOG_TAG, String.format(Locale.ROOT,
                    "updateTrsInfo no need to update trs info with flag: %d", flag));
            return;
        }
        updateTrsAccess();
        SharedPreferencesUtils
                .saveTrsRoutePolicy(context, buildTrsPolicyModelForRoute(uspCfg));
        uspCfg.setUint(70, 0);
    }

    /**
     * When the cached call or message service strings differ from keys 92/93, cached cloud
     * capabilities are removed and listeners are told before the new policy is saved from the same
     * config.
     */
    private void updateTrsMeetimeCfg() {
        if (!ifMeeTimeCfgNeedUpdate()) {
            UspLog.i(LOG_TAG, "updateTrsMeetimeCfg no need to update meetime cfg");
            return;
        }
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String cloudCallService =
                uspCfg.getString(92);
        String cacheCallService =
                SharedPreferencesUtils.getSupportCallService(context);
        String cloudMsgService =
                uspCfg.getString(93);

        String cacheMsgService =
                SharedPreferencesUtils.getSupportMsgService(context);
        if (!TextUtils.equals(cacheCallService, cloudCallService)
                || !TextUtils.equals(cacheMsgService, cloudMsgService)) {
            UspLog.i(LOG_TAG, "updateTrsMeetimeCfg clear cache and notify cloud cap changed..");
            // Cache and Mensory data empty
            SharedPreferencesUtils.removeCapablityCloud(context);
            notifyCloudCapbilityChanged();
        }

        SharedPreferencesUtils.saveTrsMeetimePolicy(context,
                TrsPolicyModel.loadFromUgpCfg(uspCfg));
    }

    /**
     * Unlike the MEE check, an empty cloud version here means no update; the RCS policy is saved
     * only for a non-empty version that differs from the cache.
     */
    private void updateTrsRcsCfg() {
        UspLog.i(LOG_TAG, "updateTrsRcsCfg in process.");
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        String cacheVersion = SharedPreferencesUtils.getRcsConfigVersion(context);
        String cloudVersion = uspCfg.getString(91);
        if ((TextUtils.isEmpty(cloudVersion)) || cloudVersion.equals(cacheVersion)) {
            UspLog.i(LOG_TAG, String.format(Locale.ROOT,
                    "updateTrsRcsCfg no need to update rcs cfg, version: %s", cloudVersion));
            return;
        }
        SharedPreferencesUtils
                .saveTrsRcsPolicy(context, buildTrsPolicyModelForRcs(uspCfg));
    }

    /**
     * Compares the cached country ISO with the one HwLoginCountry reports now; when equal it only
     * sets the current country. When changed, it saves the new country and, if a MEE login object
     * exists, asks the native side to update TRS, otherwise stores access 0 through
     * updateTrsAccess(true).
     */
    private void updateTrsRoute() {
        String strCacheCountryIso = SharedPreferencesUtils.getCountryIso(context);

        HwLoginCountry cfgCountry = HwLoginCountry.getCountry(context);
        String strCfgCountryIso = cfgCountry.getCountryIso();

        if (strCacheCountryIso.equals(strCfgCountryIso)) {
            HwLoginCountry.setCountry(cfgCountry);
            return;
        }
        UspLog.i(LOG_TAG, "updateTrsRoute, countryIso changed.");
        updateLoginCountry(cfgCountry);

        // With a login object, ask the native side to update trs; otherwise only save the access flag.
        if (loginObjId != 0) {
            sendMsgToUpdateTrs();
        } else {
            updateTrsAccess(true);
        }
    }

    /**
     * Process the message of start logging in.
     */
    private int uspLoginMessage() {
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        uspCfg.setUint(83, loginObjId);
        UspLog.i(LOG_TAG, String.format(Locale.ROOT,
                "JEN_UHISIGN_CFG_MEE_LOGIN_ID: %d,  instId: %d", loginObjId, instanceId));

        int type = 1;
        String ssid = "";
        String bss = "";
        String lac = "";
        String cellId = "";
        String lbs = "";
        UspLogin.netChange(instanceId, type, 0, ssid, bss, lac, cellId, lbs);

        UspMessage msg = new UspMessage(instanceId, 50, 0, loginObjId, 0);
        msg.addUint(1, HwLoginCfg.autoLogin);
        msg.addUint(2, HwLoginCfg.verified);

        UspLog.i(LOG_TAG,
                String.format(Locale.ROOT, "user login logintype: %d, "
                        + "login state: %d, autoLogin: %d, verified: %d, %s",
                        userInfo.getLoginType(), loginState,
                        HwLoginCfg.autoLogin,
                        HwLoginCfg.verified, userInfo.toString()));

        return msg.send();
    }

    /**
     * Process the message of start rcs logging in.
     */
    private int uspRcsLoginMessage() {
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 16);
        uspCfg.setUint(82, rcsLoginObjId);
        UspLog.i(LOG_TAG,
                String.format(Locale.ROOT,
                        "JEN_UHISIGN_CFG_RCS_LOGIN_ID: %d, instId: %d",
                        rcsLoginObjId, instanceId));

        int type = 1;
        String ssid = "";
        String bss = "";
        String lac = "";
        String cellId = "";
        String lbs = "";
        UspLogin.netChange(instanceId, type, 0, ssid, bss, lac, cellId, lbs);

        UspMessage msg = new UspMessage(instanceId, 50, 0, rcsLoginObjId, 0);
        msg.addUint(1, HwLoginCfg.autoLogin);
        msg.addUint(2, HwLoginCfg.verified);

        UspLog.i(LOG_TAG,
                String.format(Locale.ROOT,
                        "rcs login logintype: %d, "
                                + "login state: %d, autoLogin: %d, verified: %d, %s",
                        userInfo.getLoginType(), rcsLoginState,
                        HwLoginCfg.autoLogin,
                        HwLoginCfg.verified, userInfo.toString()));

        return msg.send();
    }

    /**
     * Null listeners are rejected, but duplicates are not, so a listener added twice is told
     * twice.
     */
    @Override
    public void addCloudCapabilityListener(ICloudCapabilityListener listener) {
        if (null == listener) {
            UspLog.e(LOG_TAG, "addCloudCapabilityListener: listener is null, return.");
            return;
        }
        mCloudCapabilityListeners.add(listener);
    }

    private void unregisterLanguageChangeReceiver() {
        if (isLanguageChangeReceiverRegistered && context != null) {
            isLanguageChangeReceiverRegistered = false;
            context.unregisterReceiver(languageChangeReceiver);
        }
    }

    /**
     * Unregisters only the language receiver and drops the context and user; the connectivity and
     * Wi-Fi receivers are removed in logout, which needs the context, so logout has to come before
     * this.
     */
    protected void destroy() {
        unregisterLanguageChangeReceiver();
        userInfo = null;
        context = null;
    }

    @Override
    public int getLoginState() {
        return loginState;
    }

    @Override
    public int getRcsLoginState() {
        return rcsLoginState;
    }

    /**
     * Estimates server time as the server time captured at init (key 99) plus the time elapsed on
     * the local elapsedRealtime clock since the tick count captured then (key 98). Example: now
     * 50,000, init tick 20,000, server init 1,000,000 gives 1,030,000. A missing, unparsable or
     * non-positive value in either key returns 0.
     */
    @Override
    public long getServerNowTime() {
        long localNowTime = SystemClock.elapsedRealtime();

        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);

        String strLocalInitTickcount = uspCfg.getString(98);
        if (TextUtils.isEmpty(strLocalInitTickcount)) {
            UspLog.e(LOG_TAG, "getServerNowTime, strLocalInitTickcount is null");
            return 0;
        }

        long localInitTickcount = 0;
        try {
            localInitTickcount = Long.parseLong(strLocalInitTickcount);
            if (0 >= localInitTickcount) {
                UspLog.e(LOG_TAG, "getServerNowTime, localInitTickcount is invalid");
                return 0;
            }
        } catch (NumberFormatException e) {
            UspLog.e(LOG_TAG, "getServerNowTime, parse local tick count failed");
            return 0;
        }

        String strServerInitTime = uspCfg.getString(99);
        if (TextUtils.isEmpty(strServerInitTime)) {
            UspLog.e(LOG_TAG, "getServerNowTime, strServerInitTime is null");
            return 0;
        }

        long serverInitTime = 0;
        try {
            serverInitTime = Long.parseLong(strServerInitTime);
            if (0 >= serverInitTime) {
                UspLog.e(LOG_TAG, "getServerNowTime, serverInitTime is invalid");
                return 0;
            }
        } catch (NumberFormatException e) {
            UspLog.e(LOG_TAG, "getServerNowTime, parse server time failed");
            return 0;
        }

        return (localNowTime - localInitTickcount + serverInitTime);
    }

    @Override
    public boolean isLogin() {
        return loginState == 1;
    }

    @Override
    public boolean isRcsLogin() {
        UspLog.i(LOG_TAG, "onRcsStateChange Entered: ");
        return rcsLoginState == 1;
    }

    /**
     * Returns 1 on failure, 0 when the request is dropped as a duplicate, and otherwise the send
     * result of the start or push-sync message. An invalid user is reported to the MEE callbacks
     * as onError plus onLogin(1, 102) through onError(161, 161, 102, ...).
     */
    @Override
    public int login(HwUserInfo user) {
        HwLogUtil.i(LOG_TAG, "login userInfo: " + user, true);
        if (!HwLoginUtil.chechUserInfo(user)) {
            onError(161, 161, 102, "invalid login param");
            HwLogUtil.e(LOG_TAG, "login fail, userInfo is invalid");
            return 1;
        }

        /* Set network connection state to connected */
        HwNetNotifyManager.getInstance().setIsStartLogin(true);

        // Listeners and receivers are started before the duplicate checks, so even a dropped
        // request leaves them registered until logout.
        startListenPhoneState(context);
        registerNetworkConnectReceiver();

        int instanceId = HwCaasEngine.getInitialInstanceId();

        // Push login while already logging in (not for TV and smart home): only notify push sync
        if (user.getDeviceType() != DeviceTypeEnum.TV_APP.value()
                && user.getDeviceType() != DeviceTypeEnum.SMART_HOME_APP.value()
                && user.getLoginType() == 3
                && (loginState == 3
                || loginState == 1)) {
            printLoginLog("user login is in process, notify hisign push sync.");
            HwLoginUtil.setCfgPushInfo(context, user);
            UspMessage msg = new UspMessage(instanceId, 50, 0, loginObjId, 3);
            msg.addUint(3, 1001);
            return msg.send();
        }

        // User is logging in or logged in, do NOT login again
        if (!user.getForceLogin() && user.equalsInfo(userInfo) && (loginState
                == 3 || loginState
                == 1)) {
            printLoginLog("user login is in process, abandon!");
            return 0;
        }

        // Push login already in process
        if (!user.getForceLogin() && user.equalsInfoEx(userInfo)
                && userInfo.getLoginType() == 3
                && mNeedInterceptLoginReq) {
            printLoginLog("user push login is in process, abandon!");
            return 0;
        }

        printLoginLog("normal login.");

        // Locked so the swap of userInfo and the free and allocation of the login object do not
        // interleave with the state handlers that free objects under the same monitor.
        synchronized (this) {
            HwLoginUtil.updateGenerateRsaKeyCfg(context);
            userInfo = user;
            mNeedInterceptLoginReq = true;

            HwLoginUtil.updateLocalInfo(context, userInfo);

            HwLoginUtil.setCfgUserInfo(context, userInfo);

            getOwnDevices();

            // The old object is freed before updateTrsRoute runs, so a country change found there
            // stores access 0 instead of sending a TRS update to an object being replaced.
            if (loginObjId > 0) {
                UspLogin.objFree(loginObjId);
                loginObjId = 0;
            }

            updateTrsRoute();

            // Cached keys and TRS policy go into native config before objAlloc, so the new login
            // object starts with them.
            tryUseBeforeSignatureKey();
            HwLoginUtil.setCfgTrsPolicyInfo(context);

            int cookie = CaasCookieManager.next();
            loginObjId = UspLogin.objAlloc(instanceId, cookie);
            // On allocation failure the cookie is returned and 1 comes back; loginObjId stays 0.
            if (loginObjId == 0) {
                HwLogUtil.e(LOG_TAG, "login fail, loginObjId is invalid");
                CaasCookieManager.freeCookie(cookie);
                return 1;
            }

            return uspLoginMessage();
        }
    }

    /**
     * Listeners and receivers are torn down even when nothing is logged in, in which case 1 is
     * returned. The login object is not freed here; processWithOldState frees it when the native
     * state moves from 4 to 2.
     */
    @Override
    public int logout() {
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "user logout! threadid: %d",
                Thread.currentThread().getId()));

        /* Set network connection state to disconnected */
        HwNetNotifyManager.getInstance().setIsStartLogin(false);

        stopListenPhoneState();
        unregisterNetworkConnectReceiver();
        unregisterLanguageChangeReceiver();

        if (userInfo == null || loginObjId == 0) {
            return 1;
        }

        userInfo = null;
        mNeedInterceptLoginReq = false;
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 50, 0, loginObjId, 1);
        return msg.send();
    }

    /**
     * Unlike login, this starts no listeners or receivers and has no intercept flag; it still
     * replaces the shared userInfo used by the MEE path.
     */
    @Override
    public int rcsLogin(HwUserInfo user) {
        UspLog.i(LOG_TAG, "rcsLogin :Start.");
        if (!HwLoginUtil.chechUserInfo(user)) {
            // Goes through onError, not onRcsError, with sub code 0, so MEE callbacks get
            // onError(0, 102, "") without onLogin, and app event 40 is reported.
            onError(161, 0, 102, "");
            return 1;
        }

        int instanceId = HwCaasEngine.getInitialInstanceId();

        // Push login while already logging in (not for TV and smart home): only notify push sync
        if (user.getDeviceType() != DeviceTypeEnum.TV_APP.value()
                && user.getDeviceType() != DeviceTypeEnum.SMART_HOME_APP.value()
                && user.getLoginType() == 3
                && (rcsLoginState == 3
                || rcsLoginState == 1)) {
            UspLog.i(LOG_TAG, "rcs login is in process, notify hisign push sync.");
            HwLoginUtil.setCfgPushInfo(context, user);
            UspMessage msg = new UspMessage(instanceId, 50, 0, rcsLoginObjId, 3);
            msg.addUint(3, 1001);
            return msg.send();
        }

        // User is logging in or logged in, do NOT login again
        if (!user.getForceLogin() && user.equalsInfo(userInfo) && (rcsLoginState
                == 3 || rcsLoginState
                == 1)) {
            UspLog.i(LOG_TAG, "rcs login is in process, abandon!");
            return 0;
        }

        UspLog.d(LOG_TAG, "Invalid condition.");

        synchronized (this) {
            userInfo = user;

            HwLoginUtil.updateRcsLocalInfo(context, userInfo);

            HwLoginUtil.setCfgUserInfo(context, userInfo);

            HwLoginUtil.setCfgTrsPolicyInfo(context);

            getOwnDevices();

            // The cookie is taken before the old object is freed; the old id is overwritten by
            // objAlloc's result rather than set to 0 first.
            int cookie = CaasCookieManager.next();
            if (rcsLoginObjId > 0) {
                UspLogin.objFree(rcsLoginObjId);
            }

            rcsLoginObjId = UspLogin.objAlloc(instanceId, cookie);
            if (rcsLoginObjId == 0) {
                CaasCookieManager.freeCookie(cookie);
                return 1;
            }

            return uspRcsLoginMessage();
        }
    }

    /**
     * Clears the shared userInfo, which also makes a later MEE logout return 1 without sending.
     */
    @Override
    public int rcsLogout() {
        UspLog.i(LOG_TAG, "rcs user logout!");
        if (userInfo == null || rcsLoginObjId == 0) {
            return 1;
        }

        userInfo = null;

        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 50, 0, rcsLoginObjId, 1);
        return msg.send();
    }

    @Override
    public void removeCloudCapabilityListener(ICloudCapabilityListener listener) {
        mCloudCapabilityListeners.remove(listener);
    }

    /**
     * Neither nulls nor duplicates are filtered; a callback added twice gets each event twice.
     */
    @Override
    public void setCallBack(ILoginCallback callback) {
        callBackList.add(callback);
    }

    /**
     * Empty config returns 1; type 0 goes to the TRS setter, type 1 to the connector setter, and
     * any other type returns 0 without doing anything.
     */
    @Override
    public int setConfig(int type, int subType, String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return 1;
        }

        switch (type) {
            case 0:
                return HwLoginUtil.setCfgTrs(subType, configStr);
            case 1:
                return HwLoginUtil.setCfgConnector(subType, configStr);
            default:
                break;
        }

        return 0;
    }

    @Override
    public void setRcsCallBack(ILoginCallback callback) {
        rcsCallBackList.add(callback);
    }

    /**
     * Returns 1 when no MEE login object exists; otherwise the interface name is written to key
     * 125 before command 1003 is sent, so the native side can read it when handling the command.
     */
    @Override
    public int startDualLink(NetUtils.NetAddressInfo address) {
        UspLog.i(LOG_TAG, "startDualLink loginObjId = " + loginObjId);

        if (loginObjId == INVALID_UOBJ_ID) {
            return 1;
        }

        UspLog.i(LOG_TAG, "startDualLink at: " + address.getNicName()
                + ", lgn_state: " + loginState);

        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        // set cfg value
        uspCfg.setString(125, address.getNicName());

        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 50, 0, loginObjId, 3);
        msg.addUint(3, 1003);
        return msg.send();
    }

    /**
     * Sends command 1004 to whatever loginObjId currently holds, without the INVALID_UOBJ_ID check
     * that startDualLink makes.
     */
    @Override
    public int stopDualLink() {
        UspLog.i(LOG_TAG, "stopDualLink");
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 50, 0, loginObjId, 3);
        msg.addUint(3, 1004);
        return msg.send();
    }

    /**
     * The account is masked before logging; the sync itself runs in RmtDeviceStateSync.
     */
    @Override
    public void syncRemoteDeviceState(String account, ISyncDeviceStateCallback callback) {
        UspLog.i(LOG_TAG, "start syncRemoteDeviceState " + MoreStrings.maskPhoneNumber(account));
        RmtDeviceStateSync.getInstance().syncRemoteDeviceState(account, callback);
    }

    @Override
    public void unSetCallBack(ILoginCallback callback) {
        callBackList.remove(callback);
    }

    @Override
    public void unSetRcsCallBack(ILoginCallback callback) {
        rcsCallBackList.remove(callback);
    }

    /**
     * Ignored without a MEE login object; otherwise the state string goes to key 130 before
     * command 1005, and the send result is not returned.
     */
    @Override
    public void workStateNotify(String workState) {
        if (loginObjId == 0) {
            return;
        }

        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        // set cfg value
        uspCfg.setString(130, workState);

        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 50, 0, loginObjId, 3);
        msg.addUint(3, 1005);
        msg.send();
    }

    /**
     * Copies key 49 from native config as is; onError and onRcsError call this for sub codes 32
     * and 49, and updateTrsInfo calls it when the TRS flag is set.
     */
    private void updateTrsAccess() {
        int reject = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16).getUint(49);
        SharedPreferencesUtils.saveTrsAccess(context, reject);
        UspLog.i(LOG_TAG, String.format(Locale.ROOT, "updateTrsAccess trsAccess: %d", reject));
    }

    /**
     * Whether trigger error by abnormal kick out by CIM.
     *
     * @param errCode sub error code
     * @return true CIM kickout
     */
    private boolean isKickoutByCIM(int errCode) {
        return errCode == 97
                || errCode == 99
                || errCode == 101
                || errCode == 103;
    }

    /**
     * Created on the main looper by the constructor and attached in startListenPhoneState for
     * service-state and signal-strength events.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            if (serviceState == null) {
                UspLog.i(LOG_TAG, "onServiceStateChanged, serviceState is null");
                return;
            }

            int state = serviceState.getState();
            // Power-off is only logged; any other service state re-runs the routing country check.
            if (state == ServiceState.STATE_POWER_OFF) {
                UspLog.i(LOG_TAG,
                        String.format(Locale.ROOT, "onServiceStateChanged, state: %d", state));
                return;
            }
            updateTrsRoute();
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength == null) {
                UspLog.i(LOG_TAG, "onSignalStrengthsChanged: signalStrength is null");
                return;
            }

            HwNetNotifyManager notifyManager = HwNetNotifyManager.getInstance();
            if (notifyManager == null) {
                return;
            }

            // Network class and EVDO dBm are stored before the reflective reads, so if a
            // reflective call fails those two fields keep the new values while the rest keep the
            // old ones, and no change is reported.
            notifyManager.mCurNetInfo.cellularNetClass = NetUtils.getNetworkType(
                    HwCaasEngine.getContext());
            notifyManager.mCurNetInfo.evdoDbm = signalStrength.getEvdoDbm();
            try {
                // From SDK 23 getLevel is called directly; older levels reach it by reflection.
                // The LTE and WCDMA readings are always read by reflection by name.
                if (23 <= Build.VERSION.SDK_INT) {
                    //The ver of Android added to 6.0
                    notifyManager.mCurNetInfo.radioSigLevel = signalStrength.getLevel();
                } else {
                    //ver less than 6.0
                    Method getLevelfunc = signalStrength.getClass().getDeclaredMethod("getLevel");
                    notifyManager.mCurNetInfo.radioSigLevel =
                            (Integer) getLevelfunc.invoke(signalStrength);
                }

                Method getLteRsrpfunc =
                        signalStrength.getClass().getMethod("getLteRsrp");
                notifyManager.mCurNetInfo.lteRsrp =
                        (Integer) getLteRsrpfunc.invoke(signalStrength);

                Method getLteRsrqfunc =
                        signalStrength.getClass().getMethod("getLteRsrq");
                notifyManager.mCurNetInfo.lteRsrq =
                        (Integer) getLteRsrqfunc.invoke(signalStrength);

                Method getWcdmaRscpfunc =
                        signalStrength.getClass().getMethod("getWcdmaRscp");
                notifyManager.mCurNetInfo.wcdmaRscp =
                        (Integer) getWcdmaRscpfunc.invoke(signalStrength);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                UspLog.e(LOG_TAG, "onSignalStrengthsChanged process err!");
                return;
            }

            UspLog.i(LOG_TAG, String.format(Locale.ROOT, "onSignalStrengthsChanged: %s",
                    notifyManager.mCurNetInfo));
            Intent sigIntent = new Intent();
            notifyManager.fillCellularSignalIntent(sigIntent);
            // Reported as network change type 2 with a cellular signal intent, next to type 1 used
            // for Wi-Fi signal updates.
            notifyManager.onNetworkChanged(2, sigIntent);
        }
    }
}
