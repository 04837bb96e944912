/*
 * Keeps one process-wide manager that starts the native mpp2p layer, tracks the native object ids
 * it serves, and forwards network-state and QoS events to each of them as USP messages. init must
 * succeed before getInstance returns anything but null. Constructing the instance registers a
 * QosStateEventHandler with CallManager, and that handler reads the shared object list through
 * getMpp2pObjList. registerEventListener attaches a per-user network listener whose events reach
 * notifyNetworkState, which sends one message per tracked object. destroy undoes all of this: it
 * drops the listeners, frees every tracked object, deactivates the native layer and clears the
 * singleton.
 */
package com.huawei.caas.mpp2p;

import android.content.Intent;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.login.HwNetNotifyManager;
import com.huawei.caas.login.HwNetNotifyManager.INetEventChangeListener;
import com.huawei.usp.UspHiMpp2p;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hi mpp2p manager.
 */
public class HiMpp2pManager {
    /**
     * network service type
     */
    public static final int SERVICE_NET = 2;

    private static final String TAG = "HiMpp2pManager";

    /**
     * addObj rejects ids at or below this value, so only positive ids are ever tracked.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Written only while holding the class lock, in init and destroy; volatile lets getInstance
     * read it without locking.
     */
    private static volatile HiMpp2pManager sInstance = null;

    /**
     * Static and copy-on-write, so QoS and network callbacks can iterate it on other threads while
     * addObj or destroy changes it. It is cleared only by destroy, not when an instance is
     * created.
     */
    private static List<Integer> sMpp2pObjList = new CopyOnWriteArrayList<>();

    /**
     * Keyed by user id, so each user holds at most one registered network listener at a time.
     */
    private static Map<String, INetEventChangeListener> sNetStateListenerMap = new ConcurrentHashMap<>();

    private QosStateEventHandler mQosEventHandler;

    private HiMpp2pManager() {
        mQosEventHandler = new QosStateEventHandler();
        UspLog.d(TAG, "HiMpp2pManager add mQosEventHandler.");
        // destroy removes this same handler object, so it stays registered only while this
        // instance is the singleton.
        CallManager.getInstance().addQosHandlerListener(mQosEventHandler);
    }

    /**
     * destroy HiMpp2pManager.
     */
    public static synchronized void destroy() {
        UspLog.d(TAG, "destroy HiMpp2pManager");
        // Listeners are detached first, so no network event sends a message to an object that is
        // about to be freed.
        unregisterEventListener();
        if (!sMpp2pObjList.isEmpty()) {
            for (Integer obj : sMpp2pObjList) {
                UspHiMpp2p.objFree(obj);
            }
        }
        UspHiMpp2p.deactivate();
        // sInstance is null if init never succeeded, yet destroy still frees the tracked objects
        // and deactivates the native layer.
        if (sInstance != null) {
            CallManager.getInstance().removeQosHandlerListener(sInstance.mQosEventHandler);
        }
        sMpp2pObjList.clear();
        sNetStateListenerMap.clear();
        sInstance = null;
    }

    /**
     * getCurrentTimeString.
     *
     * @return String.
     */
    public static String getCurrentTimeString() {
        Date date = new Date();
        // A new formatter is built on every call, because SimpleDateFormat is not thread-safe. The
        // result is bracketed, as in "[yyyy/MM/dd HH:mm:ss.SSS]".
        SimpleDateFormat psCurrTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        return '[' + psCurrTime.format(date) + ']';
    }

    /**
     * get instance.
     *
     * @return HiMpp2pManager.
     */
    public static HiMpp2pManager getInstance() {
        // Never creates the instance: returns null until init succeeds and again after destroy.
        if (sInstance == null) {
            UspLog.d(TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * get mpp2p object list.
     *
     * @return List<Integer>.
     */
    public static List<Integer> getMpp2pObjList() {
        // Returns the live shared list itself, so callers iterate it directly and see later
        // additions and clears.
        return sMpp2pObjList;
    }

    /**
     * initialize HiMpp2pManager.
     *
     * @return HiMpp2pManager.
     */
    public static HiMpp2pManager init() {
        // The lock ensures UspHiMpp2p.initial runs once per live instance; a repeat call returns
        // the existing instance without calling initial again.
        synchronized (HiMpp2pManager.class) {
            if (sInstance == null) {
                UspLog.d(TAG, "start init HiMpp2pManager");
                int ret = UspHiMpp2p.initial();
                // On failure nothing is stored, so a later init call tries the native
                // initialisation again.
                if (ret != 0) {
                    UspLog.d(TAG, "UspHiMpp2p initial failed.");
                    return null;
                }
                sInstance = new HiMpp2pManager();
            }
            return sInstance;
        }
    }

    /**
     * unregister event listener.
     */
    public static void unregisterEventListener() {
        UspLog.d(TAG, "start unregisterEventListener...");
        // Each stored listener is detached from HwNetNotifyManager before the map is emptied.
        for (Entry<String, INetEventChangeListener> listener : sNetStateListenerMap.entrySet()) {
            HwNetNotifyManager.getInstance().removeNetEventListener(listener.getValue());
        }
        sNetStateListenerMap.clear();
    }

    /**
     * add mpp2p object.
     *
     * @param obj Mpp2p object.
     */
    public void addObj(int obj) {
        // Duplicates are not checked, so an id added twice appears twice in the list and gets each
        // message twice.
        if (obj > INVALID_UOBJ_ID) {
            sMpp2pObjList.add(obj);
        }
    }

    /**
     * register event listener.
     *
     * @param serviceType Service type.
     * @param userId User id.
     */
    public void registerEventListener(int serviceType, String userId) {
        // Any other service type is ignored.
        if (serviceType == SERVICE_NET) {
            UspLog.d(TAG, "start registerEventListener...");
            NetServiceListener netServiceListener = new NetServiceListener();
            HwNetNotifyManager.getInstance().addNetEventListener(netServiceListener);
            // put returns the listener previously stored for this user, which is then detached, so
            // registering a user again replaces the old listener instead of adding a second one.
            INetEventChangeListener oldListener = sNetStateListenerMap.put(userId, netServiceListener);
            if (oldListener != null) {
                HwNetNotifyManager.getInstance().removeNetEventListener(oldListener);
            }
        }
    }

    private void notifyNetworkState(Intent data) {
        if (data == null) {
            return;
        }
        if (sMpp2pObjList.isEmpty()) {
            UspLog.d(TAG, "notifyNetworkState, mpp2p object list is empty!");
            return;
        }
        // One message per tracked object, each addressed to that object's id.
        for (Integer obj : sMpp2pObjList) {
            // 160 is the MPP2P module pid
            UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 160, 0,
                obj,
                2);
            // Missing extras default to 0.
            msg.addUint(1,
                data.getIntExtra("wifi_connstate", 0));
            msg.addUint(2,
                data.getIntExtra("cellular_connstate", 0));
            UspLog.d(TAG, "send network state msg to mpp2p, sysInstanceid:"
                + UspSys.getInitialInstanceId() + " send to PID_MPP2P:160");
            msg.send();
        }
    }

    /**
     * NetServiceListener.
     */
    private class NetServiceListener implements INetEventChangeListener {
        @Override
        public void onServiceEventChange(int serviceType, Intent data) {
            UspLog.d(TAG, "onNetServiceEventChange, event " + serviceType);

            // Only event type 3 is forwarded as network state; other types are only logged.
            if (serviceType == 3) {
                notifyNetworkState(data);
            }
        }
    }
}
