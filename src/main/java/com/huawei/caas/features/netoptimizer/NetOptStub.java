/*
 * Listens to call state and call detail changes and turns the ones that network optimisation
 * reacts to into numbered events for one registered handler. Each event carries a Bundle with the
 * call's session id, engine type, media type and dual-audio flag, or an empty Bundle when there is
 * no session. Nothing is sent until setEventHandler installs a handler. The other listener
 * callbacks do nothing.
 */
package com.huawei.caas.features.netoptimizer;

import android.os.Bundle;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallSession;

import java.util.List;

/**
 * Hands the call events to the network optimiser: a call pending, active or disconnected, its
 * media type changing, and a tunnel that the remote side opened.
 */
public final class NetOptStub implements CallManager.ICallStateListener, CallManager.ICallDetailsChangeListener {
    private static final NetOptStub INSTANCE = new NetOptStub();

    /**
     * These are the codes handed to the handler as eventMsg; only these five are sent from this
     * class.
     */
    private static final int EVENT_CALL_PENDING = 1;
    private static final int EVENT_CALL_ACTIVE = 2;
    private static final int EVENT_CALL_DISCONNECTED = 3;
    private static final int EVENT_CALL_TYPE_CHANGED = 12;
    private static final int EVENT_TUNNEL_PASSIVE_CREATE = 14;

    /**
     * Volatile so that a handler set on one thread is seen by the thread that delivers call
     * events.
     */
    private volatile IINetOptEventHandler mEventHandler;

    private NetOptStub() {
    }

    public static NetOptStub getInstance() {
        return INSTANCE;
    }

    public void setEventHandler(IINetOptEventHandler handler) {
        mEventHandler = handler;
    }

    private void notifyEvent(int event, HwCallSession session) {
        // Read into a local once, so a handler cleared at the same time cannot turn null between
        // the check and the call.
        IINetOptEventHandler handler = mEventHandler;
        if (handler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Without a session the bundle goes out empty, as for the passive tunnel event.
        if (session != null) {
            bundle.putInt("call_session_id", session.getSessionId());
            bundle.putInt("engine_type", session.getRoomRtxType());
            bundle.putInt("media_type", session.getType());
            bundle.putBoolean("session_enable_netopt", session.isEnableDupAudio());
        }
        handler.onServiceEventChange(event, bundle);
    }

    @Override
    public void onCallStateChanged(int state, HwCallSession callSession) {
        // Pending, dialing and ringing all map to the one pending event; any other state sends
        // nothing.
        if (state == HwCallSession.STATUS_ACTIVE) {
            notifyEvent(EVENT_CALL_ACTIVE, callSession);
        } else if (state == HwCallSession.STATUS_DISCONNECTED) {
            notifyEvent(EVENT_CALL_DISCONNECTED, callSession);
        } else if (state == HwCallSession.STATUS_PENDING || state == HwCallSession.STATUS_DIALING
                || state == HwCallSession.STATUS_RINGING) {
            notifyEvent(EVENT_CALL_PENDING, callSession);
        }
    }

    /** The remote side opened a call tunnel to this device. */
    public void onRecvPassiveCall() {
        notifyEvent(EVENT_TUNNEL_PASSIVE_CREATE, null);
    }

    @Override
    public void onCallTypeChanged(int callType, HwCallSession callSession) {
        // The new type reaches the handler through the session's media_type, not through callType.
        notifyEvent(EVENT_CALL_TYPE_CHANGED, callSession);
    }

    /**
     * The callbacks from here on exist only to satisfy the listener interfaces and ignore their
     * calls.
     */
    @Override
    public void onCallEvent(HwCallSession callSession, String event, Bundle extras) {
    }

    @Override
    public void onEnableLocalVideo(boolean isEnabled, int code, String message) {
    }

    @Override
    public void onInitiatorShareVideoStatusChanged(HwCallSession callSession) {
    }

    @Override
    public void onJoinRoom(String roomId, String userId, int result, String message) {
    }

    @Override
    public void onLeaveRoom(String roomId, String userId, int result, String message) {
    }

    @Override
    public void onMultiPartyListChanged(int state, List<HwCallSession> callSessions) {
    }

    @Override
    public void onRemoteDisplayModeChanged(HwCallSession callSession) {
    }

    @Override
    public void onSetupLocalSurface() {
    }

    @Override
    public void onSetupRemoteSurface(HwCallSession callSession) {
    }

    @Override
    public void onStartPreview(int type) {
    }

    @Override
    public void onSwitchLargeStream(int streamType, HwCallSession callSession) {
    }

    @Override
    public void onTerminated(int reason) {
    }

    @Override
    public void onUserEnableLocalVideo(String userId, boolean isEnabled) {
    }
}
