package com.huawei.caas.login;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.dns.HiDnsCallBack;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspDns;
import com.huawei.usp.UspHiTun;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;

/**
 * LoginApi
 *
 */
public class HwLoginApi {
    /**
     * LoginFailed
     */
    public static final int LOGIN_FAILED = 1;
    /**
     * Default Login Type
     */
    public static final int LOGIN_TYPE_NORMAL = 0;
    /**
     * Push Sync Login Type
     */
    public static final int LOGIN_TYPE_PUSHSYNC = 3;
    /**
     * LoginSuccess
     */
    public static final int LOGIN_SUCCESS = 0;

    /**
     * LogoutFailed
     */
    public static final int LOGOUT_FAILED = 1;
    /**
     * LogoutSuccess
     */
    public static final int LOGOUT_SUCCESS = 0;

    /**
     * RcsLogin
     */
    public static final int RCSLOGIN = 1;
    /**
     * MeeTimeLogin
     */
    public static final int MEETIMELOGIN = 2;
    /**
     * MinorLogin
     */
    public static final int MINORLOGIN = 3;

    /**
     * LoginModeParallel
     */
    public static final String LOGIN_MODE_PARALLEL = "parallel";
    /**
     * LoginModeSDKUpgrade
     */
    public static final String LOGIN_MODE_SDK_UPGRADE = "sdkUpgrade";
    /**
     * LoginModeSingle
     */
    public static final String LOGIN_MODE_SINGLE = "single";
    /**
     * LoginModeUnknown
     */
    public static final String LOGIN_MODE_UNKNOWN = "unknown";


    /**
     * idle
     */
    public static final int STATUS_IDLE = 0;
    /**
     * login/rcsLogin success
     */
    public static final int STATUS_CONNECTED = 1;
    /**
     * disconnected
     */
    public static final int STATUS_DISCONNECTED = 2;
    /**
     *  Login/rcsLogin was triggered but has not finished yet
     */
    public static final int STATUS_CONNECTING = 3;
    /**
     *  The logout process is on
     */
    public static final int STATUS_DISCONNECTING = 4;
    /**
     *  Waiting to retry login
     */
    public static final int STATUS_RETRY_LOGIN = 5;

    /**
     *  config type of trs
     */
    public static final int CONFIG_MAJOR_TYPE_TRS = 0;

    /**
     *  config type of connector
     */
    public static final int CONFIG_MAJOR_TYPE_CONNECTOR = 1;

    /**
     *  config type of default
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0;

    /**
     *  config type of trs domain
     */
    public static final int CONFIG_MINOR_TYPE_TRS_DOMAIN = 1;

    /**
     *  config type of trs port
     */
    public static final int CONFIG_MINOR_TYPE_TRS_PORT = 2;

    /**
     *  config type of hb period
     */
    public static final int CONFIG_MINOR_TYPE_HB_PERIOD = 3;

    /**
     * PROTOCOL_TYPE_HTTP
     */
    public static final int PROTOCOL_TYPE_HTTP = 0;
    /**
     * PROTOCOL_TYPE_HTTPS
     */
    public static final int PROTOCOL_TYPE_HTTPS = 1;

    /**
     * ERROR_CODE_AT_INVALID
     */
    static final int ERROR_CODE_AT_INVALID = 2;
    /**
     * ERROR_CODE_AUTHCODE_INVALID
     */
    static final int ERROR_CODE_AUTHCODE_INVALID = 3;
    /**
     * ERROR_CODE_COMTOKEN_INVALID
     */
    static final int ERROR_CODE_COMTOKEN_INVALID = 4;
    /**
     * ERROR_CODE_UNKNOWN
     */
    static final int ERROR_CODE_UNKNOWN = 0;
    /**
     * ERROR_CODE_AUTH_FAIL
     */
    static final int ERROR_CODE_AUTH_FAIL = 1;
    /**
     * ERROR_CODE_AUTH_MISSING
     */
    static final int ERROR_CODE_AUTH_MISSING = 5;

