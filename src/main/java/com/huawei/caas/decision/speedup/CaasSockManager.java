/*
 * Tracks the remote media socket addresses of one active call and reports changes to a listener
 * through NetAccApi. Call start and finish events, posted by onCallStateChanged, run in order on
 * the handler thread given to setExeThread, which must be set first. One second after a call
 * starts or the mobile network info changes, the handler asks RtxEngineManager for the addresses,
 * and the answer replaces the stored list. If no non-empty answer arrives within ten seconds, the
 * fetch is retried. A notice goes out when the list changed or the local addresses did.
 */
package com.huawei.caas.decision.speedup;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.decision.model.NetOptCapability;
import com.huawei.caas.rtx.RtxEngineManager;

import java.util.ArrayList;
import java.util.List;

public class CaasSockManager {
    /**
     * Milliseconds between a call start or mobile info change and the address fetch it triggers.
     */
    private static final int CHECK_DELAY = 1000;

    /**
     * Milliseconds to wait for a non-empty address list before the fetch is repeated.
     */
    private static final int FETCH_SOCK_TIMEOUT = 10000;

    private static final CaasSockManager S_INST = new CaasSockManager();

    /**
     * Message codes for ExHandler; start and finish carry the call session id in arg1.
     */
    private static final int MSG_CALL_FINISH = 2;

    private static final int MSG_CALL_START = 1;

    private static final int MSG_UPDATE_IPADDRS = 3;

    private static final int MSG_UPDATE_IPADDRS_TIMEOUT = 4;

    private static final String TAG = "CaasSockManager";

    /**
     * Session id of the followed call; 0 means no call, and refreshes are skipped then.
     */
    private int mCallSessId = 0;

    private Handler mExHandler = null;

    /**
     * Cached capability answer, null until isSupportWirelessAcceleration first asks
     * NetOptCapability.
     */
    private Boolean mIsAccOpenedInTrs = null;

    /**
     * Volatile so a value written by setMobielNetInfo is visible to readers on other threads.
     */
    private volatile NetUtils.NetAddressInfo mMobileInfo = null;

    /**
     * Every access holds this list's own monitor, so getServerIpAddrs always copies a consistent
     * list.
     */
    private final ArrayList<String> mRemoteIpAddrs = new ArrayList<>();

    /**
     * Set when the local mobile addresses changed, forcing a notice even if the remote list stays
     * the same.
     */
    private boolean needUpd = false;

    private class ExHandler extends Handler {
        private ExHandler(Looper looper) {
            super(looper);
        }

        /**
         * All events run one at a time on the handler thread, which is why mCallSessId is changed
         * here without locking.
         */
        public void handleMessage(Message msg) {
            int sessId = msg.arg1;
            int event = msg.what;
            if (event != MSG_CALL_START) {
                if (event != MSG_CALL_FINISH) {
                    if (event != MSG_UPDATE_IPADDRS) {
                        if (event == MSG_UPDATE_IPADDRS_TIMEOUT) {
                            // The fetch timed out without a non-empty result. This asks again
                            // through the refresh below, which arms a new timeout.
                            sendEmptyMessage(MSG_UPDATE_IPADDRS);
                        }
                        return;
                    }
                    // No followed call, or no capability, means nothing to fetch for.
                    if (CaasSockManager.this.mCallSessId == 0 || !CaasSockManager.this.isSupportWirelessAcceleration()) {
                        HwLogUtil.i("CaasSockManager", "fetchMediaSockAddresses skipped " + CaasSockManager.this.mCallSessId);
                        return;
                    } else if (TextUtils.isEmpty(NetAccApi.getMobileIpV4Addr()) && TextUtils.isEmpty(NetAccApi.getMobileIpV6Addr())) {
                        HwLogUtil.i("CaasSockManager", "fetchMediaSockAddresses skipped as no local ip ");
                        return;
                    } else {
                        CaasSockManager.this.fetchMediaSockAddresses();
                        return;
                    }
                } else if (sessId != CaasSockManager.this.mCallSessId) {
                    HwLogUtil.i("CaasSockManager", "onCallStateChanged sess " + sessId + " mismatch act: " + CaasSockManager.this.mCallSessId);
                    return;
                } else {
                    HwLogUtil.i("CaasSockManager", "onCallStateChanged CALL_FINISH");
                    CaasSockManager.this.mCallSessId = 0;
                    CaasSockManager.this.clearServerIpAddr();
                    return;
                }
            } else if (CaasSockManager.this.mCallSessId != 0) {
                HwLogUtil.i("CaasSockManager", "onCallStateChanged alreay in call");
                return;
            } else {
                CaasSockManager.this.mCallSessId = sessId;
                sendEmptyMessageDelayed(MSG_UPDATE_IPADDRS, CHECK_DELAY);
            }
        }
    }

    private void fetchMediaSockAddresses() {
        // Removing before re-arming keeps a single pending timeout; if no non-empty list comes
        // back within ten seconds, it fires and the fetch is repeated.
        this.mExHandler.removeMessages(MSG_UPDATE_IPADDRS_TIMEOUT);
        this.mExHandler.sendEmptyMessageDelayed(MSG_UPDATE_IPADDRS_TIMEOUT, FETCH_SOCK_TIMEOUT);
        RtxEngineManager.getInstance().getMediaSockIpAddrs(list -> onMediaSockIpAddrs(list));
    }

