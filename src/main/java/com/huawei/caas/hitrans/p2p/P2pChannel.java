/*
 * Wraps one engine p2p object for one app's link to a remote device and tracks the link's state.
 * connect allocates the object, registers it with P2pChannelManager under its object id and sends
 * the connect message. The manager then routes the engine's replies to onEngineMessage, which
 * moves the state and passes data to the receiver. Every change made through setState reaches the
 * channel's listener and then the manager's. close frees the object and drops the channel from the
 * manager.
 */
package com.huawei.caas.hitrans.p2p;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.Arrays;

/**
 * A p2p data channel of one app to one remote device over the engine's p2p module: idle (0),
 * connecting (1), connected (2); a link that comes back after a break is reconnected (3).
 */
public class P2pChannel {
    public static final int STATE_IDLE = 0;

    public static final int STATE_CONNECTING = 1;

    public static final int STATE_CONNECTED = 2;

    public static final int STATE_RECONNECTED = 3;

    private static final String TAG = "HiFts_P2pChannel";

    private final String mRemoteComId;

    private final int mAppId;

    /**
     * Volatile because engine messages and callers on other threads write it, and sendData reads
     * it without the lock.
     */
    private volatile int mState = STATE_IDLE;

    /**
     * 0 means no engine object is held; the manager routes engine messages by this value.
     */
    private int mObjId;

    private ChannelDataReceiver mDataReceiver;

    private ChannelStateListener mStateListener;

    P2pChannel(String remoteComId, int appId) {
        mRemoteComId = remoteComId;
        mAppId = appId;
    }

    public String getRemoteComId() {
        return mRemoteComId;
    }

    int getAppId() {
        return mAppId;
    }

    int getObjId() {
        return mObjId;
    }

    public int getState() {
        return mState;
    }

    public void setChannelDataReceiver(ChannelDataReceiver receiver) {
        mDataReceiver = receiver;
    }

    public void setChannelStateListener(ChannelStateListener listener) {
        mStateListener = listener;
    }

    /**
     * Asks the engine to open the link to the remote device; a connected or connecting channel
     * stays as it is.
     */
    public synchronized int connect(String remoteComId, boolean isRelay) {
        // Returns 0 at once and sends nothing, so a second connect does not restart a live link.
        if (mState == STATE_CONNECTED || mState == STATE_CONNECTING || mState == STATE_RECONNECTED) {
            return 0;
        }
        // A leftover object from an earlier attempt is released and unregistered first; unbind
        // must run while mObjId still holds the old value, since it removes by that key.
        if (mObjId != 0) {
            UspHip2p.setDataReceiver(mObjId, false);
            UspHip2p.freeObj(mObjId);
            P2pChannelManager.getInstance().unbind(this);
        }
        mObjId = UspHip2p.objAlloc(HwCaasEngine.getInitialInstanceId(), 0);
        UspHip2p.setDataReceiver(mObjId, true);
        // Registered before the send, so a reply that arrives at once already finds this channel.
        P2pChannelManager.getInstance().bind(this);
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), UspHip2p.PID, 0, mObjId,
                UspHip2p.MSG_CONNECT);
        msg.addString(UspHip2p.TAG_PEER_ID, remoteComId);
        // Sends 1 when this side's id sorts before the remote id, as isServer decides.
        msg.addUint(UspHip2p.TAG_MASTER, P2pChannelManager.getInstance().isServer(remoteComId) ? 1 : 0);
        msg.addUint(UspHip2p.TAG_RELAY, isRelay ? 1 : 0);
        msg.addUint(UspHip2p.TAG_SCENARIO, mAppId);
        setState(STATE_CONNECTING, 0);
        int ret = msg.send();
        // Only a channel still connecting falls back to idle, with the send's result as errCode; a
        // state already moved by an engine message stays as it is.
        if (ret != 0 && mState == STATE_CONNECTING) {
            setState(STATE_IDLE, ret);
        }
        return ret;
    }

    /**
     * Sends len bytes of data on the connected link; 1 when it is not connected.
     */
    public int sendData(byte[] data, int len) {
        // Connected and reconnected links may both send; otherwise 1 comes back and nothing is
        // sent.
        if (mState != STATE_CONNECTED && mState != STATE_RECONNECTED) {
            UspLog.w(TAG, "send data on a channel not connected");
            return 1;
        }
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), UspHip2p.PID, 0, mObjId,
                UspHip2p.MSG_SEND_DATA);
        msg.addUint(UspHip2p.TAG_DATA_TYPE, mAppId);
        // Only the first len bytes go out, so len 10 of a 16-byte array copies 10 bytes; a len at
        // or beyond the array's length sends the whole array.
        msg.addByteArray(UspHip2p.TAG_DATA, len < data.length ? Arrays.copyOf(data, len) : data);
        return msg.send();
    }

    public synchronized void close() {
        if (mObjId != 0) {
            UspHip2p.setDataReceiver(mObjId, false);
            UspHip2p.freeObj(mObjId);
            // Unregistered before mObjId is cleared, since unbind looks the channel up by that id.
            P2pChannelManager.getInstance().unbind(this);
            mObjId = 0;
        }
        P2pChannelManager.getInstance().removeChannel(this);
        // Set directly, so neither listener hears this change to idle.
        mState = STATE_IDLE;
    }

    /**
     * An engine message for this channel's link: ready, data, or the link lost.
     */
    void onEngineMessage(UspMessage message) {
        switch (message.getMsg()) {
            case UspHip2p.MSG_READY:
                // A ready link on a channel that is idle, as after a disconnect, counts as
                // reconnected; otherwise it counts as connected.
                setState(mState == STATE_IDLE ? STATE_RECONNECTED : STATE_CONNECTED, 0);
                break;
            case UspHip2p.MSG_DATA:
                byte[] data = message.getByteArray(UspHip2p.TAG_DATA);
                ChannelDataReceiver receiver = mDataReceiver;
                if (data != null && receiver != null) {
                    receiver.onDataReceived(data, data.length);
                }
                break;
            case UspHip2p.MSG_DISCONNECTED:
            case UspHip2p.MSG_TRAVERSAL_FAILED:
                // The engine message code itself goes out as errCode.
                setState(STATE_IDLE, message.getMsg());
                break;
            default:
                break;
        }
    }

    private void setState(int state, int errCode) {
        mState = state;
        ChannelStateListener listener = mStateListener;
        if (listener != null) {
            listener.onStateChanged(mRemoteComId, state, errCode);
        }
        // The manager's listener hears every change, after the channel's own listener.
        P2pChannelManager.getInstance().onChannelStateChanged(mRemoteComId, state, errCode);
    }
}