    /**
     * ERROR_CODE_COMID_INVALID
     */
    static final int ERROR_CODE_COMID_INVALID = 6;
    /**
     * ERROR_CODE_TRS_TIMEOUT
     */
    static final int ERROR_CODE_TRS_TIMEOUT = 7;
    /**
     * ERROR_CODE_AKA_TIMEOUT
     */
    static final int ERROR_CODE_AKA_TIMEOUT = 8;
    /**
     * ERROR_CODE_SIGN_TIMEOUT
     */
    static final int ERROR_CODE_SIGN_TIMEOUT = 9;
    /**
     * ERROR_CODE_HB_TIMEOUT
     */
    static final int ERROR_CODE_HB_TIMEOUT = 10;
    /**
     * ERROR_CODE_PUSHSYNC_TIMEOUT
     */
    static final int ERROR_CODE_PUSHSYNC_TIMEOUT = 11;
    /**
     * ERROR_CODE_TRS_SUCCESS
     */
    static final int ERROR_CODE_TRS_SUCCESS = 16;
    /**
     * ERROR_CODE_TRS_FAIL
     */
    static final int ERROR_CODE_TRS_FAIL = 17;
    /**
     * ERROR_CODE_COUNTRY_NETWORK
     */
    static final int ERROR_CODE_COUNTRY_NETWORK = 18;
    /**
     * ERROR_CODE_COUNTRY_LOCATION
     */
    static final int ERROR_CODE_COUNTRY_LOCATION = 19;
    /**
     * ERROR_CODE_AKA_SUCESS
     */
    static final int ERROR_CODE_AKA_SUCESS = 48;
    /**
     * ERROR_CODE_AKA_FAIL
     */
    static final int ERROR_CODE_AKA_FAIL = 49;
    /**
     * ERROR_CODE_SIGNED_TRANS
     */
    static final int ERROR_CODE_SIGNED_TRANS = 66;
    /**
     * ERROR_CODE_SIGNED_UPDATE_TRS
     */
    static final int ERROR_CODE_SIGNED_UPDATE_TRS = 67;
    /**
     * ERROR CODE SDK_VERSION_INVALID
     */
    static final int ERROR_CODE_SDK_VERSION_INVALID = 68;
    /**
     * ERROR_CODE_DEVICEID_INVALID
     */
    static final int ERROR_CODE_DEVICEID_INVALID = 69;
    /**
     * ERROR CODE DEVICE_REMOVED
     */
    static final int ERROR_CODE_DEVICE_REMOVED = 70;
    /**
     * ERROR CODE ACCOUNT_INVALID
     */
    static final int ERROR_CODE_ACCOUNT_INVALID = 71;
    /**
     * ERROR CODE CIM KICK OUT
     */
    static final int ERROR_CODE_CIM_KICKOUT = 72;
    /**
     * ERROR CODE CIM PARALLEL
     */
    static final int ERROR_CODE_CIM_PARALLEL = 73;
    /**
     * ERROR_CODE_KICKOUT_UNKNOWN
     */
    static final int ERROR_CODE_KICKOUT_UNKNOWN = 96;
    /**
     * ERROR_CODE_KICKOUT_BYAPP
     */
    static final int ERROR_CODE_KICKOUT_BYAPP = 97;
    /**
     * ERROR_CODE_KICKOUT_GETROUT
     */
    static final int ERROR_CODE_KICKOUT_GETROUT = 98;
    /**
     * ERROR_CODE_KICKOUT_RMVDEV
     */
    static final int ERROR_CODE_KICKOUT_RMVDEV = 99;
    /**
     * ERROR_CODE_KICKOUT_CIMKICK
     */
    static final int ERROR_CODE_KICKOUT_CIMKICK = 101;
    /**
     * ERROR_CODE_KICKOUT_SDKUPGRADE
     */
    static final int ERROR_CODE_KICKOUT_SDKUPGRADE = 102;

    /**
     * Kickout error code 103, the next value after ERROR_CODE_KICKOUT_SDKUPGRADE in the kickout
     * range that starts at 96.
     */
    static final int ERROR_CODE_KICKOUT_CIMKICK_SELF = 103;

    /**
     * ERROR_CODE_CNT_MAX_TIMES
     */
    static final int ERROR_CODE_CNT_MAX_TIMES = 32;

    /**
     * ERROR_CODE_CNT_DISCONNECT
     */
    static final int ERROR_CODE_CNT_DISCONNECT = 33;

    /**
     * ERROR_CODE_CNT_INVALID
     */
    static final int ERROR_CODE_CNT_INVALID = 34;

    /**
     * ERROR_CODE_CNT_TIMEOUT
     */
    static final int ERROR_CODE_CNT_TIMEOUT = 35;

    /**
     * ERROR_CODE_CONFIG_ERR
     */
    static final int ERROR_CODE_CONFIG_ERR = 100;

