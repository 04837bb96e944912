/*
 * Drives a dual-network (mobile plus wifi) optimisation for calls. Call, media-type, thermal and
 * user-switch events arrive through onServiceEventChange and are replayed as messages on one
 * dedicated handler thread, where the call state fields are updated. Each state change goes
 * through freshNetOptState, which schedules a debounced refresh message. The refresh asks
 * canStartDualNetwork and then starts or stops the mobile network request through mAbilityImpl.
 * Starting schedules a first network check, and later changes arrive through notifyNetworkChanged;
 * both end in onNetworkChanged, which re-reads the interfaces and pushes them to the rtx listener,
 * DualLinkManager and CaasSockManager, while init must run first to attach the handler to
 * NetOptStub and register mRtxAdapter.
 */
package com.huawei.caas.decision.netoptimizer;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.decision.speedup.CaasSockManager;
import com.huawei.caas.features.duallink.DualLinkManager;
import com.huawei.caas.features.netoptimizer.IINetOptEventHandler;
import com.huawei.caas.features.netoptimizer.NetOptConfig;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.optnet.IAbilitySupporter;
import com.huawei.caas.optnet.INetChangeListener;
import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.RtxEngineManager;

import java.util.List;

/**
 * Call and network state is changed from handler messages, so it is mutated on the handler thread
 * created in the constructor; mRtxListener is the exception, set by whoever calls the adapter's
 * setNetChangeListener.
 */
public class NetworkOptimizer {
    private static final String TAG = NetworkOptimizer.class.getSimpleName();

    private static final long INTERVAL_FOR_NETOPT = 1000L;

    /**
     * Delay in ms used both to postpone a refresh right after a start or stop, or during a video
     * call with two networks, and to schedule the first network check after startNetOpt.
     */
    private static final int UPD_CHK_DELAY = 1000;

    /**
     * Debounce delay in ms for external network change reports; a newer report within this window
     * replaces the pending one.
     */
    private static final int UPD_INTERVAL = 500;

    /**
     * Refresh codes sit outside the event code range 1 to 14 because they share the same handler
     * and switch; 101 marks a refresh requested by a call becoming active, which takes priority
     * over a plain 100 refresh.
     */
    private static final int MSG_FRESH_NETWORK = 100;

    private static final int MSG_FRESH_NETWORK_FORACTIVE = 101;

    private static final int AUDIO_TYPE = 0;

    private static final int VIDEO_TYPE = 1;

    /**
     * Thermal levels at or above this value block starting net-opt, and only crossings of this
     * boundary trigger a refresh.
     */
    private static final int THERMAL_LEVEL_THREASHOLD = 3;

    /**
     * Values held in mCallState: 0 means no call is tracked, 1 a pending call and 5 an active
     * call.
     */
    private static final int CALL_STATE_NONE = 0;

    private static final int CALL_STATE_PENDING = 1;

    private static final int CALL_STATE_ACTIVE = 5;

    /**
     * Event codes delivered in Message.what from onServiceEventChange; codes 4 and 5 are received
     * but ignored by handleMessage.
     */
    private static final int EVENT_CALL_PENDING = 1;

    private static final int EVENT_CALL_ACTIVE = 2;

    private static final int EVENT_CALL_DISCONNECTED = 3;

    private static final int EVENT_NETOPT_SWITCHED = 10;

    private static final int EVENT_NETWORK_CHANGED = 11;

    private static final int EVENT_CALL_TYPE_CHANGED = 12;

    private static final int EVENT_THERMAL_CHANGED = 13;

    private static final int EVENT_TUNNEL_PASSIVE_CREATE = 14;

    /**
     * Pair of -1 values passed as type and status to mark the first network check after a start
     * rather than a real change report.
     */
    private static final int EVENT_IGNORED_TYPE = -1;

    private static final int EVENT_IGNORED_STATE = -1;

    /**
     * Return codes of startNetOpt and stopNetOpt; 1 means the call had nothing to do because
     * net-opt was already in the requested state.
     */
    private static final int SUCCESS = 0;

