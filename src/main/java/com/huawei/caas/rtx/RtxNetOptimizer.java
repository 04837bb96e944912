/*
 * Passes network changes on to the rtx engine. setAbilitySupporter needs a non-null supporter,
 * because it stores it and registers mNetListener on it straight away. Each onNetChanged callback
 * then fetches that supporter's network list and hands it to the engine adapter from
 * RtxEngineManager.
 */
package com.huawei.caas.rtx;

import android.os.Bundle;

import com.huawei.caas.optnet.IAbilitySupporter;
import com.huawei.caas.optnet.INetChangeListener;
import com.huawei.caas.optnet.RtxNetworkInfo;
import com.huawei.caas.rtx.utils.HwLogUtil;

public class RtxNetOptimizer {

    private static final int DEFAUL_NET_INDEX = 0;

    private static final RtxNetOptimizer INST = new RtxNetOptimizer();

    private static final String TAG = "RtxNetOptimizer";

    /**
     * Reads mSupporter when called, so it uses the supporter set last. A null or empty network
     * list leaves the engine untouched.
     */
    private INetChangeListener mNetListener = new INetChangeListener() {
        @Override
        public void onNetChanged(int type, Bundle bundle) {
            HwLogUtil.i(TAG, "onNetchanged setRtxNetwork " + type);
            if (mSupporter == null) {
                return;
            }

            RtxNetworkInfo[] rtxNetInfos = mSupporter.getRtxNetworkInfo();
            if (rtxNetInfos == null || rtxNetInfos.length == 0) {
                return;
            }

            // With turbo off and three networks, only rtxNetInfos[0] is passed on; with turbo on,
            // all three are.
            if (!mSupporter.isAudioLinkTurboOn() && rtxNetInfos.length > 1) {
                HwLogUtil.i(TAG, "onNetChanged use first network");
                rtxNetInfos = new RtxNetworkInfo[]{rtxNetInfos[DEFAUL_NET_INDEX]};
            }
            RtxEngineManager.getInstance().getRtxEngineAdapter().setRtxNetwork(rtxNetInfos);
        }
    };

    private IAbilitySupporter mSupporter = null;

    public static final RtxNetOptimizer getInst() {
        return INST;
    }

    public void setAbilitySupporter(IAbilitySupporter supporter) {
        HwLogUtil.i(TAG, "setAbilitySupporter " + supporter);
        mSupporter = supporter;
        mSupporter.setNetChangeListener(mNetListener);
    }
}