    /**
     * ERROR_CODE_PARAM
     */
    static final int ERROR_CODE_PARAM = 161;

    /**
     * ERROR_TYPE_NO
     */
    static final int ERROR_TYPE_NO = 0;
    /**
     * ERROR_TYPE_INNER
     */
    static final int ERROR_TYPE_INNER = 1;
    /**
     * ERROR_TYPE_TRANS
     */
    static final int ERROR_TYPE_TRANS = 2;
    /**
     * ERROR_TYPE_SERVER
     */
    static final int ERROR_TYPE_SERVER = 3;
    /**
     * ERROR_TYPE_DNS
     */
    static final int ERROR_TYPE_DNS = 4;
    /**
     * ERROR_TYPE_TIMEOUT
     */
    static final int ERROR_TYPE_TIMEOUT = 5;

    /**
     * ERROR_CODE_SIGNIN_SUCESS
     */
    static final int ERROR_CODE_SIGNIN_SUCESS = 64;
    /**
     * ERROR_CODE_SIGNIN_FAIL
     */
    static final int ERROR_CODE_SIGNIN_FAIL = 65;
    /**
     * ERROR_CODE_SIGNOUT_SUCESS
     */
    static final int ERROR_CODE_SIGNOUT_SUCESS = 80;
    /**
     * ERROR_CODE_SIGNOUT_FAIL
     */
    static final int ERROR_CODE_SIGNOUT_FAIL = 81;
    /**
     * state change reason param
     */
    static final String PARAM_REASON = "reason";
    /**
     * state change reason param
     */
    static final String PARAM_SERVER_TYPE = "servertype";
    /**
     * state change reason param
     */
    static final String PARAM_ERROR_DESC = "errordescription";
    /**
     * state change reason param
     */
    static final String PARAM_DETAIL_REASON = "detailreason";
    /**
     * state change reason param
     */
    static final String PARAM_SUB_ERRORCODE = "suberrorcode";
    /**
     * state change reason param
     */
    static final String PARAM_OLD_STATUS = "old_status";
    /**
     * state change reason param
     */
    static final String PARAM_NEW_STATUS = "new_status";
    /**
     * DNS Query Type
     */
    private static final int UGP_DNS_USE_THIRD_QUERY = 1;
    /**
     * DNS Query Timeout Period
     */
    private static final int UGP_DNS_THIRD_QUERY_TIME_LEN = 1;
    /**
     * MAC ADDRESS MODE WLAN0
     */
    static final int CAAS_MAC_ADDR_MODE_WLAN0 = 0;
    /**
     * MAC ADDRESS MODE ETH0
     */
    static final int CAAS_MAC_ADDR_MODE_ETH0 = 1;
    /**
     * Network State NULL
     */
    static final int EN_UGP_NETSTATE_NULL = 0;
    /**
     * Network State Connected
     */
    static final int EN_UGP_NETSTATE_CONNECT = 1;
    /**
     * Network State Disconnect
     */
    static final int EN_UGP_NETSTATE_DISCONNECT = 2;
    /**
     *  UI Notify Push Sync
     */
    static final int PLUGIN_USER_NOTIFY_PUSH_SYNC = 1001;
    /**
     *  UI Notify update trs
     */
    static final int PLUGIN_USER_NOTIFY_UPDATE_TRS = 1002;
    /**
     *  UI Notify Start minor
     */
    static final int PLUGIN_USER_NOTIFY_START_MINOR = 1003;
    /**
     *  UI Notify Stop minor
     */
    static final int PLUGIN_USER_NOTIFY_STOP_MINOR = 1004;
    /**
     *  UI Notify Work State Change
     */
    static final int PLUGIN_USER_WORK_STATE_NOTIFY = 1005;
    /*
     * Priority of the login plugin
     */
    private static final int LOGIN_PLUGIN_PRIORITY = 100;
    /*
     * LoginModules Reason
     */
    public static final int REASON_NULL = 0;
    /**
     *  LoginModules REASON CONNCET ERR
     */
    public static final int REASON_CONNCET_ERR = 1;
    /**
     *  LoginModules REASON SERVER BUSY
     */
    public static final int REASON_SERVER_BUSY = 2;
    /**
     *  LoginModules REASON AUTH FAILED
     */
    public static final int REASON_AUTH_FAILED = 3;
    /**
     *  LoginModules REASON WRONG LOCAL TIME
     */
    public static final int REASON_WRONG_LOCAL_TIME = 4;
    /**
     *  LoginModules REASON NET UNAVAILABLE
     */
    public static final int REASON_NET_UNAVAILABLE = 5;
    /**
     *  LoginModules REASON DEACTED
     */
    public static final int REASON_DEACTED = 6;
    /**
     *  LoginModules REASON SERVER FORCE LOGOUT
     */
    public static final int REASON_SRV_FORCE_LOGOUT = 7;
    /**
     *  LoginModules REASON USER CANCEL
     */
    public static final int REASON_USER_CANCEL = 8;
    /**
     *  LoginModules REASON ACCESS TOKEN INVALID
     */
    public static final int REASON_ACCESSTOKEN_INVALID = 9;
    /**
     *  LoginModules REASON ACCESS TOKEN EXPIRED
     */
    public static final int REASON_ACCESSTOKEN_EXPIRED = 10;
    /**
     *  LoginModules REASON APP KEY INVALID
     */
    public static final int REASON_APPKEY_INVALID = 11;
    /**
     *  LoginModules REASON UNREGISTERED USER
     */
    public static final int REASON_UNREG_USER = 12;
    /**
     *  LoginModules REASON REMOVED USER
     */
    public static final int REASON_RMVED_USER = 13;
    /**
     *  LoginModules REASON INVALID REQ
     */
    public static final int REASON_CONF_INVALID_REQ = 14;
    /**
     *  LoginModules REASON SERVER IN ERROR
     */
    public static final int REASON_CONF_SERVER_IN_ERR = 15;
    /**
     *  LoginModules REASON RETRY_LATER
     */
    public static final int REASON_CONF_RETRY_LATER = 16;
    /**
     *  LoginModules REASON User Switched
     */
    public static final int REASON_USER_SWITCHED = 17;
    /**
     *  LoginModules REASON Config Disabled
     */
    public static final int REASON_CONF_DISABLED = 18;
    /**
     *  LoginModules REASON Config Dormant
     */
    public static final int REASON_CONF_DORMANT = 19;
    /**
     *  LoginModules REASON Config ACTION NEEDED
     */
    public static final int REASON_CONF_ACTION_NEEDED = 20;
    /**
     *  LoginModules REASON Config RE CONFIG REQ
     */
    public static final int REASON_CONF_RECONFIG_REQUEST = 21;
    /**
     *  LoginModules REASON Config RE CONFIG CONFIRM REQ
     */
    public static final int REASON_CONF_RECONFIG_CONFIRM_REQUEST = 22;
    /**
     *  LoginModules REASON Config RE CONFIG CONFIRM ACK
     */
    public static final int REASON_CONF_RECONFIG_CONFIRM_ACK = 23;
    /**
     *  LoginModules REASON Config RE CONFIG REQ NOTIFY
     */
    public static final int REASON_CONF_RECONFIG_REQUEST_NOTIFY = 24;
    /**
     *  LoginModules REASON Config NET_PWRK AUTH FAIL
     */
    public static final int REASON_CONF_NETPWRK_AUTH_FAILED = 25;
    /**
     *  LoginModules REASON Config PWD MISSED
     */
    public static final int REASON_CONF_PWD_MISSED = 26;
    /**
     *  LoginModules REASON Config MSISDN INVALID
     */
    public static final int REASON_CONF_MSISDN_INVALID = 27;
    /**
     *  LoginModules REASON Config TMP DISABLED
     */
    public static final int REASON_CONF_TMP_DISABLED = 28;
    /**
     *  LoginModules REASON OTP_INVALID
     */
    public static final int REASON_OTP_INVALID = 29;
    /**
     *  LoginModules REASON EXCEED MAX INSTANCE NUM
     */
    public static final int REASON_EXCEED_MAX_INSTANCE_NUM = 32;
    /**
     *  LoginModules REASON FORCE LOGOUT
     */
    public static final int REASON_FORCE_LOGOUT = 31;
    /**
     *  LoginModules REASON UNKNOWN
     */
    public static final int REASON_UNKNOWN = -1;
    /**
     *  LoginModules REASON CAAS AUTHCODE INVALID
     */
    public static final int REASON_AUTHCODE_INVALID = 1000;
    /**
     *  LoginModules REASON AUTH PARA MISSED
     */
    public static final int REASON_AUTH_PARA_MISSED = 1002;
    /**
     *  LoginModules REASON CAAS COMTOKEN INVALID
     */
    public static final int REASON_COMTOKEN_INVALID = 1001;
    /**
     *  LoginModules REASON CAAS ACCOUNT EXCEPTION
     */
    public static final int REASON_ACCOUNT_EXCEPTION = 100;
    /**
     *  LoginModules REASON CAAS WAIT USER ACCEPT
     */
    public static final int REASON_WAIT_USER_ACCEPT = 101;
    /**
     *  LoginModules REASON CAAS INVALID LOGIN PARAM
     */
    public static final int REASON_INVALID_LOGIN_PARAM = 102;
    /**
     *  LoginModules REASON CAAS SDK VERSION INVALID
     */
    public static final int REASON_SDK_VERSION_INVALID = 1003;
    /**
     *  LoginModules REASON CAAS DEVICE ID INVALID
     */
    public static final int REASON_DEVICEID_INVALID = 1004;
    /**
     *  LoginModules REASON CAAS COUNTRY NETWORK
     */
    public static final int REASON_COUNTRY_NETWORK = 1005;
    /**
     *  LoginModules REASON CAAS COUNTRY LOCATION
     */
    public static final int REASON_COUNTRY_LOCATION = 1006;
    /**
     *  LoginModules REASON CAAS Force Logout BY OTHER APP
     */
    public static final int REASON_FORCE_LOGOUT_BYOTHERAPP = 1007;
    /**
     *  LoginModules REASON CAAS Force Logout BY REMOVE_DEVICE
     */
    public static final int REASON_FORCE_LOGOUT_RMVDEV = 1008;
    /**
     *  LoginModules REASON Device removed
     */
    public static final int REASON_DEVICE_REMOVED = 1009;
    /**
     *  KickedOut Account Invalid
     */
    public static final int REASON_ACCOUNT_INVALID = 1010;
    /**
     *  LoginModules REASON CAAS Force Logout BY CIM KICK OUT
     */
    public static final int REASON_FORCE_LOGOUT_CIMKICK = 1011;
    /**
     *  KickedOut by CIM
     */
    public static final int REASON_CIM_KICKOUT = 1012;
    /**
     *  KickedOut by CIM on two device(parallel)
     */
    public static final int REASON_CIM_PARALLEL = 1013;
    /**
     *  KickedOut by CIM SDK Upgrade
     */
    public static final int REASON_CIM_KICKOUT_SDKUPGRADE = 1014;

