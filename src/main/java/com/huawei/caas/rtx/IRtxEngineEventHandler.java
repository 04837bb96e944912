package com.huawei.caas.rtx;

import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.utils.HwLogUtil;

/**
 * rtx engine event handler, rtx call this api to notify sdk.
 */
public interface IRtxEngineEventHandler {
    /**
     * report rtx engine sdk error.
     *
     * @param errCode error code.
     * @param solutionId call id.
     */
    void onError(int errCode, int solutionId);

    /**
     * report rtx engine sdk warning.
     *
     * @param warnCode warning code
     */
    void onWarning(int warnCode);

    /**
     * user create rtx room.
     *
     * @param rtxType Rtx type
     * @param channelType ref RtxConstants.CHANNEL_*
     * @param channelId room/session id
     * @param userId createer user id
     * @param userName createer user name
     */
    void onCreateRoom(
        String rtxType, String channelType, int channelId, String userId, String userName);

    /**
     * Destroy rtx room.
     *
     * @param rtxType Rtx type
     * @param channelType ref RtxConstants.CHANNEL_*
     * @param channelId room/session id
     * @param reason delete reason type
     */
    void onDeleteRoom(String rtxType, String channelType, int channelId, String reason);

    /**
     * join rtx room.
     *
     * @param rtxType Rtx type
     * @param channelType ref RtxConstants.CHANNEL_*
     * @param channelId room/session id
     * @param userId join user id
     */
    void onJoinRoom(String rtxType, String channelType, int channelId, String userId);

    /**
     * user connect rtx over.
     *
     * @param result ref RtxConstants
     * @param avalidMask mask value
     */
    void onConnectionStateChanged(int result, int avalidMask);

    /**
     * leave rtx room.
     *
     * @param rtxType Rtx type
     * @param channelType ref RtxConstants.CHANNEL_*
     * @param channelId room/session id
     * @param userId join user id
     */
    void onLeaveRoom(String rtxType, String channelType, int channelId, String userId);

    /**
     * user mute local capture audio stream data.
     *
     * @param mutedState  mute state
     * @param channelId   channel id
     * @param reason      reason
     */
    void onMuteAudio(boolean mutedState, int channelId, String reason);

    /**
     * user enable local video.
     *
     * @param enabled State value
     * @param channelId processing result like ref RtxConstants
     * @param reason reason type
     */
    void onEnableLocalVideo(boolean enabled, int channelId, String reason);

    /**
     * report rtx media engine connect media type over.
     *
     * @param type  media input data, ref RtxConstants define
     * @param connectQuality rtx media engine type
     */
    void onMediaNegotiationEnd(int type, int connectQuality);

    /**
     * stream published.
     *
     * @param rtxType Rtx type
     * @param registerId local user id
     * @param extInfo extInfo
     */
    void onStreamPublished(
        String rtxType, int registerId, String extInfo);

    /**
     * send UnPublish info message answer rtx engine
     *
     * @param rtxType Rtx type like ref RtxConstants.RTXTYPE*
     * @param registerId local user id
     * @param extInfo extInfo
     */
    void onStreamUnpublished(
        String rtxType, int registerId, String extInfo);

    /**
     * switch media result.
     *
     * @param registerId register id
     * @param result result
     * @param extInfo extern info
     */
    void onSwitchMedia(
        int registerId, int result, String extInfo);

    /**
     * switch renderer view.
     *
     * @param rtxType Rtx type
     * @param registerId register id
     * @param userInfo user info
     */
    void onSwitchRendererView(
        String rtxType, int registerId, String userInfo);

    /**
     * publish video info.
     *
     * @param rtxType Rtx type
     * @param channelType type like ref RtxConstants.CHANNEL_*
     * @param pubDevices  pubDevices
     */
    void onUserPublishVideo(
        String rtxType, int channelType, RtxPublishAndSubscribeInfo.VideoPublishInfo[] pubDevices);

    /**
     * subscrive Video info
     *
     * @param rtxType  Rtx type
     * @param channelType type like ref RtxConstants.CHANNEL_*
     * @param channelId conf Id
     * @param userId confUi dUserIds
     */
    void onVideoSubscribe(
        String rtxType, String channelType, int channelId, String userId);

    /**
     * publish audio info.
     *
     * @param rtxType Rtx type
     * @param channelType type like ref RtxConstants.CHANNEL_*
     * @param pubDevices  pub devices info
     */
    void onUserPublishAudio(String rtxType, int channelType, RtxPublishAndSubscribeInfo.AudioPublishInfo[] pubDevices);