    private static final int NOT_NEED_HANDLE = 1;

    /**
     * Compared with NetAddressInfo.getType in updateNetworks; any other type counts as an
     * alternate that may stand in for wifi.
     */
    private static final int TYPE_MOBILE = 1;

    private static final int TYPE_WIFI = 2;

    private static final int DEFAULT_RTX_TYPE = 8;

    /**
     * Keys read from event payload bundles.
     */
    private static final String KEY_SESSION_ID = "call_session_id";

    private static final String KEY_ENGINE_TYPE = "engine_type";

    private static final String KEY_CALL_MEDIA_TYPE = "media_type";

    private static final String KEY_SESSION_DUAL_NET_OPT = "session_enable_netopt";

    private static final String KEY_THERMAL_LEVEL = "thermal_level";

    private int mNetType;

    private int mMediaType;

    /**
     * Session id of the tracked call, -1 when none; events carrying another id are rejected or
     * ignored while a call is tracked.
     */
    private int mSessionId = -1;

    /**
     * Last reported thermal level; starts at 0, below the threshold.
     */
    private int mThermalLevel = 0;

    private int mCallState = 0;

    /**
     * Per-session net-opt switch taken from the call bundle; a pending call with no bundle sets it
     * to true.
     */
    private boolean mIsSsEnableOpt = false;

    /**
     * True between a successful startNetOpt and the next stopNetOpt; start and stop return
     * NOT_NEED_HANDLE when it already has the requested value.
     */
    private boolean mIsNetOptStart = false;

    /**
     * Caches from the last updateNetworks; startNetOpt clears both so its first check sees any
     * present interface as a change, and this one may hold a network of another type when no wifi
     * was found.
     */
    private NetUtils.NetAddressInfo mWifiInfo;

    private NetUtils.NetAddressInfo mMobileInfo;

    private StubEventHandler mStubHandler;

    /**
     * Supplied by the rtx engine through mRtxAdapter; while null, network changes are not reported
     * to the engine and checkDmcRegistered re-registers the adapter.
     */
    private INetChangeListener mRtxListener;

    private int mRtxType;

    /**
     * Uptime in ms of the last real start or stop, read by isFreshNeedDelay.
     */
    private long mLastOpTime = 0;

    /**
     * Holder idiom: the instance is created when the JVM first initialises this nested class, on
     * the first getInstance call, and class initialisation guarantees that happens once.
     */
    private static final class SingletonBuilder {
        public static final NetworkOptimizer SWITCH_NETWORK_MANAGER = new NetworkOptimizer();

        private SingletonBuilder() {
        }
    }

    /**
     * Abstraction over starting the mobile network request and reading the cached interfaces;
     * mAbilityImpl is the implementation used here and it reads and writes the outer fields.
     */
    public interface INetworkAbilitySupporter {
        boolean isNetOptStart();

        boolean isWifiEnabled();

        boolean isMobileEnabled();

        int startNetOpt();

        int stopNetOpt();

        boolean updateNetworks();

        String getMobileNetInterface();

        String getWifiNetInterface();
    }

    /**
     * The thread is started before its looper is used for the handler, and the same thread is
     * given to CaasSockManager for its own work.
     */
    private NetworkOptimizer() {
        HandlerThread handlerThread = new HandlerThread("call_netopt");
        handlerThread.start();
        mStubHandler = new StubEventHandler(handlerThread.getLooper());
        CaasSockManager.getInst().setExeThread(handlerThread);
    }

    public static NetworkOptimizer getInstance() {
        return SingletonBuilder.SWITCH_NETWORK_MANAGER;
    }

    /**
     * True only when both cached interfaces exist and report connected; a null on either side
     * gives false.
     */
    private boolean hasDualNetWorks() {
        return (mMobileInfo != null && mWifiInfo != null) ? mMobileInfo.isConnected() && mWifiInfo.isConnected() : false;
    }

