/*
 * Callback interface for RTX engine statistics (local and remote, audio and video, plus extra
 * stats) and for a remote resolution change, reported per call id with the new width and height.
 */
package com.huawei.caas.calladapter;

import com.huawei.caas.rtx.IRtxEngineEventHandler;

public interface IQosStateEventHandler {
    void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats);

    void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats);

    void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats);

    void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats);

    void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats);

    void onRemoteResolutionChanged(String callId, int width, int height);
}