    /**
     * subscrive audio info
     *
     * @param userId user phone
     * @param channelType type like ref RtxConstants.CHANNEL_*
     * @param bubDevices  subscrive devices info
     */
    void onAudioSubscribe(String userId, int channelType, String bubDevices);

    /**
     * remote user modify mute audio capture state.
     *
     * @param userId user id
     * @param muted true muted receiving audio data, false receive audio data.
     */
    void onUserMuteAudio(String userId, boolean muted);

    /**
     * remote user modify enable local capture video state.
     *
     * @param userId user id
     * @param enabled true is enable.
     */
    void onUserEnableLocalVideo(String userId, boolean enabled);

    /**
     * new user join rtx room
     *
     * @param registerId user id
     * @param userName user name
     * @param msgInfo message info
     * @param rtxType Rtx type
     */
    void onUserJoined(String registerId, String userName, String msgInfo, int rtxType);

    /**
     * remote user offline rtx room
     *
     * @param activeUserId user id
     * @param userType user type
     * @param reason offline reason
     */
    void onUserOffline(String activeUserId, String userType, int reason);

    /**
     * start preview call back
     *
     * @param previewType Video Render preview state
     */
    default void onStartPreview(int previewType) {
    }

    /**
     * start screen share.
     *
     * @param rtxType Rtx type
     * @param registerId register id
     * @param rtxSubType Rtx sub type
     * @param msgInfo message info
     */
    void onStartScreenShare(String rtxType, String registerId, int rtxSubType, String msgInfo);

    /**
     * stop screen share.
     *
     * @param rtxType Rtx type
     * @param registerId register id
     * @param rtxSubType Rtx sub type
     * @param msgInfo message info
     */
    void onStopScreenShare(String rtxType, String registerId, int rtxSubType, String msgInfo);

    /**
     * remote user start screen share.
     *
     * @param roomType room type
     * @param userId user id
     * @param extInfo user extern info
     */
    void onUserStartScreenShare(String roomType, String userId, String extInfo);

    /**
     * remote user stop screen share.
     *
     * @param roomType room type
     * @param userId user id
     * @param extInfo user extern info
     */
    void onUserStopScreenShare(String roomType, String userId, String extInfo);

    /**
     * remote user switch media.
     *
     * @param userId user id
     * @param flag rtx call flag
     * @param errorCode error code
     */
    void onUserSwitchMedia(String userId, int flag, int errorCode);

    /**
     * to report local encode params in 1v1 call case
     *
     *  @param encodeWidth video encode's width
     *  @param encodeHeigth video encode's height
     *  @param encodeFps video encode's fps
     *  @param encodeKbps video encode's kbps
     */
    void onEncoderParams(int encodeWidth, int encodeHeigth, int encodeFps, int encodeKbps);

    /**
     * callback userId's resolution changing
     *
     * @param userId user info
     * @param streatId videoStra or main stream
     * @param kbps kbps
     * @param framerate framerate
     */
    void onResolutionChanged(String userId, String streatId, int kbps, int framerate);

    /**
     * statistics of bandwidth estimation
     *
     * @param bdwe bandwidth estimation
     */
    default void onBandwidthEstimationUpdated(int bdwe) {
    }

    /**
     * get local audio stats
     *
     * @param localAudioStats local audio stats
     */
    void onLocalAudioStats(LocalAudioStats localAudioStats);

    /**
     * get remote audio stats
     *
     * @param remoteAudioStats remote audio stats
     */
    void onUserRemoteAudioStats(RemoteAudioStats remoteAudioStats);

    /**
     * get local video stats
     *
     * @param localVideoStats local video stats
     */
    void onLocalVideoStats(LocalVideoStats localVideoStats);

    /**
     * get remote video stats
     *
     * @param remoteVideoStats remote video stats
     */
    void onUserRemoteVideoStats(RemoteVideoStats remoteVideoStats);

    /**
     * get extra data info stats
     *
     * @param extraStats extra stats
     */
    void onExtraStats(ExtraStats extraStats);

    /**
     * traffic data statistics
     *
     * @param trafficStats traffic Stats
     */
    default void onTrafficStats(TrafficStats trafficStats) {
    }

    /**
     * remote user send udp packet data
     *
     * @param userId caller user id.
     * @param userData excess media data, diffierent meeting usage is different
     */
    default void onRecvUdpPacket(String userId, byte[] userData) {
    }