    /**
     * True within 1000 ms of the last start or stop; for example a stop at uptime 10000 makes a
     * refresh at 10400 wait a full UPD_CHK_DELAY, not the remaining 600 ms.
     */
    private boolean isFreshNeedDelay() {
        long aheadTime = SystemClock.uptimeMillis() - mLastOpTime;
        return aheadTime < 1000;
    }

    /**
     * Handler bound to the net-opt thread and also the event sink registered with NetOptStub, so
     * external events become messages handled in order on that thread.
     */
    private class StubEventHandler extends Handler implements IINetOptEventHandler {
        private StubEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void onServiceEventChange(int eventMsg, Bundle bundle) {
            HwLogUtil.i(TAG, "onServiceEventChange " + eventMsg);
            // Events are queued only on devices that support net-opt, so on other devices none of
            // the call state below changes.
            if (NetOptConfig.isDeviceSupportNetOpt()) {
                obtainMessage(eventMsg, 0, 0, bundle).sendToTarget();
            }

            // Always forwarded to the socket manager, even when net-opt is not supported.
            CaasSockManager.getInst().onCallStateChanged(eventMsg, bundle);
        }

        /**
         * Re-evaluates after the user toggles the option, but only while a call is tracked and its
         * session allows net-opt; canStartDualNetwork then re-reads the global switch.
         */
        private void onUserOptionSwitched() {
            if (NetworkOptimizer.this.mCallState != CALL_STATE_NONE && NetworkOptimizer.this.mIsSsEnableOpt) {
                freshNetOptState(false);
            }
        }

        /**
         * Marks the call as pending and refreshes the net-opt state.
         *
         * @param call bundle carrying the session net-opt flag, may be null
         */
        private void onCallPending(Bundle call) {
            // A second pending or active call is refused, so state of the first call is kept.
            if (NetworkOptimizer.this.mCallState != CALL_STATE_PENDING
                    && NetworkOptimizer.this.mCallState != CALL_STATE_ACTIVE) {
                NetworkOptimizer.this.mCallState = CALL_STATE_PENDING;
                // A missing bundle counts as net-opt allowed, while a bundle without the key
                // yields false as Bundle.getBoolean defaults to false.
                NetworkOptimizer.this.mIsSsEnableOpt = call != null ? call.getBoolean(KEY_SESSION_DUAL_NET_OPT) : true;
                freshNetOptState(false);
            } else {
                HwLogUtil.e(TAG, "onCallPending not support two audio state: " + NetworkOptimizer.this.mCallState);
            }
        }

        private void onCallActive(Bundle call) {
            // The payload is required because session, engine type and media type all come from
            // it.
            if (call == null) {
                return;
            }

            int newSessionId = call.getInt(KEY_SESSION_ID, 0);
            // The same session may become active again, which refreshes its settings; a different
            // session while one is active is refused.
            if (NetworkOptimizer.this.mCallState == CALL_STATE_ACTIVE
                    && NetworkOptimizer.this.mSessionId != newSessionId) {
                HwLogUtil.e(TAG, "Not support two active call: " + NetworkOptimizer.this.mCallState + " " + newSessionId);
                return;
            }
            NetworkOptimizer.this.mCallState = CALL_STATE_ACTIVE;
            NetworkOptimizer.this.mSessionId = newSessionId;
            // Engine type defaults to DEFAULT_RTX_TYPE and media type to audio when the bundle
            // lacks them.
            NetworkOptimizer.this.mRtxType = call.getInt(KEY_ENGINE_TYPE, DEFAULT_RTX_TYPE);
            NetworkOptimizer.this.mMediaType = call.getInt(KEY_CALL_MEDIA_TYPE, AUDIO_TYPE);
            NetworkOptimizer.this.mIsSsEnableOpt = call.getBoolean(KEY_SESSION_DUAL_NET_OPT);
            // Re-registers the rtx adapter if the engine has not yet supplied its listener, so
            // later network changes can reach it.
            checkDmcRegistered();

            // The active refresh uses the priority message, which suppresses plain refreshes until
            // it runs.
            freshNetOptState(true);
        }

