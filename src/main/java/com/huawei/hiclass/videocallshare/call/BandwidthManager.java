/*
 * Splits a reported call bandwidth across the local outgoing streams according to the current
 * share role, pushes each share to the call session, and keeps running statistics of the reported
 * values. updateBandwidth records the sample and picks either a single stream or a
 * portrait-plus-assist pair. applyBandwidth then maps each logical stream id to a session stream
 * id before assigning it. The singleton is created lazily through a holder class, and its
 * statistics object is shared by all callers and guarded by its own lock.
 */
package com.huawei.hiclass.videocallshare.call;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BandwidthManager
 *
 */
public class BandwidthManager {
    private static final String TAG = "y";

    /**
     * Rows are scanned top to bottom and the first row whose threshold the total reaches wins, so
     * thresholds must stay in descending order with the final 0 row catching every non-negative
     * total.
     */
    private static final int[][] BANDWIDTH_TABLE = {
        // total bandwidth threshold, portrait bandwidth
        {2000, 240},
        {1000, 150},
        {500, 100},
        {0, 64}
    };

    private BandwidthStatistics statistics = new BandwidthStatistics();

    private BandwidthManager() {
    }

    /**
     * Get BandwidthManager instance
     *
     * @return BandwidthManager
     */
    public static BandwidthManager getInstance() {
        return BandwidthManager.BandwidthManagerHolder.instance;
    }

    /**
     * Only roles 1 and 3 reach the two-stream branch, since isPortraitRole accepts every role
     * except 1, 3 and 5; the sample is recorded only after the null session check, so calls
     * without a session leave the statistics unchanged.
     */
    void updateBandwidth(HwCallSession hwCallSession, int bandwidth) {
        int shareRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "updateStreamBandWidth shareRole: {0}, bandWidth: {1}", shareRole, bandwidth);

        if (hwCallSession == null) {
            Logger.warn(TAG, "updateStreamBandWidth hwCallSession is null");
            return;
        }

        statistics.addSample(bandwidth);

        List<StreamBandwidth> streamBandwidths = new ArrayList<>();
        if (isPortraitRole(shareRole)) {
            streamBandwidths.add(new StreamBandwidth("portraitStream", bandwidth));
        } else if (isPopUpRole(shareRole)) {
            streamBandwidths.add(new StreamBandwidth("popUpCameraStream", bandwidth));
        } else {
            // While the pop-up camera is active in role 1 or 3, the whole bandwidth goes to the
            // screen share stream.
            if (PopUpCameraManager.getInstance().isPopUpCameraActive(shareRole)) {
                streamBandwidths.add(new StreamBandwidth("screenShareStream", bandwidth));
            } else {
                // two stream, calculate bandwidth allocate
                addTwoStreamBandwidth(streamBandwidths, shareRole, bandwidth);
            }
        }

        applyBandwidth(hwCallSession, streamBandwidths);
    }

    public void resetStatistics() {
        Logger.debug(TAG, "resetBandWithStatics");
        statistics.reset();
    }

    public BandwidthStatistics getStatistics() {
        return statistics;
    }

    private void applyBandwidth(HwCallSession hwCallSession, List<StreamBandwidth> streamBandwidths) {
        Logger.debug(TAG, "adjustStreamBandWidth");
        // Logical stream ids are translated through StreamManager before being handed to the
        // session.
        streamBandwidths.forEach(item -> {
            String streamId = StreamManager.getInstance().mapToSingleStreamId(item.getStreamId());
            int bandwidth = item.getBandwidth();
            Logger.debug(TAG, "adjustStreamBandWidth streamId: {0}, bandWidth: {1}", streamId, bandwidth);
            hwCallSession.updateAssignedBandwidth(streamId, bandwidth);
        });
    }

    /**
     * Example: a total of 1200 matches the 1000 row, giving the portrait stream 150 and the assist
     * stream 1050; a total of 40 falls to the 0 row, giving 64 and clamping the assist to 0. A
     * negative total matches no row and adds nothing, so nothing is applied.
     */
    private void addTwoStreamBandwidth(List<StreamBandwidth> streamBandwidths, int shareRole, int tolalBandwidth) {
        String assistStreamId = getAssistStreamId(shareRole);
        if (StringUtils.isBlankString(assistStreamId)) {
            Logger.debug(TAG, "addTwoAdjustStream invalid shareRole: {0}", shareRole);
            return;
        }

        for (final int[] item : BANDWIDTH_TABLE) {
            if (tolalBandwidth >= item[0]) {
                int portraitBand = item[1];
                streamBandwidths.add(new StreamBandwidth("portraitStream", portraitBand));
                int assistBand = Math.max(tolalBandwidth - portraitBand, 0);
                streamBandwidths.add(new StreamBandwidth(assistStreamId, assistBand));
                break;
            }
        }
    }

    /**
     * Returns null for roles other than 1 and 3, which makes addTwoStreamBandwidth add no streams.
     */
    private String getAssistStreamId(int shareRole) {
        if (shareRole == 1) {
            return "screenShareStream";
        } else if (shareRole == 3) {
            return "extendCameraStream";
        }

        return null;
    }

    private boolean isPopUpRole(int userRole) {
        return userRole == 5;
    }

    /**
     * Role 0 and any unknown role count as portrait-only.
     */
    private boolean isPortraitRole(int userRole) {
        return userRole != 1
                && userRole != 3
                && userRole != 5;
    }

    private static class BandwidthManagerHolder {
        private static final BandwidthManager instance = new BandwidthManager();
    }

    private static class StreamBandwidth {
        private String streamId;

        private int bandwidth;

        public StreamBandwidth(String streamId, int bandwidth) {
            this.streamId = streamId;
            this.bandwidth = bandwidth;
        }

        public int getBandwidth() {
            return bandwidth;
        }

        public String getStreamId() {
            return streamId;
        }
    }

    /**
     * Keeps min, max, sum and count of every sample since the last reset; each method synchronizes
     * on the instance so readers see a consistent set.
     */
    public static class BandwidthStatistics {
        private int maxBandwidth = 0;

        private int minBandwidth = Integer.MAX_VALUE;

        private int sampleCount = 0;

        private int bandwidthSum = 0;

        BandwidthStatistics() {
        }

        synchronized void addSample(int bandwidth) {
            bandwidthSum += bandwidth;
            maxBandwidth = Math.max(maxBandwidth, bandwidth);
            minBandwidth = Math.min(minBandwidth, bandwidth);
            sampleCount++;
        }

        synchronized void reset() {
            maxBandwidth = 0;
            minBandwidth = Integer.MAX_VALUE;
            sampleCount = 0;
            bandwidthSum = 0;
        }

        /**
         * Integer division; with no samples it returns 0, while getMin returns Integer.MAX_VALUE
         * and getMax returns 0.
         */
        public synchronized int getAverage() {
            return (sampleCount == 0) ? 0 : bandwidthSum / sampleCount;
        }

        public synchronized int getMax() {
            return maxBandwidth;
        }

        public synchronized int getMin() {
            return minBandwidth;
        }
    }
}
