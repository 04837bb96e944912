/*
 * Every callback but onRemoteVideoStatusUpdated names the MultiPartyCallSession it concerns; that
 * one takes an HwCallSession with an RtxConstants.MpRemoteVideoActionEnum action instead. Outcomes
 * arrive either as a reason code with a description or as a plain int result, while the onRemote
 * methods carry only what the other side changed.
 */
package com.huawei.caas.mpc;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.rtx.RtxConstants;

import java.util.List;

/**
 * Told of the changes of a multi-party call: its parties, their media and the results of the local
 * requests.
 */
public interface IMultiPartyChangeListener {
    /**
     * Pairs the party list with the outcome, given as reasonCode and reasonDesc.
     */
    void onAddParty(List<CallPartyInfo> callPartyInfos, MultiPartyCallSession session, int reasonCode,
        String reasonDesc);

    void onApplyScreenShare(MultiPartyCallSession session, int reasonCode, String reasonDescription);

    void onAudioSubscribe(MultiPartyCallSession session, String callId, int result, String desc);

    void onCallDurationUpdate(MultiPartyCallSession session, int duration);

    void onCallPartyStateChange(int state, String callId, MultiPartyCallSession session);

    /**
     * Reports one result for all the listed call ids together.
     */
    void onCancelInvite(MultiPartyCallSession session, int result, List<String> callIds);

    void onEnableLocalVideo(MultiPartyCallSession session, boolean enabled, int reasonCode,
        String reasonDescription);

    void onExitScreenShare(MultiPartyCallSession session, int reasonCode, String reasonDescription);

    void onMediaNegotiationEnd(MultiPartyCallSession session, int videoCodecType, int screenCodecType);

    void onMuteAudio(MultiPartyCallSession session, boolean muted, int reasonCode, String reasonDescription);

    void onRemoteAddCallParty(List<CallPartyInfo> callPartyInfos, MultiPartyCallSession session);

    /**
     * Remote video and mute changes name the device by id, not by call id as the publish callbacks
     * do.
     */
    void onRemoteEnableLocalVideo(MultiPartyCallSession session, String deviceId, boolean enabled);

    void onRemoteMuteAudio(MultiPartyCallSession session, String deviceId, boolean muted);

    void onRemotePublishAudio(MultiPartyCallSession session, String callId, int count,
        List<AudioPublishInfo> audioPublishInfoList);

    void onRemotePublishVideo(MultiPartyCallSession session, String callId, int count,
        List<VideoPublishInfo> videoPublishInfoList);

    void onRemoteSwitchToMultiCall(MultiPartyCallSession session);

    void onRemoteVideoStatusUpdated(HwCallSession session, String callId,
        RtxConstants.MpRemoteVideoActionEnum actionEnum);

    void onSwitchToMultiCall(int result, MultiPartyCallSession session, int callSessionState);

    void onSwitchingRoom(MultiPartyCallSession session);

    /**
     * Video results name both the call and the stream, while onAudioSubscribe names only the call.
     */
    void onVideoSubscribe(MultiPartyCallSession session, String callId, String streamId, int result, String desc);
}