    /**
     * Reason 1015, the next value after REASON_CIM_KICKOUT_SDKUPGRADE in the 1000-based reason
     * range.
     */
    public static final int REASON_FORCE_LOGOUT_CIMKICK_SELF = 1015;


    /**
     * Tag used for every log line written by this class.
     */
    private static final String LOG_TAG = "SA_LGNAPI";
    /**
     * Static and non-null only after init() has finished every step, and set back to null by
     * destroy(). Every wrapper below reads it through getService(), so a null here makes those
     * calls no-ops.
     */
    private static HwLoginService loginService;

    /**
     * Constructor
     */
    private HwLoginApi() {
    }


    /**
     * Register CloudCapabilityListener
     *
     * @param listener ICloudCapabilityListener
     */
    public static void registerCloudCapabilityListener(
            ICloudCapabilityListener listener) {
        ICaasLoginService service = getService();
        if (service != null) {
            // Ignored, without any error besides the log, when the module is not initialized.
            service.addCloudCapabilityListener(listener);
        }
    }

    /**
     * Unregister CloudCapabilityListener
     *
     * @param listener ICloudCapabilityListener
     */
    public static void unRegisterCloudCapabilityListener(
            ICloudCapabilityListener listener) {
        ICaasLoginService service = getService();
        if (service != null) {
            // Ignored, without any error besides the log, when the module is not initialized.
            service.removeCloudCapabilityListener(listener);
        }
    }

