/*
 * Static entry points between the socket tracking in CaasSockManager and one registered listener.
 * Local mobile addresses come from CaasSockManager's stored info, or from UspCfg when none is
 * stored. A notice is delivered only when wireless acceleration is supported and a listener is
 * set. It is passed synchronously on the caller's thread, with a bundle of remote and local
 * addresses for event 3.
 */
package com.huawei.caas.decision.speedup;

import android.os.Bundle;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class NetAccApi {
    public static final int EVENT_REMOTE_ADDR_CHANGED = 3;

    public static final String KEY_MOBILE_IPV4_ADDR = "local_ipv4_addresse";

    public static final String KEY_MOBILE_IPV6_ADDR = "local_ipv6_addresse";

    public static final String KEY_REMOTE_ADDRESSES = "remote_ip addresses";

    private static final String TAG = "NetAccApi";

    /**
     * Volatile so a listener set on one thread is seen by notices sent from another.
     */
    private static volatile ISockChangeListener sListener = null;

    public interface ISockChangeListener {
        void onStateChanged(int event, Bundle params);
    }

    /**
     * Without stored mobile info, the value is read from the UspCfg configuration instead.
     */
    static final String getMobileIpV4Addr() {
        NetUtils.NetAddressInfo info = CaasSockManager.getInst().getMobileInfo();
        if (info != null) {
            return info.getIpV4Address();
        }
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(33);
    }

    static final String getMobileIpV6Addr() {
        NetUtils.NetAddressInfo info = CaasSockManager.getInst().getMobileInfo();
        if (info != null) {
            return info.getIpV6Address();
        }
        return new UspCfg(UspSys.getInitialInstanceId(), 16).getString(34);
    }

    public static boolean isSupportWirelessAcceleration() {
        return CaasSockManager.getInst().isSupportWirelessAcceleration();
    }

    public static void sendNotice(int event) {
        // Read once into a local, so the null check and the call use the same listener.
        ISockChangeListener listener = sListener;
        if (isSupportWirelessAcceleration() && listener != null) {
            Bundle params = null;
            // Other events get null params.
            if (event == 3) {
                params = new Bundle();
                params.putStringArray(KEY_REMOTE_ADDRESSES, CaasSockManager.getInst().getServerIpAddrs());
                params.putString(KEY_MOBILE_IPV4_ADDR, getMobileIpV4Addr());
                params.putString(KEY_MOBILE_IPV6_ADDR, getMobileIpV6Addr());
            }
            listener.onStateChanged(event, params);
        }
    }

    /**
     * A new listener is told the current addresses at once, rather than waiting for the next
     * change.
     */
    public static void setSockChangeListener(ISockChangeListener listener) {
        sListener = listener;
        if (sListener != null) {
            sendNotice(3);
        }
        HwLogUtil.i("NetAccApi", (listener == null ? "unset" : "set") + " SockChangeListener: ");
    }
}