    /**
     * trigger remote user video event
     *
     * @param userId user id.
     * @param actionType remote video action type.
     */
    default void onRemoteVideoStatusUpdated(String userId, RtxConstants.MpRemoteVideoActionEnum actionType) {
    }

    /**
     * trigger local user video event
     *
     * @param actionType local video action type.
     */
    default void onLocalVideoStatusUpdated(RtxConstants.MpLocalVideoActionEnum actionType) {
    }

    /**
     * this event will be triggered when local key version does not match
     *
     * @param pubKeyVersion the public key version.
     * @param priKeyVersion the private key version.
     */
    default void onLocalPubKeyVersionNotMatch(int pubKeyVersion, int priKeyVersion) {
    }

    /**
     * this event will be triggered when remote key version does not match
     *
     * @param userId the remote user id which encrypt structure is not consistent with me.
     * @param rmtPubkeyVer the remote user public key version.
     * @param rmtPrikeyVer remote user private  key version.
     */
    void onPubKeyVersionNotMatch(String userId, int rmtPubkeyVer, int rmtPrikeyVer);

    /**
     * this event will be triggered when media socket iplist changed
     *
     * @param mediaSocketIPs media socket ips
     */
    default void onMediaSocketChanged(int[] mediaSocketIPs) {
    }

    /**
     * update remote video window attribute.
     *
     * @param rtxUserId remote user ID
     * @param streamId stream ID
     * @param origWidth remote video original resolution width
     * @param origHeight remote video original resolution height
     * @param state window state
     */
    default void onUserVideoScaleUpdated(String rtxUserId, String streamId, int origWidth, int origHeight, int state) {
    }

    /**
     * TrafficStats Data struct
     */
    class TrafficStats {
        /*
         * roomName
         */
        public String roomName;
        /*
         * localUserId
         */
        public String localUserId;
        /*
         * rtnType
         */
        public int rtnType;
        /*
         * sendVideoBytesByRtn
         */
        public long sendVideoBytesByRtn;
        /*
         * sendAudioBytesByRtn
         */
        public long sendAudioBytesByRtn;
        /*
         * sendCmdBytesByRtn
         */
        public long sendCmdBytesByRtn;
        /*
         * receiveCmdBytesByRtn
         */
        public long receiveCmdBytesByRtn;
        /*
         * receiveVideoBytesByRtn
         */
        public long receiveVideoBytesByRtn;
        /*
         * receiveAudioBytesByRtn
         */
        public long receiveAudioBytesByRtn;
        /*
         * sendVideoBytesByP2p
         */
        public long sendVideoBytesByP2p;
        /*
         * sendAudioBytesByP2p
         */
        public long sendAudioBytesByP2p;
        /*
         * receiveVideoBytesByP2p
         */
        public long receiveVideoBytesByP2p;
        /*
         * receiveAudioBytesByP2p
         */
        public long receiveAudioBytesByP2p;

        /**
         * TrafficStats to string
         *
         * @return String
         */
        public String toString() {
            // Every counter is appended raw with a " = " separator, in declaration order. Byte
            // counts are kept separately per path: the Rtn-named fields and the P2p-named fields.
            // A total for one direction and media is the sum of both, for example 1200 Rtn plus
            // 300 P2p sent video bytes gives 1500. Only the Rtn side has command byte counters.
            // localUserId is concatenated directly, without the getMaskedUserId call that the
            // remote stats classes use.
            return new StringBuffer()
                    .append("TrafficStats: roomName = " + roomName)
                    .append(", localUserId = " + localUserId)
                    .append(", rtnType = " + rtnType)
                    .append(", sendVideoBytesByRtn = " + sendVideoBytesByRtn)
                    .append(", sendAudioBytesByRtn = " + sendAudioBytesByRtn)
                    .append(", sendCmdBytesByRtn = " + sendCmdBytesByRtn)
                    .append(", receiveCmdBytesByRtn = " + receiveCmdBytesByRtn)
                    .append(", receiveVideoBytesByRtn = " + receiveVideoBytesByRtn)
                    .append(", receiveAudioBytesByRtn = " + receiveAudioBytesByRtn)
                    .append(", sendVideoBytesByP2p = " + sendVideoBytesByP2p)
                    .append(", sendAudioBytesByP2p = " + sendAudioBytesByP2p)
                    .append(", receiveVideoBytesByP2p = " + receiveVideoBytesByP2p)
                    .append(", receiveAudioBytesByP2p = " + receiveAudioBytesByP2p)
                    .toString();
        }
    }

