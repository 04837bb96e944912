/*
 * Forwards media quality statistics from the real-time engine to each decision object id listed by
 * HiDecisionManager, as USP messages. Each of the four stats callbacks reads that list, formats
 * one bracketed local time string and sends one message per id. The messages share every
 * constructor argument except the last, which is 8, 10, 9 or 11 depending on the stats kind.
 * Fields are added under numeric tags, and tag 14 carries the timestamp in all four. The
 * resolution-change and extra-stats callbacks do nothing.
 */
package com.huawei.caas.decision;

import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QosStateEventHandler implements IQosStateEventHandler {
    private static final int INVALID_UOBJ_ID = 0;
    private static final String TAG = "QosStateEventHandler";

    @Override
    public void onLocalAudioStats(IRtxEngineEventHandler.LocalAudioStats localAudioStats) {
        // A null or empty list means nothing is built or sent, and no timestamp is formatted.
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList != null && !decisionObjList.isEmpty()) {
            // The time string is made once before the loop, so every id gets the same timestamp
            // for this sample.
            String currentTimeString = getCurrentTimeString();
            for (Integer num : decisionObjList) {
                UspMessage uspMessage = new UspMessage(UspSys.getInitialInstanceId(), 158, 0, num.intValue(), 8);
                // MOS is a float scaled by 100 and cut to an integer by the cast, so 4.256 is sent
                // as 425.
                uspMessage.addUint(10, (int) (localAudioStats.mos * 100.0f));
                uspMessage.addUint(11, localAudioStats.jitter);
                uspMessage.addUint(12, localAudioStats.delay);
                uspMessage.addUint(13, localAudioStats.audioLossRate);
                // Local audio sends both the encoder rate (tag 15) and the send rate (tag 17),
                // while remote audio sends only the receive rate under tag 18.
                uspMessage.addUint(15, localAudioStats.encBitRate);
                uspMessage.addUint(17, localAudioStats.sendBitRate);
                uspMessage.addString(14, currentTimeString);
                uspMessage.send();
            }
        }
    }

    @Override
    public void onLocalVideoStats(IRtxEngineEventHandler.LocalVideoStats localVideoStats) {
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList != null && !decisionObjList.isEmpty()) {
            String currentTimeString = getCurrentTimeString();
            for (Integer num : decisionObjList) {
                UspMessage uspMessage = new UspMessage(UspSys.getInitialInstanceId(), 158, 0, num.intValue(), 10);
                uspMessage.addUint(1, localVideoStats.width);
                uspMessage.addUint(2, localVideoStats.height);
                uspMessage.addUint(5, localVideoStats.sendFramRate);
                uspMessage.addUint(16, localVideoStats.encBitRate);
                uspMessage.addUint(6, localVideoStats.sendBitRate);
                // Video puts jitter, delay and loss under tags 7, 8 and 9, where the audio
                // messages use 11, 12 and 13.
                uspMessage.addUint(7, localVideoStats.jitter);
                uspMessage.addUint(8, localVideoStats.delay);
                uspMessage.addUint(9, localVideoStats.videoLossRate);
                uspMessage.addString(14, currentTimeString);
                uspMessage.send();
            }
        }
    }

    @Override
    public void onRemoteAudioStats(IRtxEngineEventHandler.RemoteAudioStats remoteAudioStats) {
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList != null && !decisionObjList.isEmpty()) {
            String currentTimeString = getCurrentTimeString();
            for (Integer num : decisionObjList) {
                UspMessage uspMessage = new UspMessage(UspSys.getInitialInstanceId(), 158, 0, num.intValue(), 9);
                uspMessage.addUint(10, (int) (remoteAudioStats.mos * 100.0f));
                uspMessage.addUint(11, remoteAudioStats.jitter);
                uspMessage.addUint(12, remoteAudioStats.delay);
                uspMessage.addUint(13, remoteAudioStats.audioLossRate);
                uspMessage.addUint(18, remoteAudioStats.recvBitRate);
                uspMessage.addString(14, currentTimeString);
                uspMessage.send();
            }
        }
    }

    @Override
    public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats remoteVideoStats) {
        List<Integer> decisionObjList = HiDecisionManager.getDecisionObjList();
        if (decisionObjList != null && !decisionObjList.isEmpty()) {
            String currentTimeString = getCurrentTimeString();
            for (Integer num : decisionObjList) {
                UspMessage uspMessage = new UspMessage(UspSys.getInitialInstanceId(), 158, 0, num.intValue(), 11);
                // Only the remote video message carries a user id, as a string under tag 0.
                uspMessage.addString(0, remoteVideoStats.userId);
                uspMessage.addUint(1, remoteVideoStats.width);
                uspMessage.addUint(2, remoteVideoStats.height);
                uspMessage.addUint(3, remoteVideoStats.recvFramRate);
                uspMessage.addUint(4, remoteVideoStats.recvBitRate);
                uspMessage.addUint(7, remoteVideoStats.jitter);
                uspMessage.addUint(8, remoteVideoStats.delay);
                uspMessage.addUint(9, remoteVideoStats.videoLossRate);
                // The video MOS score is scaled by 100 and truncated in the same way as audio MOS.
                uspMessage.addUint(19, (int) (remoteVideoStats.sVMosScore * 100.0f));
                uspMessage.addString(14, currentTimeString);
                uspMessage.send();
            }
        }
    }

    /**
     * Resolution changes are ignored, and no message is sent for them.
     */
    @Override
    public void onRemoteResolutionChanged(String callId, int width, int height) {
    }

    /**
     * A new SimpleDateFormat is created on each call, so no instance of this non-thread-safe class
     * is shared between callbacks. It uses the default locale and time zone with millisecond
     * precision, and the result is wrapped in square brackets.
     */
    private String getCurrentTimeString() {
        Date date = new Date();
        return "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(date) + "]";
    }

    /**
     * Extra stats are accepted but not forwarded.
     */
    @Override
    public void onExtraStats(IRtxEngineEventHandler.ExtraStats extraStats) {
    }
}
