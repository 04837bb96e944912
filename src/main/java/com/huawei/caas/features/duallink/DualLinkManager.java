/*
 * Decides whether dual-link is started or stopped through HwLoginApi. A call task is recorded when
 * a call initializes and dropped once no call remains connected. On each network change, dual-link
 * is started on the new network only when a task exists, the new network is not roaming, the
 * setting is on, and both old and new networks have interface names; otherwise it is stopped.
 */
package com.huawei.caas.features.duallink;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;

public class DualLinkManager {
    private static final String TAG = "DLINK-Manager";

    private static DualLinkManager mInst = new DualLinkManager();

    /**
     * Null until the setting reads "on" or "off", in either case.
     */
    private Boolean mIsEnabled = null;

    /**
     * Volatile and read once into a local by onNetChanged, so a concurrent reset cannot change it
     * mid-decision.
     */
    private volatile DualLinkTask mCurTask = null;

    public static DualLinkManager getInstance() {
        return mInst;
    }

    private static class DualLinkTask {
        private int mCallType;

        private int mRoomType;

        private int mSessId = 0;

        private DualLinkTask updateInfo(HwCallSession session) {
            this.mCallType = session.getType();
            this.mRoomType = session.getRoomRtxType();
            this.mSessId = session.getSessionId();
            return this;
        }
    }

    /**
     * Any other stored value leaves the cache null, so the setting is read again next time and
     * false is returned meanwhile.
     */
    public boolean isFeatureEnableInTrs() {
        Boolean bool = this.mIsEnabled;
        if (bool != null) {
            return bool.booleanValue();
        }
        String capability = SharedPreferencesUtils.getDualLinkCapability(HwCaasEngine.getContext());
        HwLogUtil.i(TAG, "Settings for dualink feature in TRS: " + capability, true);
        if ("on".equalsIgnoreCase(capability)) {
            this.mIsEnabled = true;
        } else if ("off".equalsIgnoreCase(capability)) {
            this.mIsEnabled = false;
        }
        // Autoboxed true is Boolean.TRUE, so this reference check means "cached as enabled".
        return this.mIsEnabled == Boolean.TRUE;
    }

    /**
     * Dual-link stays up while any call is still not disconnected.
     */
    public void onCallDisconnected(HwCallSession callSession) {
        if (!CallManager.getInstance().hasNonDisconnectCall()) {
            this.mCurTask = null;
            HwLoginApi.stopDualLink();
        }
    }

    /**
     * One task is kept across calls; a later call only overwrites its type, room type and session
     * id.
     */
    public void onCallInitialized(HwCallSession callSession) {
        if (this.mCurTask != null) {
            HwLogUtil.i(TAG, "already worked on");
        } else {
            this.mCurTask = new DualLinkTask();
        }
        if (callSession != null) {
            this.mCurTask.updateInfo(callSession);
        }
    }

    public void onNetChanged(NetUtils.NetAddressInfo oldInfo, NetUtils.NetAddressInfo newInfo) {
        DualLinkTask curTask = this.mCurTask;
        boolean startDualLink = curTask != null;
        if (newInfo != null && newInfo.isRoaming()) {
            HwLogUtil.i(TAG, "stop dualink as roaming or no call");
            startDualLink = false;
        }
        boolean startDualLink2 = startDualLink && isFeatureEnableInTrs();
        // Both old and new networks need a non-empty interface name, so the first network seen,
        // with null old info, always stops dual-link.
        if ((startDualLink2 && oldInfo != null && !TextUtils.isEmpty(oldInfo.getNicName())) && newInfo != null && !TextUtils.isEmpty(newInfo.getNicName())) {
            HwLogUtil.i(TAG, "startDualLink " + curTask.mSessId);
            HwLoginApi.startDualLink(newInfo);
            return;
        }
        HwLogUtil.i(TAG, "stopDualLink");
        HwLoginApi.stopDualLink();
    }
}