        private void onCallDisconnected(Bundle call) {
            if (call == null || NetworkOptimizer.this.mCallState == CALL_STATE_NONE) {
                HwLogUtil.e(TAG, "onCallDisconnected skiped." + NetworkOptimizer.this.mCallState);
                return;
            }
            int newSessionId = call.getInt(KEY_SESSION_ID, 0);
            // A mismatched session still ends the tracked call when
            // CallManager.hasNonDisconnectCall returns false; otherwise the event is taken to
            // belong to another call and dropped.
            if (newSessionId != NetworkOptimizer.this.mSessionId) {
                if (CallManager.getInstance().hasNonDisconnectCall()) {
                    HwLogUtil.e(TAG, "onCallDisconnected session mismatch." + newSessionId);
                    return;
                }
            }

            NetworkOptimizer.this.mCallState = CALL_STATE_NONE;
            // Stopped directly rather than through a refresh message; stopNetOpt returns
            // NOT_NEED_HANDLE if net-opt was not started.
            NetworkOptimizer.this.mAbilityImpl.stopNetOpt();
            NetworkOptimizer.this.mSessionId = -1;
        }

        private void onMediaTypeChanged(Bundle call) {
            // Only the tracked active call counts; since canStartDualNetwork allows an active call
            // only with audio, switching to video stops net-opt on the next refresh.
            if (NetworkOptimizer.this.mCallState != CALL_STATE_ACTIVE || call == null) {
                return;
            }
            int newSessionId = call.getInt(KEY_SESSION_ID, 0);
            if (newSessionId != NetworkOptimizer.this.mSessionId) {
                return;
            }

            int oldMediaType = NetworkOptimizer.this.mMediaType;
            NetworkOptimizer.this.mMediaType = call.getInt(KEY_CALL_MEDIA_TYPE, AUDIO_TYPE);
            HwLogUtil.i(TAG, "onMediaTypeChanged from " + oldMediaType + " to " + NetworkOptimizer.this.mMediaType);
            NetworkOptimizer.this.freshNetOptState(false);
        }

        /**
         * Refreshes the net-opt state only when the level crosses the threshold.
         */
        private void onThermalLevelChanged(Bundle args) {
            if (args == null) {
                return;
            }
            int oldLevel = NetworkOptimizer.this.mThermalLevel;
            NetworkOptimizer.this.mThermalLevel = args.getInt(KEY_THERMAL_LEVEL, 0);
            // Compares which side of the threshold the old and new levels are on; for example 2 to
            // 3 or 4 to 1 triggers a refresh, while 3 to 5 or 0 to 2 does not.
            if (NetworkOptimizer.this.mThermalLevel >= THERMAL_LEVEL_THREASHOLD != oldLevel >= THERMAL_LEVEL_THREASHOLD) {
                NetworkOptimizer.this.freshNetOptState(false);
                HwLogUtil.i(TAG, "EVENT_THERMAL_CHANGED frome " + oldLevel);
            }
            HwLogUtil.i(TAG, "handle EVENT_THERMAL_CHANGED from " + oldLevel + " -> " + NetworkOptimizer.this.mThermalLevel);
        }

