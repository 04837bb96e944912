/*
 * Callbacks for media events in a call's room, each given the HwCallSession the event belongs to.
 * Operations such as subscribing, creating, joining or leaving a room report a result code with a
 * description string. Events about other participants identify them by user id.
 */
package com.huawei.caas.calladapter;

import com.huawei.caas.rtx.RtxConstants;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;

/**
 * Media events of the calls' rooms that MediaEventHandler hands on. Each does nothing here; a
 * listener overrides the events it needs.
 */
public abstract class MediaEventListener {
    /**
     * Reports the result of subscribing to one participant's audio, as a code with its
     * description.
     */
    public void onAudioSubscribe(HwCallSession session, String participantId, int result, String desc) {
    }

    public void onCreateRoom(HwCallSession session, String channelName, String subChannelName, int result, String desc) {
    }

    /**
     * Reports that local video was switched on or off, with a reason code and its text;
     * onMuteAudio reports the local audio the same way.
     */
    public void onEnableLocalVideo(HwCallSession session, boolean enabled, int reasonCode, String reasonDescription) {
    }

    public void onError(HwCallSession session, int code) {
    }

    public void onJoinRoom(HwCallSession session, String channelName, int result, String desc) {
    }

    public void onLeaveRoom(HwCallSession session, String channelName, int result, String desc) {
    }

    public void onMediaNegotiationEnd(HwCallSession session, int videoCodecType, int screenCodecType) {
    }

    public void onMuteAudio(HwCallSession session, boolean muted, int reasonCode, String reasonDescription) {
    }

    /**
     * Reports that the local and remote key versions differ for this user; both numbers are passed
     * as they stand.
     */
    public void onPubKeyVersionNotMatch(HwCallSession session, String userId, int localVersion, int remoteVersion) {
    }

    public void onRemoteVideoStatusUpdated(HwCallSession session, String userId, RtxConstants.MpRemoteVideoActionEnum actionEnum) {
    }

    public void onUserEnableLocalVideo(HwCallSession session, String uid, boolean enabled) {
    }

    /**
     * Gives two ids for the joined user, the call layer's and the network's, and the elapsed value
     * as reported by the engine.
     */
    public void onUserJoined(HwCallSession session, String userId, String rtnUserId, int elapsed) {
    }

    public void onUserMuteAudio(HwCallSession session, String uid, boolean muted) {
    }

    /**
     * The reason arrives as an int; this class does not convert it to Constants.OfflineCode.
     */
    public void onUserOffline(HwCallSession session, String userId, int reason) {
    }

    /**
     * The count is passed next to the array, and nothing here checks that the two agree;
     * onUserPublishVideo passes its arrays the same way.
     */
    public void onUserPublishAudio(HwCallSession session, String userId, int count, RtxPublishAndSubscribeInfo.AudioPublishInfo[] audioPublishInfos) {
    }

    public void onUserPublishVideo(HwCallSession session, String userId, int count, RtxPublishAndSubscribeInfo.VideoPublishInfo[] videoPublishInfos) {
    }

    public void onVideoSubscribe(HwCallSession session, String userId, String streamId, int result, String desc) {
    }

    /**
     * Warnings and errors carry only a numeric code and no description.
     */
    public void onWarning(HwCallSession session, int warn) {
    }
}
