/*
 * Opens a p2p link to one remote device through a freshly allocated engine object and frees that
 * object on close; its own state only moves between idle and connecting.
 */
package com.huawei.caas.hitrans.p2p;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspHip2p;
import com.huawei.usp.UspMessage;

/**
 * The P2P link to one remote device: idle (0), connecting (1); the engine reports the rest.
 */
public class P2pTunnel {
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONNECTING = 1;

    private final String mRemoteId;

    private int mState = STATE_IDLE;

    /**
     * Sent as the scenario tag of the connect message; 0 unless setScenario ran first.
     */
    private int mScenario;

    private int mObjId;

    P2pTunnel(String remoteId) {
        mRemoteId = remoteId;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public int getState() {
        return mState;
    }

    public void setScenario(int scenario) {
        mScenario = scenario;
    }

    /** Asks the engine to open the link; the master side starts the traversal. */
    public int connect(boolean isMaster, boolean isRelay) {
        mObjId = UspHip2p.objAlloc(HwCaasEngine.getInitialInstanceId(), 0);
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), UspHip2p.PID, 0, mObjId,
                UspHip2p.MSG_CONNECT);
        msg.addString(UspHip2p.TAG_PEER_ID, mRemoteId);
        msg.addUint(UspHip2p.TAG_MASTER, isMaster ? 1 : 0);
        msg.addUint(UspHip2p.TAG_RELAY, isRelay ? 1 : 0);
        msg.addUint(UspHip2p.TAG_SCENARIO, mScenario);
        // Set before sending and kept even when send returns an error.
        mState = STATE_CONNECTING;
        return msg.send();
    }

    public void close() {
        // 0 means no object is held, so a second close frees nothing.
        if (mObjId != 0) {
            UspHip2p.freeObj(mObjId);
            mObjId = 0;
        }
        mState = STATE_IDLE;
    }
}
