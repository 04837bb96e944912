/*
 * Decides from periodic local and remote video stats whether the network is weak, and posts an
 * EventBus KeyValue with a tips bundle each time that verdict flips. onVideoStats counts
 * consecutive weak samples and resets the count on any good one. updateWeakNetworkState turns the
 * count into the shared isWeakNetwork flag, and reset clears both the count and the flag.
 */
package com.huawei.hiclass.videocallshare.call;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.util.VideoInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Weak network manager
 *
 */
public class WeakNetworkManager {
    private static final float WEAK_LOSS_RATE = 10;

    private static final float WEAK_RTT = 250;

    private static final float WEAK_JITTER_RATE = 100;

    /**
     * Number of consecutive weak samples needed to enter the weak state.
     */
    private static final float WEAK_NETWORK_COUNT = 6;

    private static final float WEAK_FRAME_RATE = 5;

    private static final String TAG = "WeakNetworkManager";

    private static volatile WeakNetworkManager weakNetworkManager;

    private static final Object CALL_LOCK = new Object();

    private AtomicBoolean isWeakNetwork = new AtomicBoolean(false);

    private int mWeakNetworkCount = 0;

    private WeakNetworkManager() {
    }

    /**
     * Get weak network manager
     *
     * @return WeakNetworkManager
     */
    public static WeakNetworkManager getInstance() {
        if (weakNetworkManager == null) {
            synchronized (CALL_LOCK) {
                if (weakNetworkManager == null) {
                    weakNetworkManager = new WeakNetworkManager();
                }
            }
        }
        return weakNetworkManager;
    }

    /**
     * Return current is weak network
     *
     * @return is weak network
     */
    public boolean isWeakNetwork() {
        return isWeakNetwork.get();
    }

    /**
     * Reset weak network manager
     */
    public void reset() {
        mWeakNetworkCount = 0;
        isWeakNetwork.set(false);
    }

    /***
     * The video stats callback. Updates the weak network statistics and posts tips when the state changes.
     *
     */
    public void onVideoStats(VideoInfo.LocalVideoStats localVideoStats, VideoInfo.RemoteVideoStats remoteVideoStats) {
        if (localVideoStats == null || remoteVideoStats == null) {
            Logger.error(TAG, "localVideoStats or remoteVideoStats is error ");
            return;
        }
        // For share roles other than 0 and 1, stats for the remote portrait stream leave the count
        // as it is; only the current count is checked again.
        if (!isPrimaryRole() && TextUtils.equals("portraitStream", remoteVideoStats.getStreamId())) {
            updateWeakNetworkState();
            return;
        }

        updateWeakCount(localVideoStats, remoteVideoStats);
        updateWeakNetworkState();
    }

    private void updateWeakCount(VideoInfo.LocalVideoStats localVideoStats, VideoInfo.RemoteVideoStats remoteVideoStats) {
        Logger.debug(TAG, "mWeakNetworkCount is {0}", mWeakNetworkCount);
        // A good sample drops the count straight to 0, so only unbroken runs of weak samples add
        // up.
        if (isWeakSample(localVideoStats, remoteVideoStats)) {
            mWeakNetworkCount++;
        } else {
            mWeakNetworkCount = 0;
        }
    }

    private int maxOf(int width, int height) {
        return Math.max(width, height);
    }

    /**
     * Any one of three thresholds is enough: a loss rate of at least 10, jitter of at least 100,
     * or a local delay of at least 250.
     */
    private boolean isPoorNetwork(VideoInfo.LocalVideoStats localVideoStats, VideoInfo.RemoteVideoStats remoteVideoStats) {
        return remoteVideoStats.getVideoLossRate() >= WEAK_LOSS_RATE
              || remoteVideoStats.getJitter() >= WEAK_JITTER_RATE
              || localVideoStats.getDelay() >= WEAK_RTT;
    }

    private boolean isWeakSample(VideoInfo.LocalVideoStats localVideoStats, VideoInfo.RemoteVideoStats remoteVideoStats) {
        Logger.info(TAG, "mLocalVideoStats is {0}", localVideoStats.getDelay());
        // A remote stream received above 5 fps with its longer side above 720 counts as healthy
        // whatever the loss, jitter or delay; for example, 1280x720 at 15 fps is never weak, while
        // 640x480 at 15 fps still goes through the threshold checks.
        if (remoteVideoStats.getReceiveFrameRate() > WEAK_FRAME_RATE &&
                maxOf(remoteVideoStats.getWidth(), remoteVideoStats.getHeight()) > 720) {
            return false;
        }
        return isPoorNetwork(localVideoStats, remoteVideoStats);
    }

    private void updateWeakNetworkState() {
        // Example: the sixth consecutive weak sample brings the count to 6 and shows the tips, and
        // the next good sample sets it to 0 and hides them; tips are posted only when the flag
        // changes, not on every sample.
        if (mWeakNetworkCount >= WEAK_NETWORK_COUNT) {
            Logger.debug(TAG, "is weak network");
            if (!isWeakNetwork.get()) {
                isWeakNetwork.set(true);
                sendWeakNetworkTips(true, ApplicationUtil.getApplication().getResources()
                    .getString(R.string.hiclassroom_weak_network_tips));
            }
            return;
        }
        Logger.debug(TAG, "mWeakNetworkCount is {0}", mWeakNetworkCount);
        if (isWeakNetwork.get()) {
            isWeakNetwork.set(false);
            // False with empty text tells subscribers to hide the tips.
            sendWeakNetworkTips(false, "");
        }
    }

    private boolean isPrimaryRole() {
        return UserRoleManager.getInstance().getShareRole() == 0
                || UserRoleManager.getInstance().getShareRole() == 1;
    }

    /**
     * Subscribers read the flag under "show_network_tips" and the text under "weak_network_tips"
     * from the bundle.
     */
    private void sendWeakNetworkTips(boolean isWeakNetwork, String network) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_network_tips", isWeakNetwork);
        bundle.putString("weak_network_tips", network);
        EventBus.getDefault().post(new KeyValue("show_weak_network_tips", bundle));
    }
}
