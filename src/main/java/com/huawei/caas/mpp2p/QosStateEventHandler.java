/*
 * Turns call QoS statistics delivered through IQosStateEventHandler into USP messages for every
 * mpp2p object that HiMpp2pManager tracks. Only local-audio and remote-video statistics are
 * forwarded; the other callbacks do nothing. Each message carries the statistics, a quality score
 * scaled to an integer, a signal level taken from Wi-Fi or cellular, and a timestamp.
 */
package com.huawei.caas.mpp2p;

import com.huawei.caas.calladapter.IQosStateEventHandler;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.login.HwNetInfo;
import com.huawei.caas.login.HwNetNotifyManager;
import com.huawei.caas.rtx.IRtxEngineEventHandler.ExtraStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalAudioStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.LocalVideoStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteAudioStats;
import com.huawei.caas.rtx.IRtxEngineEventHandler.RemoteVideoStats;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * QoS state event handler.
 */
public class QosStateEventHandler implements IQosStateEventHandler {
    private static final String TAG = "QosStateEventHandler";

    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Compared against HwNetInfo.getWifiState to decide whether the Wi-Fi RSSI is reported.
     */
    private static final int WIFI_ID = 1;

    private static final int CELLULAR_STATE = 1;

    private String getCurrentTimeString() {
        Date date = new Date();
        SimpleDateFormat psCurrTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        return '[' + psCurrTime.format(date) + ']';
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats audioStats) {
        List<Integer> mppObjList = HiMpp2pManager.getMpp2pObjList();
        // Returns without sending when the stats are null or no objects are tracked.
        if (audioStats == null || mppObjList == null || mppObjList.isEmpty()) {
            return;
        }
        // Taken once before the loop, so all messages from one callback carry the same timestamp.
        String currTime = getCurrentTimeString();

        for (Integer obj : mppObjList) {
            UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 160,
                0, obj, 9);
            // The score is multiplied by 100 and truncated to an integer, so a MOS of 3.5 is sent
            // as 350.
            msg.addUint(10, (int) (audioStats.mos * 100));
            msg.addUint(11, audioStats.jitter);
            msg.addUint(12, audioStats.delay);
            msg.addUint(13, audioStats.audioLossRate);
            // Read inside the loop, so each message uses the network info current at the moment it
            // is built.
            HwNetInfo hwNetInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
            int netSignalLevel = 0;
            // Wi-Fi takes precedence: with both links connected, the RSSI is sent. With neither
            // connected, 0 is sent and a warning is logged.
            if (hwNetInfo.getWifiState() == WIFI_ID) {
                netSignalLevel = hwNetInfo.wifiRssi;
            } else if (hwNetInfo.getCellularState() == CELLULAR_STATE) {
                netSignalLevel = hwNetInfo.lteRsrp;
            } else {
                HwLogUtil.w(TAG, "onExtraStats, no internet");
            }
            msg.addUint(25, netSignalLevel);
            msg.addString(14, currTime);

            msg.send();
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats videoStats) {
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats audioStats) {
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        List<Integer> mppObjList = HiMpp2pManager.getMpp2pObjList();
        if (stats == null || mppObjList == null || mppObjList.isEmpty()) {
            return;
        }
        // Shared by every message in this callback, as in onLocalAudioStats.
        String currTime = getCurrentTimeString();

        for (Integer obj : mppObjList) {
            UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(), 160,
                0, obj, 12);
            msg.addString(0, stats.userId);
            msg.addUint(1, stats.width);
            msg.addUint(2, stats.height);
            msg.addUint(3, stats.recvFramRate);
            msg.addUint(4, stats.recvBitRate);
            msg.addUint(7, stats.jitter);
            msg.addUint(8, stats.delay);
            msg.addUint(9, stats.decErrorCnt);
            msg.addUint(20, stats.uplinkLossRate);
            msg.addUint(21, stats.uplinkJitter);
            msg.addUint(23, stats.uplinkNotRecvData);

            // Signal level is chosen the same way as for local audio, but under tag 22 instead of
            // 25.
            HwNetInfo hwNetInfo = HwNetNotifyManager.getInstance().mCurNetInfo;
            int netSignalLevel = 0;
            if (hwNetInfo.getWifiState() == WIFI_ID) {
                netSignalLevel = hwNetInfo.wifiRssi;
            } else if (hwNetInfo.getCellularState() == CELLULAR_STATE) {
                netSignalLevel = hwNetInfo.lteRsrp;
            } else {
                HwLogUtil.w(TAG, "onExtraStats, no internet");
            }
            msg.addUint(22, netSignalLevel);
            // Scaled like the audio MOS, so a score of 2.25 becomes 225.
            msg.addUint(19, (int) (stats.sVMosScore * 100));
            msg.addString(14, currTime);

            msg.send();
        }
    }

    @Override
    public void onRemoteResolutionChanged(String userId, int width, int height) {
    }

    @Override
    public void onExtraStats(ExtraStats extraStats) {
    }
}
