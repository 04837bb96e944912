/*
 * Receives media-engine callbacks through the IRtxEngineEventHandler interface and routes them to
 * the call layer. Most handlers take the current HwCallSession set from CallManager. Multi-party
 * sessions go to every MediaEventListener in a static set that all instances share, and other
 * sessions go to CallManager or MediaManager. Room lifecycle callbacks also work out how long an
 * operation took, using a start time that MediaManager recorded earlier. They record that time as
 * a trace point and report it through EventReporter. Most handlers return early when a required id
 * is empty or no session exists.
 */
package com.huawei.caas.calladapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event handler to process media event from Rtx
 *
 */
public class MediaEventHandler implements IRtxEngineEventHandler {
    private static final String TAG = "MediaEventHandler";

    /**
     * Static, so a listener added through the static methods is seen by every handler instance.
     * The set is backed by a ConcurrentHashMap, so a listener added or removed during a dispatch
     * loop does not throw ConcurrentModificationException. Its iterators are weakly consistent, so
     * that change may or may not reach the loop already running. Membership follows the listener's
     * equals and hashCode.
     */
    private static final Set<MediaEventListener> MEDIA_EVENT_LISTENERS =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Singleton captured when the handler is built. It supplies the create, join and leave start
     * timestamps used for cost times, and it receives several one-to-one media notifications.
     */
    private MediaManager mMediaManager = MediaManager.getInstance();

    /**
     * Singleton that owns the session set iterated by nearly every callback, and the lookups by
     * comId used by the subscribe and publish handlers.
     */
    private CallManager mCallManager = CallManager.getInstance();

    /**
     * Returns true only when the listener was newly added. A null listener returns false without
     * touching the set. A listener already present also returns false, because both contains and
     * Set.add report a duplicate that way, and the set stays unchanged.
     */
    public static boolean addMediaEventListener(MediaEventListener listener) {
        if (listener == null) {
            return false;
        }

        HwLogUtil.d(TAG, "addMediaEventListener");

        return !MEDIA_EVENT_LISTENERS.contains(listener) && MEDIA_EVENT_LISTENERS.add(listener);
    }

    /**
     * Returns true only when the listener was present and has been removed. A null listener
     * returns false and is not logged.
     */
    public static boolean removeMediaEventListener(MediaEventListener listener) {
        if (listener == null) {
            return false;
        }

        HwLogUtil.d(TAG, "removeMediaEventListener");

        return MEDIA_EVENT_LISTENERS.remove(listener);
    }