    /**
     * Start Dual Link
     *
     * @param addressInfo Binding local IP address
     * @return Binding result
     */
    public static int startDualLink(NetUtils.NetAddressInfo addressInfo) {
        ICaasLoginService service = getService();
        // Returns 0 when the module is not initialized. Callers cannot tell that case apart from a
        // 0 returned by the service.
        return (service != null) ? service.startDualLink(addressInfo) : 0;
    }

    /**
     * Stop Dual Link
     *
     * @return Unbinding result
     */
    public static int stopDualLink() {
        ICaasLoginService service = getService();
        // Returns 0 when the module is not initialized, the same value the service itself may
        // return.
        return (service != null) ? service.stopDualLink() : 0;
    }

    /**
     * Get Server Current TimeStamp
     *
     * @return Server current time stamp
     */
    public static long getServerNowTime() {
        ICaasLoginService service = getService();
        // Returns 0 when uninitialized, so a timestamp of 0 means no server time was available.
        return (service != null) ? service.getServerNowTime() : 0;
    }

    /**
     * Get login service
     *
     * @return login service, or null if not initialized
     */
    private static ICaasLoginService getService() {
        // Logs an error on every call made before init() succeeds or after destroy(). Callers must
        // treat a null result as "not initialized".
        if (null == loginService) {
            UspLog.e(LOG_TAG, "Login module not initialize.");
        }
        return loginService;
    }

