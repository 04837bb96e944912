/*
 * Drives one peer-to-peer tunnel at a time over the native hip2p layer and relays its events to a
 * single registered P2pStateListener. All state is static. start opens a tunnel through
 * P2pTunnelManager and sets isP2pWorking. initDataTransfer then adopts an object id and builds the
 * Hip2pTransfer that sendData uses. The disconnect, RTT and traversal-failure callbacks are
 * forwarded only for the current object id. stop closes the tunnel, frees the object and resets
 * the state; destroy deactivates the native layer and removes the native callback.
 */
package com.huawei.caas.p2p;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.P2pTunnel;
import com.huawei.caas.hitrans.p2p.P2pTunnelManager;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * P2P manager.
 */
public class Hip2pManager {
    private static final String TAG = "Hip2pManager";
    private static final int UGP_FUNCTION_START_SUCCESS = 0;
    private static final int INVALID_P2P_ID = -1;
    /**
     * sendData accepts only payloads shorter than this, so a 1023-byte payload is sent and a
     * 1024-byte one is rejected.
     */
    private static final int DATA_MAX_LENGTH = 1024;
    /**
     * Reported as the RTT when the native measurement cannot be started.
     */
    private static final int RTT_INVALID_VALUE = 0;

    /**
     * Data type tag used when sending data.
     */
    private static final char EN_UHIP2P_DATA_TYPE_VOLTE = 0x07;

    /**
     * -1 means no active object, and stop refuses to run while it holds this value and no start is pending.
     */
    private static int sObjId = INVALID_P2P_ID;

    private static Hip2pTransfer sHip2pTransfer = null;

    private static P2pStateListener sP2pStateListener = null;

    private static volatile Hip2pManager sInstance = null;

    /**
     * Set by start and cleared by stop; initDataTransfer ignores calls while it is false.
     */
    private static boolean isP2pWorking = false;

    private Hip2pManager() {
        // Because the constructor runs init, the first getInstance call initialises the native
        // layer and registers the callback.
        init();
    }

    /**
     * Destroy Hip2pManager.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(TAG, "Destroy Hip2pManager.");
        UspHip2p.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Get Hip2pManager instance.
     *
     * @return Hip2pManager instance.
     */
    public static Hip2pManager getInstance() {
        if (sInstance == null) {
            synchronized (Hip2pManager.class) {
                if (sInstance == null) {
                    // Double-checked locking; the volatile field makes the unlocked first check
                    // see a fully built instance.
                    sInstance = new Hip2pManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialize Hip2pManager.
     */
    public static void init() {
        Log.i(TAG, "Hip2pManager init start.");

        int ret = UspHip2p.initial();
        // On failure no callback is set, so no native events reach this class, although
        // getInstance still stores an instance.
        if (ret != UGP_FUNCTION_START_SUCCESS) {
            HwLogUtil.e(TAG, "UspHip2p initial failed.");
            return;
        }

        setCallBack(new Hip2pMgrCallBack(new Hip2pMgrEventHandlerImpl()));
    }

    /**
     * Initialize data transfer.
     *
     * @param objId Object id.
     */
    static void initDataTransfer(int objId) {
        // Calls made before start or after stop are ignored.
        if (!isP2pWorking) {
            return;
        }

        // A repeat call for the current object is a no-op once the transfer exists, so the
        // receiver callback is not registered twice.
        if (Hip2pManager.sObjId == objId && sHip2pTransfer != null) {
            return;
        }

        // The previously held object is freed before the new id is adopted.
        UspHip2p.freeObj(Hip2pManager.sObjId);
        Hip2pManager.sObjId = objId;
        sHip2pTransfer = new Hip2pTransfer(Hip2pManager.sObjId);
        sHip2pTransfer.setDataReceiverCallBack();
    }

    /**
     * onData received.
     *
     * @param data Received data.
     * @param objId Object id.
     */
    static void onDataReceived(byte[] data, int objId) {
        if (data == null) {
            HwLogUtil.e(TAG, "onDataReceived failed, error params!");
            return;
        }

        // Only positive ids are forwarded; unlike the other callbacks, the id is not compared with
        // sObjId.
        if (sP2pStateListener != null && objId > 0) {
            sP2pStateListener.onDataReceived(data);
        }
    }

    /**
     * onDisconnected.
     *
     * @param objId Object id.
     * @param peerId Peer id.
     */
    static void onDisconnected(int objId, String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            HwLogUtil.e(TAG, "onDisconnected failed, error params!");
            return;
        }

        // Events for any object other than the current one are dropped.
        if (sP2pStateListener != null && objId == sObjId) {
            Log.i(TAG, "p2p disconnected. objId:" + objId);
            sP2pStateListener.onDisConnected(peerId, objId, "p2p disconnected");
        }
    }

    /**
     * onP2pReady.
     *
     * @param peerId Peer id.
     * @param objId Object id.
     */
    static void onP2pReady(String peerId, int objId) {
        if (TextUtils.isEmpty(peerId)) {
            HwLogUtil.e(TAG, "onP2pReady failed, error params!");
            return;
        }

        // Forwarded for any object id, unlike the disconnect, RTT and failure callbacks.
        if (sP2pStateListener != null) {
            Log.i(TAG, "p2p connected. objId:" + objId);
            sP2pStateListener.onConnected(peerId, objId);
        }
    }

    /**
     * onQueryRtt.
     *
     * @param peerId Peer id.
     * @param objId Object id.
     * @param rtt Round trip time.
     */
    static void onQueryRtt(String peerId, int objId, int rtt) {
        if (TextUtils.isEmpty(peerId)) {
            HwLogUtil.e(TAG, "onQueryRtt failed, error params!");
            return;
        }

        if (sP2pStateListener != null && objId == sObjId) {
            Log.i(TAG, "p2p qos measure finish. rtt: " + rtt);
            sP2pStateListener.onQueryRtt(peerId, objId, rtt);
        }
    }

    /**
     * onTraversalFailed.
     *
     * @param objId Object id.
     * @param peerId Peer id.
     * @param reason Failed reason.
     */
    static void onTraversalFailed(int objId, String peerId, String reason) {
        if (TextUtils.isEmpty(peerId)) {
            HwLogUtil.e(TAG, "onTraversalFailed failed, error params!");
            return;
        }

        if (sP2pStateListener != null && objId == sObjId) {
            Log.i(TAG, "p2p traversal failed. objId:" + objId);
            sP2pStateListener.onTraversalFailed(peerId, objId, reason);
        }
    }

    /**
     * query rtt.
     *
     * @param peerId Peer id.
     */
    public static void queryRtt(String peerId) {
        Log.i(TAG, "Query rtt start. objId: " + sObjId);
        if (TextUtils.isEmpty(peerId)) {
            HwLogUtil.e(TAG, "queryRtt failed, error params!");
            return;
        }

        // If the measurement fails to start, the listener immediately gets RTT 0 through
        // onQueryRtt; otherwise this method reports nothing itself.
        int ret = UspHip2p.qosMeasureById(sObjId);
        if (ret != 0) {
            onQueryRtt(peerId, sObjId, RTT_INVALID_VALUE);
        }
    }

    /**
     * send data.
     *
     * @param data Send data.
     */
    public static void sendData(byte[] data) {
        if (data == null) {
            HwLogUtil.e(TAG, "sendData failed, error params!");
            return;
        }

        // Rejected when no transfer has been built yet or when the payload is too long.
        if (sHip2pTransfer != null && data.length < DATA_MAX_LENGTH) {
            sHip2pTransfer.sendData(EN_UHIP2P_DATA_TYPE_VOLTE, data);
        } else {
            Log.e(TAG, "send data error.");
        }
    }

    private static void setCallBack(UspSysCb callBack) {
        // The callback is bound to the solution of the initial USP instance; unsetCallBack removes
        // it using the same key.
        UspHip2p.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), callBack);
    }

    /**
     * Set P2pStateListener.
     *
     * @param p2pStateListener P2p state listener.
     */
    public static void setP2pStateListener(P2pStateListener p2pStateListener) {
        // Only one listener is held: a new one replaces the old, and null stops all forwarding.
        Hip2pManager.sP2pStateListener = p2pStateListener;
    }

    /**
     * start p2p connect.
     *
     * @param localId Local id.
     * @param remoteId Remote id.
     */
    public static void start(String localId, String remoteId) {
        Log.i(TAG, "Start P2P connect.");

        if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "Start P2P failed, error params!");
            // The error goes through onTraversalFailed with the current id, so it reaches the
            // listener. If remoteId itself is empty, that method drops the event and the listener
            // hears nothing.
            onTraversalFailed(sObjId, remoteId, "params error.");
            return;
        }