    /**
     * Packs one room-operation timing into a Bundle and reports it through EventReporter with
     * category 2 and entity codes 153 and 67. Callers pass costType 0 for create, 1 for join and 2
     * for leave, and call this only when the result is 0. callSession must be non-null, because
     * its emergency and multi-party flags are read here.
     */
    private void reportCostEvent(String roomId, long costTime, int costType, HwCallSession callSession) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("costType", costType);
        bundle.putLong("costTime", costTime);
        bundle.putBoolean("emergencyCall", callSession.isEmergencyCall());
        bundle.putBoolean("isMultiParty", callSession.isMultiParty());
        EventReporter.getInstance().report(2,
            new EventEntity(153, 67, 0, null,
                bundle));
    }

    /**
     * Resolves a single session by the remote comId instead of scanning the whole set. A
     * multi-party session goes to every listener, and any other session goes to MediaManager. An
     * empty userId, no sessions at all, or no session in either lookup state ends the call after
     * logging.
     */
    @Override
    public void onAudioSubscribe(String userId, int reason, String desc) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onAudioSubscribe - userId: %s, result: %d, desc: %s",
            MoreStrings.maskPhoneNumber(userId), reason, desc));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Checks for no sessions first, which avoids both state lookups.
        if (mCallManager.getCallSessions().isEmpty()) {
            HwLogUtil.w(TAG, "onAudioSubscribe callSessions is empty");
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComIdWithState(userId, 5);
        if (callSession == null) {
            // no session in state 5, fall back to state 11
            callSession = mCallManager.getCallSessionByComIdWithState(userId, 11);
            if (callSession == null) {
                HwLogUtil.e(TAG, "onVideoSubscribe callSession is null");
                return;
            }
        }

        // Only one session is notified even if several share the comId; the state 5 match wins
        // over state 11.
        if (callSession.isMultiParty()) {
            for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                listener.onAudioSubscribe(callSession, userId, reason, desc);
            }
        } else {
            mMediaManager.onAudioSubscribedNotify(callSession, userId, reason, desc);
        }
    }

    /**
     * Only sessions that are not multi-party get the bandwidth estimate, once per such session.
     * Multi-party sessions and listeners receive nothing from this callback.
     */
    @Override
    public void onBandwidthEstimationUpdated(int bandwidth) {
        HwLogUtil.d(TAG, "onBandwidthEstimationUpdated bindwidth=" + bandwidth);
        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onBandwidthEstimationUpdated callSessions is empty");
            return;
        }

        for (HwCallSession hwCallSession : callSessions) {
            if (!hwCallSession.isMultiParty()) {
                mMediaManager.onBandwidthEstimationUpdated(hwCallSession, bandwidth);
            }
        }
    }

    /**
     * Only logs; connection state changes are not forwarded anywhere.
     */
    @Override
    public void onConnectionStateChanged(int connectState, int reason) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onConnectionStateChanged - state: %d, reason: %d", connectState,
            reason));
    }

    /**
     * additionalInfo is matched against each session's room flag, not its room id, to find the
     * sessions this result belongs to. The cost is now minus MediaManager's create start time. For
     * example, a start of 1000 ms and a callback at 1450 ms give a costTime of 450, which goes
     * into the trace and, on success, into a cost event with costType 0.
     */
    @Override
    public void onCreateRoom(String roomId, String userId, int result, String desc, String additionalInfo) {
        HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                        "onCreateRoom - roomId: %s, userId: %s, result: %d, desc: %s, additionalInfo: %s",
                        roomId, MoreStrings.maskPhoneNumber(userId),
                        result, desc, MoreStrings.maskPhoneNumber(additionalInfo)), true);

        // Returns before the cost time or trace point is produced, so a failure of this kind
        // leaves no END trace for createRoom.
        if (TextUtils.isEmpty(additionalInfo)) {
            HwLogUtil.e(TAG, "create room fail, additionalInfo is empty");
            return;
        }

        long costTime = System.currentTimeMillis() - mMediaManager.getStartCreateRoomTime();
        HwLogUtil.d(TAG, "onCreateRoom cost time:" + costTime);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.END, "createRoom").setFuncName("MediaEventHandler#onCreateRoom")
                .putValue("roomId", roomId).putValue("result", result).putValue("costTime", costTime));

        // When no session exists, a room that was created successfully (result 0) is deleted right
        // away. A failed creation needs no cleanup, so nothing else happens.
        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onCreateRoom callSessions is empty");
            if (result == 0) {
                mMediaManager.deleteRoom();
            }
            return;
        }

        // Sessions whose room flag differs are skipped. If several sessions carry the same flag,
        // each one gets the callback and its own cost event.
        for (HwCallSession callSession : callSessions) {
            if (!additionalInfo.equals(callSession.getRoomFlag())) {
                continue;
            }
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onCreateRoom(callSession, roomId, userId, result, desc);
                }
            } else {
                mCallManager.onCreateRoom(callSession, roomId, userId, result, desc);
            }
            // Only successful creations are timed in the event report; the trace point above
            // records the cost for every result.
            if (result == 0) {
                reportCostEvent(roomId, costTime, 0, callSession);
            }
        }
    }

    /**
     * Records the end of deleteRoom as a trace point and logs the outcome with a masked user id.
     * Nothing is forwarded to sessions, listeners or the managers.
     */
    @Override
    public void onDeleteRoom(String roomId, String userId, int result, String desc) {
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.END, "deleteRoom").setFuncName("MediaEventHandler#onDeleteRoom")
                .putValue("roomId", roomId).putValue("result", result).putValue("desc", desc));
        HwLogUtil.i(TAG,
                String.format(Locale.ROOT, "onDeleteChannel - roomId: %s, uid: %s, result: %d, desc: %s",
                        roomId, MoreStrings.maskPhoneNumber(userId), result, desc), true);

        if (TextUtils.isEmpty(roomId) || !TextUtils.isEmpty(userId)) {
            return;
        }
    }

    /**
     * Every session is visited. Multi-party ones go to the listeners, and the rest trigger
     * CallManager.onEnableLocalVideoNotify, which takes no session. With two one-to-one sessions
     * that notify therefore runs twice with the same arguments.
     */
    @Override
    public void onEnableLocalVideo(boolean enabled, int result, String desc) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onEnableLocalVideo - enabled: %s, result: %d, desc: %s", enabled, result,
                        desc));

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onEnableLocalVideo callSessions is empty");
            return;
        }

        for (HwCallSession hwCallSession : callSessions) {
            if (hwCallSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onEnableLocalVideo(hwCallSession, enabled, result, desc);
                }
            } else {
                mCallManager.onEnableLocalVideoNotify(enabled, result, desc);
            }
        }
    }

    /**
     * Forwarded straight to CallManager whether or not any session exists.
     */
    @Override
    public void onEncoderParams(int codecType, int videoSize, int videoFrameRate, int videoBitRate) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT,
                        "onEncoderParams - codecType: %d, videoFmt: %d, frameRate: %d, bitRate: %d",
                        codecType, videoSize, videoFrameRate, videoBitRate));
        mCallManager.onEncoderParams(codecType, videoSize, videoFrameRate, videoBitRate);
    }

    /**
     * A trace point is recorded for every error before anything else.
     */
    @Override
    public void onError(int error, int roomType) {
        HwLogUtil.e(TAG, String.format(Locale.ROOT, "onError - error: %d rtxroomType %d", error, roomType), true);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "onError").setFuncName("MediaEventHandler#onError")
                .putValue("error", error).putValue("rtxRoomType", roomType));

        // error 9 in room type 8 means the GSLB config is damaged
        if (roomType == 8 && error == 9) {
            HwLogUtil.i(TAG, "GSLB config damaged, repair it");
            // This repair runs before the session check, so it still happens when no call session
            // exists.
            HwCaasEngine.getInstance().repairGSLBConf(HwCaasEngine.getContext());
        }

        // With no sessions, only the trace, the log and any repair above take effect.
        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onError callSessions is empty");
            return;
        }

        // A multi-party session only informs the listeners, and continue skips the disconnect and
        // report below. Each other session is disconnected with reason 1 and then reported.
        for (HwCallSession callSession : callSessions) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "onError - callSession: %s", callSession));
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onError(callSession, error);
                }

                continue;
            }
            // The disconnect comes first; the role and trace id for the report are read from the
            // session after onCallDisconnected returns.
            mCallManager.onCallDisconnected(callSession, 1);
            Bundle bundle = new Bundle();
            bundle.putInt("callType", 10);
            // Holds true only when this side placed the call; every other role reports false.
            bundle.putBoolean("callerParty", callSession.getCallRole() == HwCallSession.CallRole.CALLER);
            bundle.putLong("traceId", callSession.getTraceId());
            // Reported with category 5, using the raw error value as the event code so it can be
            // matched with the trace point above.
            EventReporter.getInstance().report(5, new EventEntity(153,
                66, error, "rtx error", bundle));
        }
    }

    /**
     * Forwarded to CallManager with no null check or session lookup here.
     */
    @Override
    public void onExtraStats(ExtraStats extraStats) {
        mCallManager.onExtraStats(extraStats);
    }

    /**
     * The room id and the local user id must both be non-empty. The cost is now minus
     * MediaManager's join start time; for example, a start of 2000 ms and a callback at 2300 ms
     * give 300, reported with costType 1 when the result is 0.
     */
    @Override
    public void onJoinRoom(String roomId, String userId, int result, String desc) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "onJoinRoom - roomId: %s, uid: %s, result: %d, desc: %s",
            roomId, MoreStrings.maskPhoneNumber(userId), result, desc), true);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            HwLogUtil.e(TAG, "join room fail for roomid or uid is empty.");
            return;
        }

        long costTime = System.currentTimeMillis() - mMediaManager.getStartJoinRoomTime();
        HwLogUtil.d(TAG, "joinRoom cost time:" + costTime);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.END, "joinRoom").setFuncName("MediaEventHandler#onJoinRoom")
                .putValue("roomId", roomId).putValue("result", result).putValue("costTime", costTime)
                .putValue("desc", desc));

        // Both managers are told the result before the session check, so they see it even when no
        // session remains.
        mCallManager.onJoinRoomNotify(roomId, userId, result, desc);
        mMediaManager.onJoinRoom(result);

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onJoinRoom callSessions is empty");
            // Having joined with no session to use the room, the handler leaves it. This happens
            // whatever the result value was.
            mMediaManager.leaveRoom();
            return;
        }

        // Unlike onCreateRoom, sessions are matched here by room id; sessions in other rooms are
        // skipped.
        for (HwCallSession callSession : callSessions) {
            if (!roomId.equals(callSession.getRoomId())) {
                continue;
            }
            HwLogUtil.d(TAG, "onJoinRoom callSession:" + callSession);
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onJoinRoom(callSession, userId, result, desc);
                }
            } else {
                mCallManager.onJoinRoom(callSession, userId, result, desc);
            }
            if (result == 0) {
                reportCostEvent(roomId, costTime, 1, callSession);
            }
        }
    }

    /**
     * Needs a non-empty room id and user id. It also needs MediaManager to report that the client
     * is really in a room, so a leave notice that comes while not in a room produces no trace,
     * notify or cost event.
     */
    @Override
    public void onLeaveRoom(String roomId, String userId, int result, String desc) {
        HwLogUtil.i(TAG,
            String.format(Locale.ROOT, "onLeaveRoom - roomId: %s, uid: %s, result: %d, desc: %s",
                roomId, MoreStrings.maskPhoneNumber(userId), result, desc), true);

        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }

        //not in room, ignore leave_room notification
        if (!mMediaManager.isReallyInRoom()) {
            HwLogUtil.w(TAG, "current not in room, onLeaveRoom ignore.");
            return;
        }

        // Cost is measured from MediaManager's leave start time, like the create and join
        // handlers.
        long costTime = System.currentTimeMillis() - mMediaManager.getStartLeaveRoomTime();
        HwLogUtil.d(TAG, "leaveRoom cost time:" + costTime);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.END, "leaveRoom").setFuncName("MediaEventHandler#onLeaveRoom")
                .putValue("roomId", roomId).putValue("result", result).putValue("costTime", costTime)
                .putValue("desc", desc));

        // The managers are notified before the per-session loop, matching the order used in
        // onJoinRoom.
        mCallManager.onLeaveRoomNotify(roomId, userId, result, desc);
        mMediaManager.onLeaveRoom(result);

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onLeaveRoom callSessions is empty");
            return;
        }

        // No room-id filter is applied here, so every session receives the leave callback. On
        // success each one also produces a cost event with costType 2.
        for (HwCallSession callSession : callSessions) {
            HwLogUtil.d(TAG, "onLeaveRoom callSession:" + callSession);
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onLeaveRoom(callSession, userId, result, desc);
                }
            } else {
                mCallManager.onLeaveRoom(callSession, userId, result, desc);
            }
            if (result == 0) {
                reportCostEvent(roomId, costTime, 2, callSession);
            }
        }
    }

    /**
     * Forwarded to CallManager unchanged.
     */
    @Override
    public void onLocalAudioStats(LocalAudioStats localAudioStats) {
        mCallManager.onLocalAudioStats(localAudioStats);
    }

    /**
     * The two hash values are only logged. CallManager is told of the mismatch without any
     * argument or session.
     */
    @Override
    public void onLocalPubKeyVersionNotMatch(int localKeyHash, int rmtHoldKeyHash) {
        HwLogUtil.w(TAG, "onLocalPubKeyNotMatch localKeyHash: " + localKeyHash
                + ", rmtHoldKeyHash: " + rmtHoldKeyHash);
        mCallManager.onLocalPubKeyNotMatch();
    }

    /**
     * Forwarded to CallManager unchanged.
     */
    @Override
    public void onLocalVideoStats(LocalVideoStats localVideoStats) {
        mCallManager.onLocalVideoStats(localVideoStats);
    }

    /**
     * Every session receives the negotiation result. Multi-party ones go through the listeners and
     * the rest through MediaManager with that session.
     */
    @Override
    public void onMediaNegotiationEnd(int streamType, int codec) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onMediaNegotiationEnd - codecType: %d, streamCount: %d",
                        streamType, codec));

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onMediaNegotiationEnd callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onMediaNegotiationEnd(callSession, streamType, codec);
                }
            } else {
                mMediaManager.onMediaNegotiationEnd(callSession, streamType, codec);
            }
        }
    }

    /**
     * Only multi-party sessions pass this result on, through the listeners. One-to-one sessions
     * get no notice of the local mute result from this handler.
     */
    @Override
    public void onMuteAudio(boolean muted, int result, String desc) {
        HwLogUtil.d(TAG,
            String.format(Locale.ROOT, "onMuteAudio - muted: %b, result: %d, desc: %s",
                    muted, result, desc));
        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onMuteAudio callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onMuteAudio(callSession, muted, result, desc);
                }
            }
        }
    }

    /**
     * Needs a non-empty user id. As with onMuteAudio, only multi-party sessions forward it to the
     * listeners, and one-to-one sessions are left out.
     */
    @Override
    public void onPubKeyVersionNotMatch(String userId, int holdKey, int needKey) {
        HwLogUtil.i(TAG,
            String.format(Locale.ROOT, "onPubKeyVersionNotMatch userId=%s, currentVersion=%d, needVersion=%d",
                MoreStrings.maskPhoneNumber(userId), holdKey, needKey), true);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onPubKeyVersionNotMatch callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onPubKeyVersionNotMatch(callSession, userId, holdKey, needKey);
                }
            }
        }
    }

    /**
     * Every session gets the packet with the same userId and the same data array, whether or not
     * it is multi-party. There is no check on userId and no log per packet, only the no-session
     * warning.
     */
    @Override
    public void onRecvUdpPacket(String userId, byte[] data) {
        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onRecvUdpPacket callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            mMediaManager.onRecvUdpPacket(callSession, userId, data);
        }
    }

    /**
     * Looks the session up by comId with no state filter. Only a multi-party match goes to the
     * listeners, and a one-to-one match is dropped silently.
     */
    @Override
    public void onRemoteVideoStatusUpdated(String userId, RtxConstants.MpRemoteVideoActionEnum action) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onRemoteVideoStatusUpdated - userId: %s, action: %s",
                MoreStrings.maskPhoneNumber(userId), action));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final HwCallSession callSession = mCallManager.getCallSessionByComId(userId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onRemoteVideoStatusUpdated callSession is null");
            return;
        }

        if (callSession.isMultiParty()) {
            for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                listener.onRemoteVideoStatusUpdated(callSession, userId, action);
            }
        }
    }

    /**
     * Has two paths. A real stream id, meaning non-empty and not "DefaultVID", fans out per
     * session. Otherwise CallManager is called once directly, even with no session.
     */
    @Override
    public void onResolutionChanged(String userId, String channelId, int width, int height) {
        HwLogUtil.d(TAG, "onResolutionChanged streamId=" + channelId);
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "onResolutionChanged")
                .setFuncName("MediaEventHandler#onResolutionChanged").putValue("rmtComId", userId)
                .putValue("streamId", channelId).putValue("height", width).putValue("width", height));
        if (!TextUtils.isEmpty(channelId) && !"DefaultVID".equals(channelId)) {
            Set<HwCallSession> callSessions = mCallManager.getCallSessions();
            if (callSessions.isEmpty()) {
                HwLogUtil.w(TAG, "onResolutionChanged callSessions is empty");
                return;
            }

            // Each multi-party session leads to a CallManager call without the channel, and each
            // one-to-one session leads to a MediaManager call that carries the session and
            // channel. Two multi-party sessions thus cause two identical CallManager calls.
            for (HwCallSession callSession : callSessions) {
                if (callSession.isMultiParty()) {
                    mCallManager.onResolutionChanged(userId, width, height);
                } else {
                    mMediaManager.onResolutionChanged(callSession, userId, channelId, width, height);
                }
            }
        } else {
            // no specific stream id, notify the call manager directly
            mCallManager.onResolutionChanged(userId, width, height);
        }
    }

    /**
     * Forwarded to CallManager without a session check.
     */
    @Override
    public void onStartPreview(int result) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStartPreview - result: %d", result));
        mCallManager.onStartPreview(result);
    }

    /**
     * The room id is masked in the log the same way as the user id. The result goes to CallManager
     * unchecked.
     */
    @Override
    public void onStartScreenShare(String roomId, String userId, int result, String desc) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStartScreenShare channel=%s, userId=%s, result=%d, desc=%s",
            MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(userId), result, desc));
        mCallManager.notifyStartScreenShare(roomId, userId, result, desc);
    }

    /**
     * Mirrors onStartScreenShare for the stop result.
     */
    @Override
    public void onStopScreenShare(String roomId, String userId, int result, String desc) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onStopScreenShare channel=%s, userId=%s, result=%d, desc=%s",
            MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(userId), result, desc));
        mCallManager.notifyStopScreenShare(roomId, userId, result, desc);
    }
    /**
     * Only logs, with the live URL masked; nothing is forwarded.
     */
    @Override
    public void onStreamPublished(String liveUrl, int result, String desc) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onStreamPublished - liveUrl: %s, result: %d, desc: %s",
                        MoreStrings.maskPhoneNumber(liveUrl), result, desc));

    }

    /**
     * Only logs, with the live URL masked; nothing is forwarded.
     */
    @Override
    public void onStreamUnpublished(String liveUrl, int result, String desc) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onStreamUnpublished - liveUrl: %s, result: %d, desc: %s",
                        MoreStrings.maskPhoneNumber(liveUrl), result, desc));
    }

    /**
     * Only a successful switch with streamType 1 triggers the local downgrade to audio. For
     * example, result 0 with streamType 2, or result 1 with streamType 1, does nothing beyond the
     * log.
     */
    @Override
    public void onSwitchMedia(int streamType, int result, String desc) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onSwitchMedia - mediaOper: %d, result: %d, desc: %s", streamType, result,
                        desc));

        if (result == 0 && streamType == 1) {
            mCallManager.onLocalDowngradeToAudio();
        }
    }

    /**
     * Only logs; nothing is forwarded.
     */
    @Override
    public void onSwitchRendererView(String userId, int result, String desc) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onSwitchRendererView - userId: %s, result: %d, desc: %s",
                        MoreStrings.maskPhoneNumber(userId), result, desc));
    }

    /**
     * Reports traffic counters without looking at any call session, so it is still reported when
     * no session exists. A null stats object is logged and dropped.
     */
    @Override
    public void onTrafficStats(TrafficStats trafficStats) {
        if (trafficStats == null) {
            HwLogUtil.e(TAG, "onTrafficStats null");
            return;
        }

        // Byte counts are split by path, relay (Rtn) or peer-to-peer, and by direction. The relay
        // path also carries command bytes, and the peer-to-peer path has only audio and video.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", trafficStats.roomName);
        bundle.putString("userID", trafficStats.localUserId);
        bundle.putInt("channel", trafficStats.rtnType);
        bundle.putLong("sendVideoBytesByRtn", trafficStats.sendVideoBytesByRtn);
        bundle.putLong("sendAudioBytesByRtn", trafficStats.sendAudioBytesByRtn);
        bundle.putLong("sendCmdBytesByRtn", trafficStats.sendCmdBytesByRtn);

        bundle.putLong("receiveVideoBytesByRtn", trafficStats.receiveVideoBytesByRtn);
        bundle.putLong("receiveAudioBytesByRtn", trafficStats.receiveAudioBytesByRtn);
        bundle.putLong("receiveCmdBytesByRtn", trafficStats.receiveCmdBytesByRtn);

        bundle.putLong("sendVideoBytesByP2p", trafficStats.sendVideoBytesByP2p);
        bundle.putLong("sendAudioBytesByP2p", trafficStats.sendAudioBytesByP2p);

        bundle.putLong("receiveVideoBytesByP2p", trafficStats.receiveVideoBytesByP2p);
        bundle.putLong("receiveAudioBytesByP2p", trafficStats.receiveAudioBytesByP2p);

        // Uses category 2 like the cost events, but entity code 68 in place of 67.
        EventReporter.getInstance().report(2, new EventEntity(153,
            68, 0, null, bundle));
    }

    /**
     * Needs a non-empty user id. Multi-party sessions go to the listeners, and each one-to-one
     * session triggers CallManager.onUserEnableLocalVideoNotify, which takes no session, so it
     * repeats once per such session.
     */
    @Override
    public void onUserEnableLocalVideo(String userId, boolean enabled) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onUserEnableLocalVideo - userId: %s, enabled: %b",
                        MoreStrings.maskPhoneNumber(userId), enabled));
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onUserEnableLocalVideo callSessions is empty");
            return;
        }

        for (HwCallSession hwCallSession : callSessions) {
            if (hwCallSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onUserEnableLocalVideo(hwCallSession, userId, enabled);
                }
            } else {
                mCallManager.onUserEnableLocalVideoNotify(userId, enabled);
            }
        }
    }

    /**
     * Needs a non-empty room id and user id before a RECV trace point is recorded. Unlike
     * onUserOffline, sessions are not filtered by room id, so every session is told about the
     * join.
     */
    @Override
    public void onUserJoined(String roomId, String userId, String tinyId, int rtnType) {
        HwLogUtil.i(TAG, "onUserJoined - roomId:" + roomId + ", uid:" + MoreStrings.maskPhoneNumber(userId)
            + ", videoType:" + rtnType, true);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.RECV, "onUserJoined").setFuncName("MediaEventHandler#onUserJoined")
                .putValue("roomId", roomId).putValue("rmtComId", userId).putValue("rtnUserId", tinyId));

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onUserJoined callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            HwLogUtil.d(TAG, "onUserJoined callSession:" + callSession);
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onUserJoined(callSession, userId, tinyId, rtnType);
                }
            } else {
                mCallManager.onUserJoined(callSession, userId, tinyId, rtnType);
            }
        }
    }

    /**
     * Needs a non-empty user id. Each one-to-one session leads to a CallManager call that takes no
     * session, so that call repeats once per such session.
     */
    @Override
    public void onUserMuteAudio(String userId, boolean muted) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onUserMuteAudio - userId: %s, muted: %s",
                        MoreStrings.maskPhoneNumber(userId), muted));
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onUserMuteAudio callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onUserMuteAudio(callSession, userId, muted);
                }
            } else {
                mCallManager.onUserMuteAudio(userId, muted);
            }
        }
    }

    /**
     * Only the room id is required, so a notice with an empty user id is still traced and
     * forwarded. Sessions whose room id differs are skipped.
     */
    @Override
    public void onUserOffline(String roomId, String userId, int reason) {
        HwLogUtil.i(TAG, "onUserOffline - roomId:" + roomId + ", uid:" + MoreStrings.maskPhoneNumber(userId)
            + ", reason:" + reason, true);
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.RECV, "onUserOffline").setFuncName("MediaEventHandler#onUserOffline")
                .putValue("roomId", roomId).putValue("rmtComId", userId).putValue("reason", reason));

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onUserOffline callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            if (!roomId.equals(callSession.getRoomId())) {
                continue;
            }
            HwLogUtil.d(TAG, "onUserOffline callSession:" + callSession);
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onUserOffline(callSession, userId, reason);
                }
            } else {
                mCallManager.onUserOffline(callSession, userId, reason);
            }
        }
    }

    /**
     * Unlike the subscribe handlers, the session is found by comId with no state filter. The
     * publish info array is passed on unchanged, either to every listener or to MediaManager.
     */
    @Override
    public void onUserPublishAudio(String userId, int versionNum,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserPublishAudio - userId: %s, streamCount: %d",
                MoreStrings.maskPhoneNumber(userId), versionNum));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (mCallManager.getCallSessions().isEmpty()) {
            HwLogUtil.w(TAG, "onUserPublishAudio callSessions is empty");
            return;
        }
        final HwCallSession callSession = mCallManager.getCallSessionByComId(userId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onUserPublishAudio callSession is null");
            return;
        }
        if (callSession.isMultiParty()) {
            for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                listener.onUserPublishAudio(callSession, userId, versionNum, audioPublishInfos);
            }
        } else {
            mMediaManager.onUserAudioPublishedNotify(callSession, userId, versionNum, audioPublishInfos);
        }
    }

    /**
     * Video counterpart of onUserPublishAudio. The same comId lookup and routing apply, and the
     * array is passed through unchanged.
     */
    @Override
    public void onUserPublishVideo(String userId, int versionNum,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserPublishVideo - userId: %s, streamCount: %d",
                MoreStrings.maskPhoneNumber(userId), versionNum));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (mCallManager.getCallSessions().isEmpty()) {
            HwLogUtil.w(TAG, "onUserPublishVideo callSessions is empty");
            return;
        }
        final HwCallSession callSession = mCallManager.getCallSessionByComId(userId);
        if (callSession == null) {
            HwLogUtil.e(TAG, "onUserPublishVideo callSession is null");
            return;
        }
        if (callSession.isMultiParty()) {
            for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                listener.onUserPublishVideo(callSession, userId, versionNum, videoPublishInfos);
            }
        } else {
            mMediaManager.onUserVideoPublishedNotify(callSession, userId, versionNum, videoPublishInfos);
        }
    }

    /**
     * Forwarded to CallManager unchanged.
     */
    @Override
    public void onUserRemoteAudioStats(RemoteAudioStats remoteAudioStats) {
        mCallManager.onUserRemoteAudioStats(remoteAudioStats);
    }

    /**
     * Forwarded to CallManager unchanged.
     */
    @Override
    public void onUserRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
        mCallManager.onUserRemoteVideoStats(remoteVideoStats);
    }

    /**
     * Forwarded to CallManager without any session lookup. The stream id is logged unmasked.
     */
    @Override
    public void onUserStartScreenShare(String roomId, String userId, String streamId) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserStartScreenShare channel=%s, userId=%s, desc=%s",
            MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(userId), streamId));
        mCallManager.notifyUserStartScreenShare(roomId, userId, streamId);
    }

    /**
     * Mirrors onUserStartScreenShare for the stop notice.
     */
    @Override
    public void onUserStopScreenShare(String roomId, String userId, String streamId) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "onUserStopScreenShare channel=%s, userId=%s, desc=%s",
            MoreStrings.maskPhoneNumber(roomId), MoreStrings.maskPhoneNumber(userId), streamId));
        mCallManager.notifyUserStopScreenShare(roomId, userId, streamId);
    }

    /**
     * streamType and codec are only logged. Any non-empty user id makes CallManager downgrade that
     * remote user to audio.
     */
    @Override
    public void onUserSwitchMedia(String userId, int streamType, int codec) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onUserSwitchMedia - userId: %s, mediaOper: %d, videoFmt: %d",
                        MoreStrings.maskPhoneNumber(userId), streamType, codec));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        mCallManager.onRemoteDowngradeToAudio(userId);
    }

    /**
     * Resolves the session the same way as onAudioSubscribe, preferring a state 5 match over state
     * 11. The stream id is passed through only for the subscribe outcome.
     */
    @Override
    public void onVideoSubscribe(String userId, String streamId, int reason, String desc) {
        HwLogUtil.d(TAG,
                String.format(Locale.ROOT, "onVideoSubscribe - userId: %s, streamId: %s, result: %d, desc: %s",
                        MoreStrings.maskPhoneNumber(userId), streamId, reason, desc));

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (mCallManager.getCallSessions().isEmpty()) {
            HwLogUtil.w(TAG, "onVideoSubscribe callSessions is empty");
            return;
        }

        HwCallSession callSession = mCallManager.getCallSessionByComIdWithState(userId, 5);
        if (callSession == null) {
            // no session in state 5, fall back to state 11
            callSession = mCallManager.getCallSessionByComIdWithState(userId, 11);
            if (callSession == null) {
                HwLogUtil.e(TAG, "onVideoSubscribe callSession is null");
                return;
            }
        }

        if (callSession.isMultiParty()) {
            for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                listener.onVideoSubscribe(callSession, userId, streamId, reason, desc);
            }
        } else {
            mMediaManager.onVideoSubscribedNotify(callSession, userId, streamId, reason, desc);
        }
    }

    /**
     * Follows the same routing as onError but without a trace point or GSLB repair. Multi-party
     * sessions only inform the listeners. Each one-to-one session is disconnected with reason 1
     * and reported with category 5, using the warning value as the code and the text "rtx warn".
     */
    @Override
    public void onWarning(int warn) {
        HwLogUtil.w(TAG, String.format(Locale.ROOT, "onWarning - warn: %d", warn), true);

        Set<HwCallSession> callSessions = mCallManager.getCallSessions();
        if (callSessions.isEmpty()) {
            HwLogUtil.w(TAG, "onWarning callSessions is empty");
            return;
        }

        for (HwCallSession callSession : callSessions) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "onWarning - callSession: %s", callSession));
            if (callSession.isMultiParty()) {
                for (MediaEventListener listener : MEDIA_EVENT_LISTENERS) {
                    listener.onWarning(callSession, warn);
                }
                continue;
            }

            mCallManager.onCallDisconnected(callSession, 1);

            Bundle bundle = new Bundle();
            bundle.putInt("callType", 10);
            bundle.putBoolean("callerParty", callSession.getCallRole() == HwCallSession.CallRole.CALLER);
            bundle.putLong("traceId", callSession.getTraceId());
            EventReporter.getInstance().report(5, new EventEntity(153,
                66, warn, "rtx warn", bundle));
        }
    }
}
