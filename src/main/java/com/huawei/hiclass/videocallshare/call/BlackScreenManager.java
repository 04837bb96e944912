/*
 * Lazily created singleton holding one organizer-side and one receiver-side black-screen
 * processor; it forwards remote video stats to the receiver processor and stops both on request.
 * Its constructor registers a role-reset listener, so the first getInstance call also arranges for
 * the receiver processor to be reset and the organizer dialog dismissed whenever the user role
 * resets.
 */
package com.huawei.hiclass.videocallshare.call;

import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.blackscreen.OrganizerBlackScreenProcessor;
import com.huawei.hiclass.videocallshare.call.blackscreen.ReceiverBlackScreenProcessor;

/**
 * BlackScreenManager
 *
 */
public class BlackScreenManager {
    private static final String TAG = "BlackScreenManager";

    private static volatile BlackScreenManager blackScreenManager;

    private final static Object INSTANCE_LOCK_OBJECT = new Object();

    private OrganizerBlackScreenProcessor blackScreenDetector = new OrganizerBlackScreenProcessor();

    private ReceiverBlackScreenProcessor remoteStatsMonitor = new ReceiverBlackScreenProcessor();

    private BlackScreenManager() {
        UserRoleManager.getInstance().registerRoleResetListener(() -> {
            Logger.info(TAG, "BLACK_SCREEN::happen role reset.");
            remoteStatsMonitor.reset();
            blackScreenDetector.dismissDialog();
        });
    }

    /**
     * get BlackScreenManager instance
     *
     * @return BlackScreenManager
     */
    public static BlackScreenManager getInstance() {
        // Double-checked locking; the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (blackScreenManager == null) {
            synchronized (INSTANCE_LOCK_OBJECT) {
                if (blackScreenManager == null) {
                    blackScreenManager = new BlackScreenManager();
                }
            }
        }
        return blackScreenManager;
    }

    /**
     * stop black screen detection on both processors
     */
    public void stopDetection() {
        blackScreenDetector.register();
        remoteStatsMonitor.stop();
    }

    /**
     * forwards remote video stats to the receiver processor
     *
     * @param stats RemoteVideoStats
     */
    public void onRemoteVideoStats(IRtxEngineEventHandler.RemoteVideoStats stats) {
        // Every stats report is passed on unfiltered; any decision about a black screen is left to
        // the receiver processor.
        remoteStatsMonitor.onRemoteVideoStats(stats);
    }
}