    /**
     * ExtraStats Data struct
     */
    class ExtraStats {
        /**
         * This is a public mutable field with no accessor. Its value is whatever the engine last
         * wrote, or 0 if never set.
         */
        public int channel;
        /**
         * Defaults to 0 until the engine sets it. toString prints the number unchanged.
         */
        public int wifiState;
        /**
         * Defaults to 0 until the engine sets it. toString prints it without scaling.
         */
        public int wifiRssi;
        /**
         * Defaults to 0 until the engine sets it. toString prints the number unchanged.
         */
        public int cellularState;
        /**
         * Defaults to 0 until the engine sets it. toString prints it without scaling.
         */
        public int cellularRsrp;
        /**
         * Defaults to false until the engine sets it.
         */
        public boolean dupAudioEnable;

        /**
         * ExtraStats to string
         *
         * @return String
         */
        public String toString() {
            // The fields are printed in declaration order with " = ". The boolean prints as "true"
            // or "false", and unset ints print as 0, so a zero reading cannot be told apart from a
            // field the engine never filled.
            return new StringBuffer()
                    .append("ExtraStats: channel = " + channel)
                    .append(", wifiState = " + wifiState)
                    .append(", wifiRssi = " + wifiRssi)
                    .append(", cellularState = " + cellularState)
                    .append(", cellularRsrp = " + cellularRsrp)
                    .append(", dupAudioEnable = " + dupAudioEnable)
                    .toString();
        }
    }

    /**
     * RemoteVideoStats Data struct
     */
    class RemoteVideoStats {
        /*
         * width
         */
        public int width;
        /*
         * height
         */
        public int height;
        /*
         * recv frame rate
         */
        public int recvFramRate;
        /*
         * recv bit rate
         */
        public int recvBitRate;
        /*
         * jitter
         */
        public int jitter;
        /*
         * delay
         */
        public int delay;
        /*
         * video's lossRate
         */
        public int videoLossRate;
        /*
         * SV MOS score
         */
        public float sVMosScore;
        /*
         * decOvertimeCnt
         */
        public int decOverTimeCnt;
        /*
         * decOverTime
         */
        public int decOverTime;
        /*
         * decCodecType
         */
        public int decCodecType;
        /*
         * jBCurrentDepth
         */
        public int jBCurrentDepth;
        /*
         * decbps
         */
        public int decbps;
        /*
         * decErrorCnt
         */
        public int decErrorCnt;
        /*
         * meanDecodeDelay
         */
        public int meanDecodeDelay;
        /*
         * recvCodecType
         */
        public int recvCodecType;
        /*
         * tmmbr
         */
        public int tmmbr;
        /*
         * recoveryFrameByLtr
         */
        public int recoveryFrameByLtr;
        /*
         * redundanceUtilization
         */
        public int redundanceUtilization;
        /*
         * redundanceRate
         */
        public int redundanceRate;
        /*
         * userId
         */
        public String userId;
        /*
         * uplinkNotRecvData
         */
        public int uplinkNotRecvData;
        /*
         * uplinkLossRate
         */
        public int uplinkLossRate;
        /*
         * uplinkJitter
         */
        public int uplinkJitter;
        /*
         * downlinkNotRecvData
         */
        public int downlinkNotRecvData;
        /*
         * downlinkLossRate
         */
        public int downlinkLossRate;
        /*
         * downlinkJitter
         */
        public int downlinkJitter;
        /*
         * uplinkRssi
         */
        public int uplinkRssi;
        /*
         * downlinkRssi
         */
        public int downlinkRssi;
        /*
         * suggestShift
         */
        public int suggestShift;
        /*
         * isSenderStat
         */
        public int isSenderStat;
        /*
         * mStreamId
         */
        public String mStreamId;