    /**
     * Init login Module
     */
    public static synchronized void init() {
        // Synchronized so two callers cannot both see a null service and run the native setup
        // twice. A second call after success returns at once.
        UspLog.i(LOG_TAG, "initial login module.");
        if (null != loginService) {
            return;
        }

        // Each native module must report 0 before the next step starts. On any failure the method
        // returns early and loginService stays null, so the whole API acts as uninitialized.
        // Modules that already succeeded are not undone here.
        if (UspLogin.initial() != 0) {
            UspLog.e(LOG_TAG, "UspLogin initial failed.");
            return;
        }

        if (UspHisign.initial() != 0) {
            UspLog.e(LOG_TAG, "UspHisign initial failed.");
            return;
        }

        if (UspHiTun.initial() != 0) {
            UspLog.e(LOG_TAG, "UspHiTun initial failed.");
            return;
        }

        // The HiTun and DNS callbacks and the DNS settings are applied before the sign-in plugin
        // is added. Only after all of that is the Java service created.
        UspHiTun.setCallback(HwCaasEngine.getSolutionId(),new HiTunCallBack());
        // Applies the DNS query type and query timeout named by the two private constants to the
        // initial instance. The numeric keys are passed to UspCfg exactly as they stand.
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 36, 5, UGP_DNS_USE_THIRD_QUERY);
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 36, 7, UGP_DNS_THIRD_QUERY_TIME_LEN);

        UspDns.setCallback(HwCaasEngine.getSolutionId(),new HiDnsCallBack());
        // Adds the plugin with LOGIN_PLUGIN_PRIORITY. destroy() removes it with the same solution
        // id and priority, so the two must change together.
        int ret = UspHisign.loginAddPlugin(HwCaasEngine.getSolutionId(),
                LOGIN_PLUGIN_PRIORITY);
        if (ret != 0) {
            UspLog.e(LOG_TAG, "UspHisign plugin load failed.");
            return;
        }

        // Assigned last, so a non-null loginService means every native step above returned 0. The
        // security manager and the encrypted-preference update run only after that point.
        loginService = new HwLoginService(HwCaasEngine.getContext());
        CaasSecurityManager.init(HwCaasEngine.getContext());
        SharedPreferencesUtils.updateEncryptedData(HwCaasEngine.getContext());
    }

    /**
     * Destroy AuthLogin Module
     */
    public static synchronized void destroy() {
        // Reverses init(). The plugin is removed with the same priority it was added with, then
        // the sign-in and login modules are deactivated.
        UspHisign.loginRmvPlugin(HwCaasEngine.getSolutionId(), LOGIN_PLUGIN_PRIORITY);
        UspHisign.deactivate();
        UspLogin.deactivate();
        // Calls destroy on the current service and then clears the field. After that, getService()
        // reports the module as uninitialized and a later init() builds a fresh service.
        if (loginService != null) {
            loginService.destroy();
        }
        loginService = null;
    }

    /**
     * Set Listener
     *
     * @param callBack listener
     */
    public static void setCallBack(ILoginCallback callBack) {
        ICaasLoginService service = getService();
        if (service != null) {
            // The login listener is dropped if the module is not initialized, so it should be set
            // only after init() has succeeded.
            service.setCallBack(callBack);
        }
    }

    /**
     * Set RcsLogin Listener
     *
     * @param callBack listener
     */
    public static void setRcsCallBack(ILoginCallback callBack) {
        ICaasLoginService service = getService();
        if (service != null) {
            // The RCS login listener is dropped if the module is not initialized, so it should be
            // set only after init() has succeeded.
            service.setRcsCallBack(callBack);
        }
    }

    /**
     * unSet Listener
     *
     * @param callBack listener
     */
    public static void unSetCallBack(ILoginCallback callBack) {
        ICaasLoginService service = getService();
        if (service != null) {
            // Has no effect when the module is not initialized.
            service.unSetCallBack(callBack);
        }
    }

    /**
     * unSet RcsLogin Listener
     *
     * @param callBack listener
     */
    public static void unSetRcsCallBack(ILoginCallback callBack) {
        ICaasLoginService service = getService();
        if (service != null) {
            // Has no effect when the module is not initialized.
            service.unSetRcsCallBack(callBack);
        }
    }

    /**
     * Initiate the Login request.
     * If the Login API fails to be invoked or the Login function fails to be initiated
     *
     * @param userInfo UserInfo
     */
    public static void login(HwUserInfo userInfo) {
        ICaasLoginService service = getService();
        if (service != null) {
            // The int returned by the service is dropped. When the module is not initialized the
            // request is ignored and nothing is reported back.
            service.login(userInfo);
        }
    }

    /**
     * Initiate the Logout request.
     * If the Logout API fails to be invoked or the Logout function fails to be initiated.
     */
    public static void logout() {
        ICaasLoginService service = getService();
        if (service != null) {
            // The int returned by the service is dropped. When the module is not initialized the
            // request is ignored and nothing is reported back.
            service.logout();
        }
    }

    /**
     * Is login status.
     * <p>
     *
     * @return Returns {@code true} if yes
     */
    public static boolean isLogin() {
        ICaasLoginService service = getService();
        // Returns false when the module is not initialized.
        return (service != null) && service.isLogin();
    }

    /**
     * get Login status.
     * <p>
     *
     * @return Returns login status
     */
    public static int getLoginState() {
        ICaasLoginService service = getService();
        // Returns 0 when uninitialized. 0 equals STATUS_IDLE, so a missing module reads as idle.
        return (service != null) ? service.getLoginState() : 0;
    }

    /**
     * Initiate the Login Rcs request.
     * If the Login API fails to be invoked or the Login function fails to be initiated
     *
     * @param userInfo UserInfo
     */
    public static void rcsLogin(HwUserInfo userInfo) {
        ICaasLoginService service = getService();
        if (service != null) {
            // The int returned by the service is dropped. When the module is not initialized the
            // request is ignored and nothing is reported back.
            service.rcsLogin(userInfo);
        }
    }

    /**
     * Initiate the RcsLogout request.
     * If the Logout API fails to be invoked or the Logout function fails to be initiated.
     */
    public static void rcsLogout() {
        ICaasLoginService service = getService();
        if (service != null) {
            // The int returned by the service is dropped. When the module is not initialized the
            // request is ignored and nothing is reported back.
            service.rcsLogout();
        }
    }

    /**
     *  Is RcsLogin status.
     *
     * @return Returns {@code true} if yes
     */
    public static boolean isRcsLogin() {
        ICaasLoginService service = getService();
        // Returns false when the module is not initialized.
        return (service != null) && service.isRcsLogin();
    }

    /**
     * get RcsLogin status.
     *
     * @return Returns {@code RcsLogin status }
     */
    public static int getRcsLoginState() {
        ICaasLoginService service = getService();
        // Returns 0 when uninitialized. 0 equals STATUS_IDLE, so a missing module reads as idle.
        return (service != null) ? service.getRcsLoginState() : 0;
    }

    /**
     * start java Heartbeat service
     *
     * @param context Context
     */

    public static void startHeartbeat(Context context) {
        // Does not go through getService(), so the heartbeat can be started whether or not init()
        // has succeeded.
        KeepAliveService.startKeepAlive(context, true);
    }

    /**
     * stop java Heartbeat service
     *
     * @param context Context
     */
    public static void stopHeartbeat(Context context) {
        // Does not go through getService(), so the heartbeat can be stopped whether or not init()
        // has succeeded.
        KeepAliveService.stopKeepAlive(context, true);
    }

    /**
     * set Config for SDK
     *
     * @param configType configType
     * @param configKey configKey
     * @param value value
     */
    public static void setConfig(int configType, int configKey, String value) {
        ICaasLoginService service = getService();
        if (service != null) {
            // The error code from the service is dropped. A call made before init() has no effect.
            service.setConfig(configType, configKey, value);
        }
    }

    /**
     * state to string
     *
     * @param state state
     * @return readable state name
     */
    public static String stateToString(int state){
        // Covers only STATUS_IDLE through STATUS_RETRY_LOGIN (0 to 5). Any other value, including
        // a negative one, maps to "unknown".
        switch (state){
            case STATUS_CONNECTED:
                return "connected";
            case STATUS_IDLE:
                return "idle";
            case STATUS_DISCONNECTED:
                return "disconnected";
            case STATUS_CONNECTING:
                return "connecting";
            case STATUS_RETRY_LOGIN:
                return "retry login";
            case STATUS_DISCONNECTING:
                return "disconnecting";
            default:
                return "unknown";
        }
    }

    /**
     * Sync the state of remote devices; ignored if any argument is null
     *
     * @param accountInfo account information
     * @param callback result callback
     */
    public static void syncRemoteDeviceState(String accountInfo, ISyncDeviceStateCallback callback){
        // A null account or callback ends the call silently, and the callback is never invoked.
        // workStateNotify, by contrast, passes null straight through.
        if (accountInfo != null && callback != null) {
            ICaasLoginService service = getService();
            if (service != null) {
                service.syncRemoteDeviceState(accountInfo, callback);
            }
        }
    }

    /**
     * work state notify
     *
     * @param workState work state
     */
    public static void workStateNotify(String workState) {
        ICaasLoginService service = getService();
        if (service != null) {
            // workState is forwarded as given, including null.
            service.workStateNotify(workState);
        }
    }

    /**
     * Interface description information
     * <p>
     */
    public interface ICaasLoginService {
        /**
         * Register CloudCapabilityListener
         *
         * @param listener ICloudCapabilityListener
         */
        void addCloudCapabilityListener(ICloudCapabilityListener listener);

        /**
         * Unregister CloudCapabilityListener
         *
         * @param listener ICloudCapabilityListener
         */
        void removeCloudCapabilityListener(ICloudCapabilityListener listener);

        /**
         * Start Dual Link
         *
         * @param addressInfo Binding local IP address
         * @return Binding result
         */
        int startDualLink(NetUtils.NetAddressInfo addressInfo);

        /**
         * Stop Dual Link
         *
         * @return Unbinding result
         */
        int stopDualLink();

        /**
         * Get Server Current TimeStamp
         *
         * @return Server current time stamp
         */
        long getServerNowTime();

        /**
         * Set Listener
         *
         * @param callBack listener
         */
        void setCallBack(ILoginCallback callBack);

        /**
         * unSet Listener
         *
         * @param callBack listener
         */
        void unSetCallBack(ILoginCallback callBack);

        /**
         * Initiate the Login request.
         * If the Login API fails to be invoked or the Login function fails to be initiated
         *
         * @param hwUserInfo UserInfo
         */
        int login(HwUserInfo hwUserInfo);

        /**
         * Initiate the Logout request.
         * If the Logout API fails to be invoked or the Logout function fails to be initiated.
         */
        int logout();

        /**
         * Check login status.
         * <p>
         *
         * @return Returns {@code true} if yes
         */
        boolean isLogin();

        /**
         * get login status.
         * <p>
         *
         * @return Returns login status
         */
        int getLoginState();

        /**
         * Set Rcs Login Listener
         *
         * @param callBack listener
         */
        void setRcsCallBack(ILoginCallback callBack);

        /**
         * unSet Rcs Login Listener
         *
         * @param callBack listener
         */
        void unSetRcsCallBack(ILoginCallback callBack);

        /**
         * Initiate the Login request.
         * If the Login API fails to be invoked or the Login function fails to be initiated
         *
         * @param hwUserInfo UserInfo
         */
        int rcsLogin(HwUserInfo hwUserInfo);

        /**
         * Initiate the Logout request.
         * If the Logout API fails to be invoked or the Logout function fails to be initiated.
         */
        int rcsLogout();

        /**
         * Check login status.
         * <p>
         *
         * @return Returns {@code true} if yes
         */
        boolean isRcsLogin();

        /**
         * get login status.
         * <p>
         *
         * @return Returns RcsLogin status
         */
        int getRcsLoginState();

        /**
         * set Config for SDK
         *
         * @param configType configType
         * @param configKey configKey
         * @param value value
         * @return error code
         */
        int setConfig(int configType, int configKey, String value);

        /**
         * Sync the state of remote devices.
         *
         * @param accountInfo account information
         * @param callback result callback
         */
        void syncRemoteDeviceState(String accountInfo, ISyncDeviceStateCallback callback);

        /**
         * Notify SDK of the current work state
         *
         * @param workState current work state
         */
        void workStateNotify(String workState);
    }
}