        @Override
        public void handleMessage(final Message msg) {
            Object obj = msg.obj;
            // A missing payload or one of another type reaches the handlers as null.
            Bundle call = obj instanceof Bundle ? (Bundle) obj : null;
            switch (msg.what) {
                case EVENT_NETOPT_SWITCHED:
                    HwLogUtil.i(TAG, "handle EVENT_NETOPT_SWITCHED");
                    onUserOptionSwitched();
                    break;

                case EVENT_CALL_PENDING:
                    HwLogUtil.i(TAG, "handle EVENT_CALL_PENDING");
                    onCallPending(call);
                    break;

                // A passively created tunnel is handled like a pending call.
                case EVENT_TUNNEL_PASSIVE_CREATE:
                    HwLogUtil.i(TAG, "handle EVENT_TUNNEL_PASSIVE_CREATE");
                    onCallPending(call);
                    break;

                case EVENT_CALL_ACTIVE:
                    HwLogUtil.i(TAG, "handle EVENT_CALL_ACTIVE");
                    onCallActive(call);
                    break;

                case EVENT_CALL_DISCONNECTED:
                    HwLogUtil.i(TAG, "handle EVENT_CALL_DISCONNECTED");
                    onCallDisconnected(call);
                    break;

                // Call resume events are ignored.
                case 4:
                case 5:
                    HwLogUtil.i(TAG, "skip EVENT_CALL_RESUME");
                    break;

                case EVENT_CALL_TYPE_CHANGED:
                    HwLogUtil.i(TAG, "handle EVENT_CALL_TYPE_CHANGED");
                    onMediaTypeChanged(call);
                    break;

                case EVENT_THERMAL_CHANGED:
                    onThermalLevelChanged(call);
                    break;

                case MSG_FRESH_NETWORK_FORACTIVE:
                case MSG_FRESH_NETWORK:
                    // A plain refresh yields to a queued active refresh, which will run the same
                    // decision later.
                    if (msg.what == MSG_FRESH_NETWORK
                            && NetworkOptimizer.this.mStubHandler.hasMessages(MSG_FRESH_NETWORK_FORACTIVE)) {
                        HwLogUtil.w(TAG, "skip dulipcate fresh");
                        return;
                    }
                    boolean forActive = (msg.what == MSG_FRESH_NETWORK_FORACTIVE);
                    // Start and stop both do nothing when already in the requested state, so the
                    // same refresh can run repeatedly; ret only tells whether the state actually
                    // changed.
                    int ret = NetworkOptimizer.this.canStartDualNetwork() ?
                            NetworkOptimizer.this.mAbilityImpl.startNetOpt() : NetworkOptimizer.this.mAbilityImpl.stopNetOpt();

                    HwLogUtil.i(TAG, "handle MSG_FRESH_NETWORK msg = " + msg.what + " ret = " + ret);
                    // When a call becomes active while net-opt was already started during the
                    // pending phase, startNetOpt schedules no first check, so it is run here at
                    // once with the -1 pair.
                    if (forActive && ret == NOT_NEED_HANDLE
                            && NetworkOptimizer.this.mAbilityImpl.isNetOptStart()) {
                        NetworkOptimizer.this.onNetworkChanged(EVENT_IGNORED_TYPE, EVENT_IGNORED_STATE);
                    }
                    break;

                // Posted by notifyNetworkChanged with the reported type and status in arg1 and
                // arg2.
                case EVENT_NETWORK_CHANGED:
                    NetworkOptimizer.this.onNetworkChanged(msg.arg1, msg.arg2);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Collapses refresh requests: a queued active refresh absorbs every new request, and a queued
     * plain refresh is replaced by the new one.
     */
    private void freshNetOptState(boolean forActive) {
        boolean conditionCheckScheduled = false;
        if (mStubHandler.hasMessages(MSG_FRESH_NETWORK_FORACTIVE)) {
            HwLogUtil.i(TAG, "skip dulipcate state check");
            return;
        }

        // Delay when a start or stop happened under a second ago or a video call has two connected
        // networks; for example an audio call with one network and no recent start or stop
        // refreshes at once.
        if (isFreshNeedDelay() || (mMediaType == VIDEO_TYPE && hasDualNetWorks())) {
            conditionCheckScheduled = true;
        }
        HwLogUtil.i(TAG, "freshNetOptState schedual delay = " + conditionCheckScheduled + " mediaType = " + mMediaType);
        mStubHandler.removeMessages(MSG_FRESH_NETWORK);
        Message msg = mStubHandler.obtainMessage(forActive ? MSG_FRESH_NETWORK_FORACTIVE : MSG_FRESH_NETWORK);
        mStubHandler.sendMessageDelayed(msg, (conditionCheckScheduled ? UPD_CHK_DELAY : 0L));
    }

    /**
     * Registration is redone only while no listener is known; once the engine sets one, further
     * calls do nothing.
     */
    private void checkDmcRegistered() {
        if (mRtxListener == null) {
            HwLogUtil.w(TAG, "check dmc not registered, redo.");
            RtxEngineManager.getInstance().setNetOptSupporter(mRtxAdapter);
        }
    }

    /**
     * Removing the pending message first means a burst of reports leads to one onNetworkChanged
     * with the last type and status.
     */
    private void notifyNetworkChanged(int msgType, int status, int delay) {
        HwLogUtil.d(TAG, "notifyNetworkChanged network type " + msgType + " " + status);
        mStubHandler.removeMessages(EVENT_NETWORK_CHANGED);
        Message msg = mStubHandler.obtainMessage(EVENT_NETWORK_CHANGED, msgType, status);
        mStubHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * notify network changed
     *
     * @param msgType msgtype
     * @param status  status
     */
    public void notifyNetworkChanged(int msgType, int status) {
        // External reports are delayed by UPD_INTERVAL and debounced.
        notifyNetworkChanged(msgType, status, UPD_INTERVAL);
    }

    /**
     * Checks run in order: thermal block, global mobile switch, then call state; a pending call
     * also needs the session flag and DualLinkManager.isFeatureEnableInTrs, an active call needs
     * the session flag and audio media, and no call gives false.
     */
    private boolean canStartDualNetwork() {
        if (mThermalLevel >= THERMAL_LEVEL_THREASHOLD) {
            HwLogUtil.i(TAG, "startNetOpt skip as thermal. thermal level = " + mThermalLevel);
            return false;
        }

        if (!NetOptConfig.isMobileNetOptEnabled()) {
            return false;
        }

        if (CALL_STATE_PENDING == mCallState && mIsSsEnableOpt
                && DualLinkManager.getInstance().isFeatureEnableInTrs()) {
            HwLogUtil.i(TAG, "startNetOpt as pending.");
            return true;
        }

        if (CALL_STATE_ACTIVE == mCallState) {
            boolean ret = mIsSsEnableOpt && mMediaType == AUDIO_TYPE;
            HwLogUtil.i(TAG, ret ? "startNetOpt for call " : "startNetOpt skip. Media" + mMediaType + " RtxType = " + mRtxType
                    + (mIsSsEnableOpt ? " Ss-ON" : " Ss-Off"));
            return ret;
        }
        return false;
    }

    private void onNetworkChanged(int msgType, int status) {
        // Outside a call nothing is re-read or reported, even if net-opt is still marked started.
        if (CALL_STATE_NONE == mCallState) {
            HwLogUtil.i(TAG, "onNetworkChanged. skip not incall. state= " + msgType + " " + status);
            return;
        }

        // The -1 pair comes from the check scheduled by startNetOpt or from the active refresh.
        boolean firstNetUpdate = msgType == EVENT_IGNORED_TYPE && status == EVENT_IGNORED_STATE;

        // Run before the checks so the caches are refreshed even when nothing is reported.
        boolean changed = mAbilityImpl.updateNetworks();
        HwLogUtil.d(TAG, "onNetworkChanged. changed=" + changed + " 1st = " + firstNetUpdate
                + " dual_net = " + hasDualNetWorks() + " opt_start = " + mAbilityImpl.isNetOptStart());
        // A first check reports only when both networks are connected, and later checks only when
        // an interface changed; for example a first check with only wifi returns silently, while a
        // later change of mobile interface notifies.
        if (firstNetUpdate && hasDualNetWorks()) {
            HwLogUtil.d(TAG, "onNetworkChanged. start direct");
        } else if (!changed || firstNetUpdate) {
            return;
        }

        if (mRtxListener != null) {
            // Fixed arguments; the interface details reach the engine through
            // mRtxAdapter.getRtxNetworkInfo.
            mRtxListener.onNetChanged(1, null);
        }
        DualLinkManager.getInstance().onNetChanged(mWifiInfo, mMobileInfo);
        CaasSockManager.getInst().setMobielNetInfo(mMobileInfo);
    }

    /**
     * Adapter handed to RtxEngineManager: it receives the engine's change listener and serves
     * interface names from the cached network info.
     */
    private IAbilitySupporter mRtxAdapter = new IAbilitySupporter() {
        @Override
        public void setNetChangeListener(INetChangeListener listener) {
            mRtxListener = listener;
        }

        // Null when the cached interface is absent or has an empty name, so such a network is left
        // out of the array.
        private RtxNetworkInfo getRtxNetInfo(boolean isMobile) {
            String nicName = isMobile ? mAbilityImpl.getMobileNetInterface() : mAbilityImpl.getWifiNetInterface();
            if (TextUtils.isEmpty(nicName)) {
                return null;
            }
            RtxNetworkInfo mobile = new RtxNetworkInfo();
            mobile.setNicName(nicName);
            return mobile;
        }

        // Result has 0, 1 or 2 entries; when both exist wifi comes first, then mobile.
        @Override
        public RtxNetworkInfo[] getRtxNetworkInfo() {
            RtxNetworkInfo mobile = getRtxNetInfo(true);
            RtxNetworkInfo wifi = getRtxNetInfo(false);

            if (mobile == null && wifi == null) {
                HwLogUtil.w(TAG, "getRtxNetworkInfo no network available !!!");
                return new RtxNetworkInfo[]{};
            }

            if (mobile == null || wifi == null) {
                if (mobile == null) {
                    RtxNetworkInfo[] ret = {wifi};
                    HwLogUtil.i(TAG, "getRtxNetworkInfo WIFI only ");
                    return ret;
                }
                RtxNetworkInfo[] ret = {mobile};
                HwLogUtil.i(TAG, "getRtxNetworkInfo LTE only ");
                return ret;
            }

            RtxNetworkInfo[] ret = {wifi, mobile};
            HwLogUtil.i(TAG, "getRtxNetworkInfo LTE + WIFI ");
            return ret;
        }

        @Override
        public boolean isAudioLinkTurboOn() {
            // Audio and video both report the same global mobile net-opt switch.
            return NetOptConfig.isMobileNetOptEnabled();
        }

        @Override
        public boolean isVideoLinkTurboOn() {
            return NetOptConfig.isMobileNetOptEnabled();
        }
    };

    /**
     * Its start and stop are called from handler messages and from onCallDisconnected, all on the
     * handler thread.
     */
    private INetworkAbilitySupporter mAbilityImpl = new INetworkAbilitySupporter() {
        @Override
        public String getMobileNetInterface() {
            // Empty string rather than null when nothing is cached, which getRtxNetInfo treats as
            // absent.
            return mMobileInfo == null ? "" : mMobileInfo.getNicName();
        }

        @Override
        public String getWifiNetInterface() {
            return mWifiInfo == null ? "" : mWifiInfo.getNicName();
        }

        @Override
        public boolean isMobileEnabled() {
            return mMobileInfo == null ? false : !TextUtils.isEmpty(mMobileInfo.getNicName());
        }

        @Override
        public boolean isNetOptStart() {
            return mIsNetOptStart;
        }

        @Override
        public boolean isWifiEnabled() {
            return mWifiInfo == null ? false : !TextUtils.isEmpty(mWifiInfo.getNicName());
        }

        // Passed when requesting and releasing the mobile network; it only logs availability and
        // loss.
        private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                HwLogUtil.i(TAG, "NetworkCallback onAvailable. net:" + network);
            }

            @Override
            public void onLost(Network network) {
                HwLogUtil.i(TAG, "NetworkCallback onLost. net:" + network);
            }
        };

        /**
         * Requests the mobile network and schedules the first network check.
         */
        @Override
        public int startNetOpt() {
            // Returns NOT_NEED_HANDLE without scheduling a check; the active refresh runs that
            // check itself in this case.
            if (mIsNetOptStart) {
                HwLogUtil.i(TAG, "NetworkAbilitySupporter skip as already started.");
                return NOT_NEED_HANDLE;
            }
            // Recording the time makes isFreshNeedDelay postpone refreshes during the next second.
            mLastOpTime = SystemClock.uptimeMillis();
            mIsNetOptStart = true;
            // Clearing the caches makes the first check compare against nothing, so any interface
            // then found counts as changed.
            mWifiInfo = null;
            mMobileInfo = null;
            HwLogUtil.i(TAG, "NetworkAbilitySupporter startNetOpt.");
            NetUtils.startMobileNetwork(HwCaasEngine.getContext(), mNetworkCallback);

            // Schedules the first check after UPD_CHK_DELAY, replacing any pending network change
            // report.
            NetworkOptimizer.this.notifyNetworkChanged(EVENT_IGNORED_TYPE, EVENT_IGNORED_STATE, UPD_CHK_DELAY);
            return SUCCESS;
        }

        @Override
        public int stopNetOpt() {
            if (!mIsNetOptStart) {
                return NOT_NEED_HANDLE;
            }

            // Unlike start, the caches are kept here; a later start clears them itself.
            mLastOpTime = SystemClock.uptimeMillis();
            mIsNetOptStart = false;
            HwLogUtil.i(TAG, "NetworkAbilitySupporter stopNetOpt.");
            NetUtils.stopMobileDataNetwork(HwCaasEngine.getContext(), mNetworkCallback);
            return SUCCESS;
        }

        /**
         * Refreshes the cached wifi and mobile interfaces.
         *
         * @return true if either interface differs from the previous one
         */
        @Override
        public boolean updateNetworks() {
            List<NetUtils.NetAddressInfo> network_info = NetUtils.getAllAvailableNetwork(HwCaasEngine.getContext());
            // An empty or null result keeps the old caches and reports no change.
            if (network_info == null || network_info.size() == 0) {
                HwLogUtil.i(TAG, "updateNetworks no nic found");
                return false;
            }

            NetUtils.NetAddressInfo thisWifi = null;
            NetUtils.NetAddressInfo thisMobile = null;
            NetUtils.NetAddressInfo thisAlternate = null;
            // If several entries share a type, the last one in the list wins.
            for (NetUtils.NetAddressInfo info: network_info) {
                if (info.getType() == TYPE_MOBILE) {
                    thisMobile = info;
                } else if (info.getType() == TYPE_WIFI) {
                    thisWifi = info;
                } else {
                    thisAlternate = info;
                }
            }

            // A non-mobile, non-wifi network stands in for wifi only when no wifi entry exists.
            if (thisWifi == null && thisAlternate != null) {
                HwLogUtil.i(TAG, "switch wifi to alternate: "
                        + thisAlternate.getType() + " - " + thisAlternate.getNicName());
                thisWifi = thisAlternate;
            }

            // Equal when both absent or both present with matchNic true; for example a cached wifi
            // that is now missing makes wifi_cmp false and the method returns true.
            boolean mobile_cmp = ((mMobileInfo == null && thisMobile == null)
                    || (mMobileInfo != null && thisMobile != null && thisMobile.matchNic(mMobileInfo)));
            boolean wifi_cmp = ((mWifiInfo == null && thisWifi == null)
                    || (mWifiInfo != null && thisWifi != null && thisWifi.matchNic(mWifiInfo)));

            // Caches are overwritten even when equal, so they hold the latest objects and their
            // current connection flags.
            mMobileInfo = thisMobile;
            mWifiInfo = thisWifi;
            HwLogUtil.i(TAG, "updateNetworks is same=" + wifi_cmp + " - " + mobile_cmp);
            return !mobile_cmp || !wifi_cmp;
        }
    };

    /**
     * NetworkOptimizer EntryPoint
     */
    public void init() {
        HwLogUtil.d(TAG, "init setback StubHandler");
        // Events from NetOptStub reach this class only after the handler is attached here.
        NetOptStub.getInstance().setEventHandler(mStubHandler);
        checkDmcRegistered();
    }
}