        /**
         * RemoteVideoStats to string
         *
         * @return String
         */
        public String toString() {
            // The user id goes through HwLogUtil.getMaskedUserId before it is put into the text,
            // so logs built from this string hold the masked form. mStreamId and every metric are
            // printed unchanged. The output order puts userId and mStreamId first, so it does not
            // follow the field declaration order. Anything that parses these lines must match this
            // order and the " = " separator. A null userId or mStreamId is handed to the masking
            // call or concatenated as-is, so the result depends on getMaskedUserId for the first
            // and prints "null" for the second.
            return new StringBuffer()
                    .append("RemoteVideoStats: userId = " + HwLogUtil.getMaskedUserId(userId))
                    .append(", mStreamId = " + mStreamId)
                    .append(", width = " + width)
                    .append(", height = " + height)
                    .append(", recvFramRate = " + recvFramRate)
                    .append(", recvBitRate = " + recvBitRate)
                    .append(", jitter = " + jitter)
                    .append(", delay = " + delay)
                    .append(", videoLossRate = " + videoLossRate)
                    .append(", sVMosScore = " + sVMosScore)
                    .append(", decOverTimeCnt = " + decOverTimeCnt)
                    .append(", decOverTime = " + decOverTime)
                    .append(", decCodecType = " + decCodecType)
                    .append(", jBCurrentDepth = " + jBCurrentDepth)
                    .append(", decbps = " + decbps)
                    .append(", decErrorCnt = " + decErrorCnt)
                    .append(", meanDecodeDelay = " + meanDecodeDelay)
                    .append(", recvCodecType = " + recvCodecType)
                    .append(", tmmbr = " + tmmbr)
                    .append(", recoveryFrameByLtr = " + recoveryFrameByLtr)
                    .append(", redundanceUtilization = " + redundanceUtilization)
                    .append(", redundanceRate = " + redundanceRate)
                    .append(", uplinkNotRecvData = " + uplinkNotRecvData)
                    .append(", uplinkLossRate = " + uplinkLossRate)
                    .append(", uplinkJitter = " + uplinkJitter)
                    .append(", downlinkNotRecvData = " + downlinkNotRecvData)
                    .append(", downlinkLossRate = " + downlinkLossRate)
                    .append(", downlinkJitter = " + downlinkJitter)
                    .append(", uplinkRssi = " + uplinkRssi)
                    .append(", downlinkRssi = " + downlinkRssi)
                    .append(", suggestShift = " + suggestShift)
                    .append(", isSenderStat = " + isSenderStat)
                    .toString();
        }
    }

    /**
     * LocalVideoStats Data struct
     */
    class LocalVideoStats {
        /*
         * mStreamId
         */
        public String mStreamId;
        /*
         * width
         */
        public int width;
        /*
         * height
         */
        public int height;
        /*
         * send frame rate
         */
        public int sendFramRate;
        /*
         * encode bit rate
         */
        public int encBitRate;
        /*
         * send bit rate
         */
        public int sendBitRate;
        /*
         * jitter
         */
        public int jitter;
        /*
         * delay
         */
        public int delay;
        /*
         * video's lossRate
         */
        public int videoLossRate;
        /*
         * encode codec type
         */
        public int encCodecType;
        /*
         * outCapFrames
         */
        public int outCapFrames;
        /*
         * capOvertimeCnt
         */
        public int capOvertimeCnt;
        /*
         * mean encode delay
         */
        public int meanEncodeDelay;
        /*
         * send codec type
         */
        public int sendCodecType;
        /*
         * NACK Bytes rate
         */
        public int nackBytesRate;
        /*
         * red byte ratio
         */
        public int redBytesRatio;

        /**
         * LocalVideoStats to string
         *
         * @return String
         */
        public String toString() {
            // This uses ": " between name and value, while the other stats classes use " = ". The
            // type prefix is passed to the StringBuffer constructor instead of being appended. Log
            // readers that split on one separator must handle both styles. There is no user id
            // field here, so nothing is masked. mStreamId is printed as-is and shows "null" when
            // unset.
            return new StringBuffer("LocalVideoStats: ")
                    .append("mStreamId: " + mStreamId)
                    .append(", width: " + width)
                    .append(", height: " + height)
                    .append(", sendFramRate: " + sendFramRate)
                    .append(", encBitRate: " + encBitRate)
                    .append(", sendBitRate: " + sendBitRate)
                    .append(", jitter: " + jitter)
                    .append(", delay: " + delay)
                    .append(", videoLossRate: " + videoLossRate)
                    .append(", encCodecType: " + encCodecType)
                    .append(", outCapFrames: " + outCapFrames)
                    .append(", capOvertimeCnt: " + capOvertimeCnt)
                    .append(", meanEncodeDelay: " + meanEncodeDelay)
                    .append(", sendCodecType: " + sendCodecType)
                    .append(", nackBytesRate: " + nackBytesRate)
                    .append(", redBytesRatio: " + redBytesRatio)
                    .toString();
        }
    }