    /**
     * An empty or null answer leaves the timeout armed, so the retry comes from it; a non-empty
     * answer cancels it and is stored.
     */
    private void onMediaSockIpAddrs(List<String> list) {
        if (list == null || list.size() == 0) {
            HwLogUtil.i("CaasSockManager", "getMediaSockIpAddrs fail no addresses: " + list);
            return;
        }
        this.mExHandler.removeMessages(MSG_UPDATE_IPADDRS_TIMEOUT);
        freshServerIpAddr(list);
    }

    public static CaasSockManager getInst() {
        return S_INST;
    }

    NetUtils.NetAddressInfo getMobileInfo() {
        return this.mMobileInfo;
    }

    /**
     * Returns a copy, so callers never see later changes.
     */
    public final String[] getServerIpAddrs() {
        String[] strArr;
        synchronized (this.mRemoteIpAddrs) {
            strArr = this.mRemoteIpAddrs.toArray(new String[this.mRemoteIpAddrs.size()]);
        }
        return strArr;
    }

    /**
     * The capability is read once and cached for all later calls.
     */
    public final boolean isSupportWirelessAcceleration() {
        if (this.mIsAccOpenedInTrs == null) {
            this.mIsAccOpenedInTrs = Boolean.valueOf(NetOptCapability.isSupportWirelessAcceleration());
            HwLogUtil.i("CaasSockManager", "isSupportWirelessAcceleration: " + this.mIsAccOpenedInTrs);
        }
        Boolean bool = this.mIsAccOpenedInTrs;
        if (bool == null) {
            return false;
        }
        return bool.booleanValue();
    }

    /**
     * Status 2 with a non-zero call_session_id posts a start, for example id 7 becomes arg1 7;
     * status 3 posts a finish with whatever id is given, even 0; other statuses are ignored.
     */
    public final void onCallStateChanged(int status, Bundle params) {
        if (this.mExHandler == null) {
            HwLogUtil.i("CaasSockManager", "onCallStateChanged skip " + this.mExHandler);
        } else if (!isSupportWirelessAcceleration()) {
            HwLogUtil.i("CaasSockManager", "onCallStateChanged skip not supportWirelessAcceleration");
        } else {
            int sessId = 0;
            if (params != null) {
                sessId = params.getInt("call_session_id", 0);
            }
            HwLogUtil.i("CaasSockManager", "onCallStateChanged " + status + " sessId:" + sessId);
            if (status == 2) {
                if (sessId == 0) {
                    return;
                }
                this.mExHandler.obtainMessage(MSG_CALL_START, sessId, 0).sendToTarget();
            } else if (status == 3) {
                this.mExHandler.obtainMessage(MSG_CALL_FINISH, sessId, 0).sendToTarget();
            }
        }
    }

    /**
     * Lists of equal size where every new entry is already stored count as unchanged; for example,
     * old [A, B] and new [B, A] send no notice unless needUpd is set, while old [A] and new [A, C]
     * do.
     */
    private final void freshServerIpAddr(List<String> remoteMedias) {
        int oldSize;
        int remoteSize = remoteMedias.size();
        boolean mismatch = true;
        synchronized (this.mRemoteIpAddrs) {
            oldSize = this.mRemoteIpAddrs.size();
            if (oldSize == remoteSize) {
                int j = 0;
                while (true) {
                    if (j >= remoteSize) {
                        mismatch = false;
                        break;
                    } else if (!this.mRemoteIpAddrs.contains(remoteMedias.get(j))) {
                        break;
                    } else {
                        j++;
                    }
                }
            }
            this.mRemoteIpAddrs.clear();
            for (int i = 0; i < remoteSize; i++) {
                this.mRemoteIpAddrs.add(remoteMedias.get(i));
            }
        }
        HwLogUtil.i("CaasSockManager", "freshServerIpAddr: " + remoteSize + " <- " + oldSize);
        if (mismatch || this.needUpd) {
            NetAccApi.sendNotice(3);
        }
    }

    /**
     * Until this runs, onCallStateChanged and setMobielNetInfo only log or return.
     */
    public void setExeThread(HandlerThread exeThread) {
        this.mExHandler = new ExHandler(exeThread.getLooper());
    }

    /**
     * Ignored when both old and new info are null.
     */
    public final void setMobielNetInfo(NetUtils.NetAddressInfo info) {
        if (this.mExHandler != null) {
            if (this.mMobileInfo != null || info != null) {
                HwLogUtil.i("CaasSockManager", "setMobielNetInfo " + (info == null ? "Empty" : info.getNicName()));
                NetUtils.NetAddressInfo xInfo = this.mMobileInfo;
                boolean isAddressChanged = true;
                // A change between null and non-null always counts as an update; otherwise it
                // counts only when the IPv4 or IPv6 address differs. For example, same IPv4 and
                // same IPv6 gives false.
                this.needUpd = xInfo == null || info == null;
                if (!this.needUpd) {
                    if (TextUtils.equals(xInfo.getIpV4Address(), info.getIpV4Address()) && TextUtils.equals(this.mMobileInfo.getIpV6Address(), info.getIpV6Address())) {
                        isAddressChanged = false;
                    }
                    this.needUpd = isAddressChanged;
                }
                this.mMobileInfo = info;
                // The delayed refresh is skipped by the handler when no call is followed.
                this.mExHandler.sendEmptyMessageDelayed(MSG_UPDATE_IPADDRS, CHECK_DELAY);
            }
        }
    }

    private final void clearServerIpAddr() {
        synchronized (this.mRemoteIpAddrs) {
            this.mRemoteIpAddrs.clear();
        }
    }
}
