/*
 * Keeps a singleton cache of the device's Wi-Fi and cellular state and pushes changes to
 * registered listeners as Intent extras. Once registerIpChangedReceiver is called, each
 * ConnectivityManager callback posts a debounced EVENT_NETWORK_STATE_CHANGED message to a private
 * handler thread. That thread runs updateNetInfo to refresh mCurNetInfo and the HwLoginUtil
 * config, then sends a state Intent to every listener. Radio and Wi-Fi signal Intents posted
 * through onNetworkChanged(int, Intent) are debounced the same way and passed on unchanged. A
 * listener added later gets a snapshot of all three events at once, on the thread that adds it.
 */
package com.huawei.caas.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.usp.UspLog;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HwNetNotifyManager {
    // 消息上报:WiFi连接状态改变
    public static final int EVENT_WIFI_SIGNAL_CHANGED = 1;

    // 消息上报: 运营商网络连接状态改变\网络类型(2/3/4G)改变
    public static final int EVENT_RADIO_SIGNAL_CHANGED = 2;

    // 消息上报:总的网络状态改变
    public static final int EVENT_NETWORK_STATE_CHANGED = 3;

    // Intent消息中,网络类型
    public static final String INTENT_PARA_NETWORK_CLASS = "network_class";

    // Intent消息中,WIFI强度的值
    public static final String INTENT_PARA_WIFI_RSSI = "wifi_rssi";

    // Intent消息中,LTE强度的值
    public static final String INTENT_PARA_LTE_RSRP = "lte_rsrp";

    /**
     * Intent extra key for the LTE RSRQ value, filled from mCurNetInfo.lteRsrq by
     * fillCellularSignalIntent.
     */
    public static final String INTENT_PARA_LTE_RSRQ = "lte_rsrq";

    // Intent消息中,WCDMA强度的值
    public static final String INTENT_PARA_WCDMA_RSCP = "wcdma_rscp";

    // Intent消息中,EVDO强度的值
    public static final String INTENT_PARA_EVDO_DBM = "evdo_dbm";
    /**
     * Connection state values stored in HwNetInfo and sent under the connstate extras;
     * updateNetInfo maps isConnected() true to NET_CONNECT and false to NET_DISCONNECT.
     */
    public static final int NET_DISCONNECT = 0;
    public static final int NET_CONNECT = 1;

    // Intent消息,手机信号强度级别
    public static final String INTENT_PARA_RADIO_SIG_LEVEL = "radio_sig_level";

    /**
     * Intent extra key for the Wi-Fi connection state, NET_CONNECT or NET_DISCONNECT, written by
     * fillNetStatelntent.
     */
    public static final String INTENT_PARA_WIFI_CONNSTATE = "wifi_connstate";

    // Intent消息中,蜂窝网络连接状态的值
    public static final String INTENT_PARA_CELLULAR_CONNSTATE = "cellular_connstate";

    // 消息上报结果
    public static final int RESULT_FAIL = 1;

    private static final int RESULT_SUCCESS = 0;
    private static final String LOG_TAG = HwNetNotifyManager.class.getSimpleName();
    private static final int PUBLIC_MODE = 1;
    /**
     * Delay in milliseconds before a posted message is handled. Each post first removes pending
     * messages with the same what, so a burst of callbacks collapses into one handling 300 ms
     * after the last post.
     */
    private static final int UPDATE_INVERVAL = 300;
    private static HwNetNotifyManager sInstance;
    /**
     * Written by updateNetInfo on the handler thread and read by the fill methods on whichever
     * thread calls them; it is public, so callers can also read it directly.
     */
    public HwNetInfo mCurNetInfo = new HwNetInfo();
    /**
     * Bound to the looper of the HandlerThread started in the constructor, so every posted network
     * event is processed and sent to listeners on that one thread, in order.
     */
    private Handler mHandler;
    /**
     * A set backed by ConcurrentHashMap (initial capacity 8, load factor 0.9, concurrency level
     * 1), so notifyEventToListeners can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private Set<INetEventChangeListener> mNetEventChangeListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * All callbacks ignore the Network and its details and only schedule a debounced refresh read
     * back from the engine context.
     */
    private ConnectivityManager.NetworkCallback mNetCallBack = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            UspLog.i(LOG_TAG, "onCapabilitiesChanged");
            HwNetNotifyManager.getInstance().onNetworkChanged(HwCaasEngine.getContext());
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            UspLog.i(LOG_TAG, "onLinkPropertiesChanged:");
            HwNetNotifyManager.getInstance().onNetworkChanged(HwCaasEngine.getContext());
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            UspLog.i(LOG_TAG, "onLost");
            HwNetNotifyManager.getInstance().onNetworkChanged(HwCaasEngine.getContext());
        }
    };

    /**
     * Volatile because setIsStartLogin and the connectivity callbacks run on different threads;
     * the value is read when a message is posted and stored in its arg1, so a later change only
     * affects messages posted after it.
     */
    private volatile boolean mIsStartLogin = false;

    private HwNetNotifyManager() {
        HandlerThread handlerThread = new HandlerThread(HwNetNotifyManager.class.getSimpleName());
        // The thread must be started before getLooper(), which blocks until the looper exists and
        // returns null for a thread that is not running.
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                    return;
                }
                Object obj = msg.obj;
                switch (msg.what) {
                    case EVENT_NETWORK_STATE_CHANGED: {
                        // arg1 == 1 means login had started when the message was posted, which
                        // selects a full refresh; otherwise only DNS and address info are
                        // refreshed, but listeners are still sent the cached state.
                        updateNetInfo(obj, msg.arg1 == 1);
                        Intent intent = new Intent();
                        fillNetStatelntent(intent);
                        notifyEventToListeners(EVENT_NETWORK_STATE_CHANGED, intent);

                        break;
                    }
                    case EVENT_RADIO_SIGNAL_CHANGED: {
                        // 2G/3G/4G改变：蜂窝网络，信号强度
                        if (!(obj instanceof Intent)) {
                            break;
                        }
                        notifyEventToListeners(EVENT_RADIO_SIGNAL_CHANGED, (Intent) obj);

                        break;
                    }

                    case EVENT_WIFI_SIGNAL_CHANGED: { // WIFI状态改变:wifi断开、连接，wifi信号强度改变
                        if (!(obj instanceof Intent)) {
                            break;
                        }
                        notifyEventToListeners(EVENT_WIFI_SIGNAL_CHANGED, (Intent) obj);

                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Lazily creates the singleton under the class lock; the first call also starts the handler
     * thread.
     */
    public static HwNetNotifyManager getInstance() {
        synchronized (HwNetNotifyManager.class) {
            if (sInstance == null) {
                sInstance = new HwNetNotifyManager();
            }
            return sInstance;
        }
    }

    /**
     * obj must be a Context, otherwise nothing happens. Refreshes DNS and address info into two
     * fresh holders. If updateAll is false it stops there. Otherwise it writes the SIM operator,
     * the Wi-Fi state and the cellular state into the singleton's HwNetInfo and mirrors them into
     * HwLoginUtil.
     */
    private static void updateNetInfo(Object obj, boolean updateAll) {
        Context context = null;
        if (obj instanceof Context) {
            context = (Context)obj;
        }
        if (null == context) {
            return;
        }
        // 获取当前的wifi、移动网络状态
        final NetUtils.NetAddressInfo wifiInfo = new NetUtils.NetAddressInfo();
        final NetUtils.NetAddressInfo mobileInfo = new NetUtils.NetAddressInfo();
        // Fills wifiInfo and mobileInfo, which every later step reads.
        NetUtils.freshDnsAndNetInfos(context, wifiInfo, mobileInfo);
        if (!updateAll) {
            // 部分网络变更无需更新所有网络信息
            UspLog.i(LOG_TAG, "updateNetInfo only DNS");
            return;
        }
        // 更新sim卡信息
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // If the telephony service is unavailable, the mcc/mnc config is left unchanged and the
        // rest still runs.
        if (null != manager) {
            // 同时记录当前的mccMnc参数
            String mccMnc = manager.getSimOperator();
            HwLoginUtil.setCfgMccMnc(mccMnc);
        }
        HwNetInfo selNetInfo = HwNetNotifyManager.getInstance().getCurNetInfo();
        selNetInfo.cellularNetClass = NetUtils.getNetworkType(HwCaasEngine.getContext());
        selNetInfo.wifiNetClass = 1;
        int connStatus = wifiInfo.isConnected() ? NET_CONNECT : NET_DISCONNECT;
        selNetInfo.setWifiState(connStatus);
        // wifiNetClass ends up equal to the Wi-Fi connection state, 1 when connected and 0
        // otherwise, because this assignment replaces the 1 set just above.
        selNetInfo.wifiNetClass = connStatus;
        HwLoginUtil.setCfgWifiConnectFlag(selNetInfo.getWifiState());
        HwLoginUtil.setCfgWifiIpV4Addr(wifiInfo.getIpV4Address());
        HwLoginUtil.setCfgWifiIpV6Addr(wifiInfo.getIpV6Address());
        HwLoginUtil.setCfgWifiNicName(wifiInfo.getNicName());
        // Only the presence of IPv4 and IPv6 addresses is logged, never the addresses themselves.
        UspLog.i(LOG_TAG, "updateNetInfo wifi " + wifiInfo.getNicName()
            + (TextUtils.isEmpty(wifiInfo.getIpV4Address()) ? " no IpV4" : " has IpV4")
            + (TextUtils.isEmpty(wifiInfo.getIpV6Address()) ? " no IpV6" : " has IpV6"));

        connStatus = mobileInfo.isConnected() ? NET_CONNECT : NET_DISCONNECT;
        selNetInfo.setCellularState(connStatus);
        // Example: cellular disconnected gives class 0, and with Wi-Fi also down
        // fillNetStatelntent then reports network class 0. When connected, the class comes from
        // NetUtils.getNetworkType.
        if (NET_CONNECT == connStatus) {
            selNetInfo.cellularNetClass = NetUtils.getNetworkType(HwCaasEngine.getContext());
        } else {
            selNetInfo.cellularNetClass = 0;
        }
        HwLoginUtil.setCfgCellularNetClass(selNetInfo.cellularNetClass);
        HwLoginUtil.setCfgCellularConnectFlag(selNetInfo.getCellularState());
        HwLoginUtil.setCfgCellularIpV4Addr(mobileInfo.getIpV4Address());
        HwLoginUtil.setCfgCellularIpV6Addr(mobileInfo.getIpV6Address());
        HwLoginUtil.setCfgCellularNicName(mobileInfo.getNicName());
        UspLog.i(LOG_TAG, "updateNetInfo mobile " + mobileInfo.getNicName() + " class:"
            + selNetInfo.cellularNetClass
            + (TextUtils.isEmpty(mobileInfo.getIpV4Address()) ? " no IpV4" : " has IpV4")
            + (TextUtils.isEmpty(mobileInfo.getIpV6Address()) ? " no IpV6" : " has IpV6"));
    }

    // add new event listener
    public void addNetEventListener(INetEventChangeListener listener) {
        // A null listener is ignored. A listener already in the set is not added again and gets no
        // second snapshot.
        if (null != listener) {
            UspLog.d(LOG_TAG, String.format(Locale.ROOT, "addNetEventListener..listener: %s", listener));
            if (!mNetEventChangeListeners.contains(listener)) {
                mNetEventChangeListeners.add(listener);

                // 通知最新的网络数据给指定的listener
                notifyCurInfoToListener(listener);
            }
        }
    }

    public void fillCellularSignalIntent(Intent intent) {
        // A null Intent is ignored. All six extras come from the cached mCurNetInfo, with no fresh
        // query.
        if (null == intent) {
            return;
        }
        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.cellularNetClass);
        intent.putExtra(INTENT_PARA_LTE_RSRP, mCurNetInfo.lteRsrp);
        intent.putExtra(INTENT_PARA_LTE_RSRQ, mCurNetInfo.lteRsrq);
        intent.putExtra(INTENT_PARA_WCDMA_RSCP, mCurNetInfo.wcdmaRscp);
        intent.putExtra(INTENT_PARA_EVDO_DBM, mCurNetInfo.evdoDbm);
        intent.putExtra(INTENT_PARA_RADIO_SIG_LEVEL, mCurNetInfo.radioSigLevel);
    }

    public void fillNetStatelntent(Intent intent) {
        if (null == intent) {
            return;
        }
        // 先记WIFI，后记移动网络
        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.getWifiState() == NET_CONNECT
            ? mCurNetInfo.wifiNetClass : mCurNetInfo.cellularNetClass);
        intent.putExtra(INTENT_PARA_WIFI_CONNSTATE, mCurNetInfo.getWifiState());
        intent.putExtra(INTENT_PARA_CELLULAR_CONNSTATE, mCurNetInfo.getCellularState());
    }

    public void fillWifiSignalntent(Intent intent) {
        if (null == intent) {
            return;
        }
        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.wifiNetClass);
        intent.putExtra(INTENT_PARA_WIFI_RSSI, mCurNetInfo.wifiRssi);
    }

    public HwNetInfo getCurNetInfo() {
        return mCurNetInfo;
    }

    public void notifyEventToListeners(int eventId, Intent intent) {
        // Every listener receives the same Intent instance. An exception thrown by one listener
        // propagates and skips the listeners after it.
        for (INetEventChangeListener listener : mNetEventChangeListeners) {
            listener.onServiceEventChange(eventId, intent);
        }
    }

    /**
     * 上报netstatus消息
     * @param msg source
     * @param intent intent msg
     */
    public void onNetworkChanged(int msg, Intent intent) {
        // Only the latest Intent per event id survives the delay. Posting
        // EVENT_NETWORK_STATE_CHANGED here leaves arg1 at 0 and obj as an Intent, so updateNetInfo
        // returns at once and listeners get the unchanged cache. Ids outside the three events are
        // dropped by the handler.
        mHandler.removeMessages(msg);
        Message message = mHandler.obtainMessage(msg, intent);
        mHandler.sendMessageDelayed(message, UPDATE_INVERVAL);
    }

    public void registerIpChangedReceiver(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager connService =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connService) {
            return;
        }
        // 监听apk运行时网络变化
        if (Build.VERSION_CODES.N > Build.VERSION.SDK_INT) {
            NetworkRequest networkRequest = new NetworkRequest.Builder().build();
            connService.registerNetworkCallback(networkRequest, mNetCallBack);
        } else {
            connService.registerDefaultNetworkCallback(mNetCallBack);
        }
    }

    // remove event listener
    public void removeNetEventListener(INetEventChangeListener listener) {
        if (null != listener) {
            // Removing a listener that is not in the set does nothing.
            mNetEventChangeListeners.remove(listener);
        }
    }

    public void setIsStartLogin(boolean isStartLogin) {
        this.mIsStartLogin = isStartLogin;
    }

    /**
     * 上报netstatus消息
     * @param context source
     */
    public void onNetworkChanged(Context context) {
        // Example: callbacks at 0, 100 and 250 ms leave one message, handled at about 550 ms,
        // whose full-or-DNS-only choice is the login flag as it stood at 250 ms.
        mHandler.removeMessages(EVENT_NETWORK_STATE_CHANGED);
        Message message = mHandler.obtainMessage(EVENT_NETWORK_STATE_CHANGED, mIsStartLogin ? 1 : 0, 0, context);
        mHandler.sendMessageDelayed(message, UPDATE_INVERVAL);
    }

    private void notifyCurInfoToListener(INetEventChangeListener listener) {
        if (null == listener) {
            return;
        }
        // 首先通知网络类型解析结果
        final Intent intent = new Intent();
        fillNetStatelntent(intent);
        listener.onServiceEventChange(EVENT_NETWORK_STATE_CHANGED, intent);

        fillCellularSignalIntent(intent);
        listener.onServiceEventChange(EVENT_RADIO_SIGNAL_CHANGED, intent);

        fillWifiSignalntent(intent);
        listener.onServiceEventChange(EVENT_WIFI_SIGNAL_CHANGED, intent);
    }

    // 收集网络事件到UI的接口
    public interface INetEventChangeListener {
        /**
         * eventId is one of the EVENT_ constants, and data holds the matching extras.
         */
        void onServiceEventChange(int eventId, Intent data);
    }
}