    /**
     * RemoteAudioStats Data struct
     */
    class RemoteAudioStats {
        /*
         * userid.
         */
        public String mUserId;
        /*
         * mos
         */
        public float mos;
        /*
         * jitter
         */
        public int jitter;
        /*
         * RTP Loss
         */
        public int RtpLoss;
        /*
         * Delay
         */
        public int delay;
        /*
         * audio's lossRate
         */
        public int audioLossRate;
        /*
         * recv bit rate
         */
        public int recvBitRate;
        /*
         * RTP Loss10Cnt
         */
        public int RtpLoss10Cnt;
        /*
         * recvBufLength
         */
        public int recvBufLength;
        /*
         * redudancyDepth
         */
        public int redudancyDepth;
        /*
         * totalLoss
         */
        public int totalLoss;
        /*
         * recvMeanSpeechLevel
         */
        public int recvMeanSpeechLevel;
        /*
         * recvMeanNoiseLevel
         */
        public int recvMeanNoiseLevel;
        /*
         * downMeanSpeechLevel
         */
        public int downMeanSpeechLevel;
        /*
         * downMeanNoiseLevel
         */
        public int downMeanNoiseLevel;
        /*
         * packetsReceived
         */
        public int packetsReceived;
        /*
         * plcCount
         */
        public int plcCount;

        /**
         * RemoteAudioStats to string
         *
         * @return String
         */
        public String toString() {
            // mUserId is masked through HwLogUtil.getMaskedUserId before it enters the string.
            // RtpLoss and RtpLoss10Cnt are printed after recvBitRate, not in declaration order.
            // Separators are " = ", matching RemoteVideoStats but not LocalVideoStats. The mos
            // float is printed in Java's default float form, so 4.0 appears as "4.0".
            return new StringBuffer("RemoteAudioStats: ")
                    .append("mUserId = " + HwLogUtil.getMaskedUserId(mUserId))
                    .append(", mos = " + mos)
                    .append(", jitter = " + jitter)
                    .append(", delay = " + delay)
                    .append(", audioLossRate = " + audioLossRate)
                    .append(", recvBitRate = " + recvBitRate)
                    .append(", RtpLoss = " + RtpLoss)
                    .append(", RtpLoss10Cnt = " + RtpLoss10Cnt)
                    .append(", recvBufLength = " + recvBufLength)
                    .append(", redudancyDepth = " + redudancyDepth)
                    .append(", totalLoss = " + totalLoss)
                    .append(", recvMeanSpeechLevel = " + recvMeanSpeechLevel)
                    .append(", recvMeanNoiseLevel = " + recvMeanNoiseLevel)
                    .append(", downMeanSpeechLevel = " + downMeanSpeechLevel)
                    .append(", downMeanNoiseLevel = " + downMeanNoiseLevel)
                    .append(", packetsReceived = " + packetsReceived)
                    .append(", plcCount = " + plcCount)
                    .toString();
        }
    }

    /**
     * LocalAudioStats Data struct
     */
    class LocalAudioStats {
        /*
         * mos
         */
        public float mos;
        /*
         * jitter
         */
        public int jitter;
        /*
         * Delay
         */
        public int delay;
        /*
         * audio's lossRate
         */
        public int audioLossRate;
        /*
         * encode bit rate
         */
        public int encBitRate;
        /*
         * send bit rate
         */
        public int sendBitRate;
        /*
         * upMeanSpeechLevel
         */
        public int upMeanSpeechLevel;
        /*
         * upMeanNoiseLevel
         */
        public int upMeanNoiseLevel;
        /*
         * sendMeanSpeechLevel
         */
        public int sendMeanSpeechLevel;
        /*
         * sendMeanNoiseLevel
         */
        public int sendMeanNoiseLevel;
        /*
         * packetsSent
         */
        public int packetsSent;

        /**
         * LocalAudioStats to string
         *
         * @return String
         */
        public String toString() {
            // This class has no user id field, so unlike the remote stats no masking call is
            // needed. All values print in declaration order with " = ".
            return new StringBuffer("LocalAudioStats: ")
                    .append("mos = " + mos)
                    .append(", jitter = " + jitter)
                    .append(", delay = " + delay)
                    .append(", audioLossRate = " + audioLossRate)
                    .append(", encBitRate = " + encBitRate)
                    .append(", sendBitRate = " + sendBitRate)
                    .append(", upMeanSpeechLevel = " + upMeanSpeechLevel)
                    .append(", upMeanNoiseLevel = " + upMeanNoiseLevel)
                    .append(", sendMeanSpeechLevel = " + sendMeanSpeechLevel)
                    .append(", sendMeanNoiseLevel = " + sendMeanNoiseLevel)
                    .append(", packetsSent = " + packetsSent)
                    .toString();
        }
    }
}