        P2pTunnel p2pTunnel = P2pTunnelManager.getInstance().getOrCreateTunnel(remoteId);
        if (p2pTunnel == null) {
            onTraversalFailed(sObjId, remoteId, "p2p tunnel not exist.");
            return;
        }

        // Any non-zero tunnel state is treated as busy.
        if (p2pTunnel.getState() != 0) {
            onTraversalFailed(sObjId, remoteId, "p2p working.");
            return;
        }

        boolean isMaster = false;
        // Roles come from string order, so both ends agree. With local "b" and remote "a" this
        // side is master, and the peer, comparing "a" with "b", is not. Equal ids make neither
        // side master.
        if (localId.compareTo(remoteId) > 0) {
            isMaster = true;
        }

        p2pTunnel.setScenario(2);
        Log.i(TAG, "Start create tunnel, local is master: " + isMaster);
        p2pTunnel.connect(isMaster, false);
        // Set only after connect is issued; until then initDataTransfer does nothing.
        isP2pWorking = true;
    }

    /**
     * stop p2p connect.
     *
     * @param remoteId Remote id.
     */
    public static void stop(String remoteId) {
        Log.i(TAG, "Stop p2p connect.");

        if (TextUtils.isEmpty(remoteId)) {
            HwLogUtil.e(TAG, "stop P2P failed, error params!");
            return;
        }

        // stop continues if an object is held or a start is pending, so it can also tear down a
        // tunnel that never got an object id.
        if (sObjId == INVALID_P2P_ID && !isP2pWorking) {
            Log.e(TAG, "No p2p working.");
            return;
        }

        // Looked up the same way as in start, then removed from the manager before it is closed.
        P2pTunnel p2pTunnel = P2pTunnelManager.getInstance().getOrCreateTunnel(remoteId);
        if (p2pTunnel != null) {
            P2pTunnelManager.getInstance().removeP2pTunnel(p2pTunnel);
            p2pTunnel.close();
        }

        if (sHip2pTransfer != null) {
            // The receiver is removed before the object is freed, so no data callback arrives for
            // a freed id.
            sHip2pTransfer.removeDataReceiverCallBack(sObjId);
        }

        UspHip2p.freeObj(sObjId);
        // Resetting all static state lets the next start begin from scratch.
        sObjId = INVALID_P2P_ID;
        sHip2pTransfer = null;
        isP2pWorking = false;
    }

    private static void unsetCallBack() {
        UspHip2p.unsetCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()));
    }
}
