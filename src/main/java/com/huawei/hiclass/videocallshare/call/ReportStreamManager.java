/*
 * Collects per-sample video quality statistics for one stream at a time and sends each collected
 * window as one JSON event through HiView. qosStatic hands each sample to the shared thread pool.
 * There, under STATS_LOCK, it keeps only the stream that isMaxSurfaceStream picks for the current
 * share role and adds resolution, frame rate, bit rate, loss and delay to running sums, minimums
 * and maximums. A window is reported and cleared when the stream id changes or after 600 samples.
 * report derives the averages, the resolution extremes and the most frequent resolution, adds
 * bandwidth figures from BandwidthManager, and resets both collectors.
 */
package com.huawei.hiclass.videocallshare.call;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.executor.ThreadPoolHelper;
import com.huawei.hiclass.videocallshare.util.VideoInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * To report screen Share QOS data to bigData.
 *
 */
public class ReportStreamManager {
    private static final String TAG = "ReportStreamManager";

    private static final int KEY_NETWORK_STATS = 992200079;

    private static final int QOS_MTYPE_PORTRAIT = 0;

    private static final int QOS_MTYPE_EXTEND = 1;

    private static final int QOS_MTYPE_DESKTOP = 2;

    private static final int QOS_MTYPE_POP = 3;

    private static final String STREAM_ID_LARGE_STREAM = "portraitStream";

    private static final String STREAM_ID_DESKTOP_STREAM = "screenShareStream";

    private static final String STREAM_ID_WEB = "extendCameraStream";

    private static final String STREAM_ID_POP_UP_STREAM = "popUpCameraStream";

    /**
     * The placeholders must match the argument order in report: mtype, three resolution strings,
     * then average, min and max for bandwidth, frame rate, bit rate, loss and delay.
     */
    private static final String SCREEN_REPORT_MESSAGE = "{\"mtype\":%d,"
            + "\"rsavg\":\"%s\",\"rsmin\":\"%s\",\"rsmax\":\"%s\","
            + "\"bdavg\":%d,\"bdmin\":%d,\"bdmax\":%d,"
            + "\"fravg\":%d,\"frmin\":%d,\"frmax\":%d,"
            + "\"btavg\":%d,\"btmin\":%d,\"btmax\":%d,"
            + "\"lsavg\":%d,\"lsmin\":%d,\"lsmax\":%d,"
            + "\"dlavg\":%d,\"dlmin\":%d,\"dlmax\":%d}";

    /**
     * Running sums are floats, so report divides without integer truncation before rounding up.
     */
    private float videoLossRateSum;

    private int maxVideoLossRate;

    private int minVideoLossRate;

    private float receiveFrameRateSum;

    private int maxReceiveFrameRate;

    private int minReceiveFrameRate;

    private float receiveBitRateSum;

    private int maxReceiveBitRate;

    private int minReceiveBitRate;

    private float delaySum;

    private int maxDelay;

    private int minDelay;

    /**
     * Number of samples in the current window; it drives the 600-sample trigger and is the divisor
     * of every average.
     */
    private int sampleCount = 0;

    /**
     * Stream id of the current window; the empty string means no window is open, which qosStatic
     * treats as the first sample.
     */
    private String staticStreamId;

    // record the number of occurrences of each resolution
    private Map<String, Integer> resolutionCounts;

    // record the area of each resolution
    private Map<String, Integer> resolutionPixels;

    /**
     * Largest and smallest resolution by pixel area, filled by pickResolutionExtremes just before
     * formatting and cleared after each report.
     */
    private ResolutionStats resolutionStats;

    /**
     * Static lock held around all collection and reporting on pool threads, so samples change the
     * shared counters one at a time.
     */
    private static final Object STATS_LOCK = new Object();

    private ReportStreamManager() {
        // Minimums start at Integer.MAX_VALUE so the first sample always replaces them, while the
        // maximums start at 0 and are replaced by any positive sample.
        minReceiveFrameRate = Integer.MAX_VALUE;
        minReceiveBitRate = Integer.MAX_VALUE;
        minVideoLossRate = Integer.MAX_VALUE;
        minDelay = Integer.MAX_VALUE;
        staticStreamId = "";
        resolutionCounts = new HashMap<>();
        resolutionPixels = new HashMap<>();
        resolutionStats = new ResolutionStats();
    }

    private static class SingletonHolder {
        private static final ReportStreamManager INSTANCE = new ReportStreamManager();
    }

    /**
     * use to get instance.
     *
     * @return instance
     */
    public static ReportStreamManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Collects one sample of video stats and reports them once enough samples are gathered.
     *
     * @param localVideoStats local stats
     * @param remoteVideoStats remote stats
     */
    public void qosStatic(final VideoInfo.LocalVideoStats localVideoStats,
            final VideoInfo.RemoteVideoStats remoteVideoStats) {
        Logger.debug(TAG, "qosStatic");
        // The null checks run on the caller's thread and the rest runs later on a pool thread, so
        // this method returns before the sample is counted.
        if (localVideoStats == null || remoteVideoStats == null) {
            Logger.warn(TAG, "localVideoStats or remoteVideoStats is null");
            return;
        }
        ThreadPoolHelper.getInstance().execute(() -> {
            synchronized (STATS_LOCK) {
                String streamId = remoteVideoStats.getStreamId();
                // Samples from any other stream are dropped without touching the current window.
                if (!isMaxSurfaceStream(streamId)) {
                    return;
                }
                Logger.debug(TAG, "qosStatic mStaticStreamId: {0}, streamId: {1}",
                        staticStreamId, streamId);
                if (StringUtils.isEqual("", staticStreamId)) { // first use
                    Logger.debug(TAG, "qosStatic first");
                    staticStreamId = streamId;
                    accumulateStats(localVideoStats, remoteVideoStats);
                    sampleCount++;
                } else { // not first time use
                    // On a switch the old window is reported and reset first; then the new id is
                    // taken, and this sample starts the new window with a count of 1.
                    if (!StringUtils.isEqual(streamId, staticStreamId)) { // stream switched
                        Logger.debug(TAG, "qosStatic change");
                        report();
                        staticStreamId = streamId;
                    }
                    accumulateStats(localVideoStats, remoteVideoStats);
                    sampleCount++;
                    Logger.debug(TAG, "qosStatic mCount: {0}", sampleCount);
                    // The 600th sample triggers report, which also clears staticStreamId, so the
                    // next sample takes the first-use branch and opens a new window.
                    if (sampleCount >= 600) { // report once 600 samples are collected
                        report();
                    }
                }
            }
        });
    }

    // Accumulates the stats of one sample
    private void accumulateStats(VideoInfo.LocalVideoStats localVideoStats,
            VideoInfo.RemoteVideoStats remoteVideoStats) {
        // see SCREEN_REPORT_MESSAGE define
        Logger.debug(TAG, "statics width: {0}, height: {1}",
                remoteVideoStats.getWidth(), remoteVideoStats.getHeight());
        // Resolution, frame rate, bit rate and loss come from the remote stats; only delay comes
        // from the local stats.
        recordResolution(remoteVideoStats);
        accumulateFrameRate(remoteVideoStats);
        accumulateBitRate(remoteVideoStats);
        accumulateVideoLoss(remoteVideoStats);
        accumulateDelay(localVideoStats);
    }

    private void report() {
        Logger.debug(TAG, "report");
        pickResolutionExtremes();
        String rsAvgMetric = findMostFrequentResolution();
        // Every average divides by sampleCount and rounds up. A window cut short by a stream
        // switch after 300 samples at 2000 gives a 600000 sum, which reports 2000. A sum of 601
        // over 600 samples reports ceil(1.0017) = 2.
        int btAvgMetric = (int) Math.ceil(receiveBitRateSum / (float) sampleCount);
        int dlAvgMetric = (int) Math.ceil(delaySum / (float) sampleCount);
        int lsAvgMetric = (int) Math.ceil(videoLossRateSum / (float) sampleCount);
        int frAvgMetric = (int) Math.ceil(receiveFrameRateSum / (float) sampleCount);
        // The type is read from staticStreamId, which is still set at this point because reset
        // runs only at the end.
        int mType = getStreamType();
        BandwidthManager bandwidthManager = BandwidthManager.getInstance();
        BandwidthManager.BandwidthStatistics bandwidthStatistics = bandwidthManager.getStatistics();
        int bdMin = bandwidthStatistics.getMin();
        int bdMax = bandwidthStatistics.getMax();
        int bdAvg = bandwidthStatistics.getAverage();
        Logger.debug(TAG, "report minBandWidth: {0}, maxBandWidth: {1}, averageBandWidth: {2}", bdMin, bdMax, bdAvg);
        // The bandwidth figures are read before resetStatistics is called, so these values belong
        // to this report.
        bandwidthManager.resetStatistics();
        // Locale.ROOT keeps the number formatting in the JSON independent of the device locale.
        String reportMessage = String.format(Locale.ROOT, SCREEN_REPORT_MESSAGE, mType,
                rsAvgMetric, resolutionStats.getMinResolution(), resolutionStats.getMaxResolution(), bdAvg, bdMin, bdMax,
                frAvgMetric, minReceiveFrameRate, maxReceiveFrameRate, btAvgMetric, minReceiveBitRate, maxReceiveBitRate, lsAvgMetric,
                minVideoLossRate, maxVideoLossRate, dlAvgMetric, minDelay, maxDelay);
        Logger.debug(TAG, "report content: {0}", reportMessage);
        HiView.report(HiView.byContent(KEY_NETWORK_STATS,
                ApplicationUtil.getApplication().getApplicationContext(), reportMessage));
        reset();
    }

    /**
     * Returns every collector to its constructor state, including staticStreamId, which closes the
     * window.
     */
    private void reset() {
        delaySum = 0.0f; // delay
        maxDelay = 0;
        minDelay = Integer.MAX_VALUE;

        receiveFrameRateSum = 0.0f; // receive frame rate
        maxReceiveFrameRate = 0;
        minReceiveFrameRate = Integer.MAX_VALUE;

        receiveBitRateSum = 0.0f; // receive bit rate
        maxReceiveBitRate = 0;
        minReceiveBitRate = Integer.MAX_VALUE;

        videoLossRateSum = 0.0f; // video loss rate
        maxVideoLossRate = 0;
        minVideoLossRate = Integer.MAX_VALUE;

        sampleCount = 0;
        staticStreamId = "";
        resolutionCounts.clear();
        resolutionPixels.clear();
        resolutionStats.clear();
    }

    /**
     * Each accumulate method adds its value to the sum and widens the min and max; for delays 40,
     * 20 and 60, the sum is 120, the min 20 and the max 60.
     */
    private void accumulateDelay(VideoInfo.LocalVideoStats localVideoStats) {
        int delay = localVideoStats.getDelay();
        delaySum += delay;
        maxDelay = Math.max(maxDelay, delay);
        minDelay = Math.min(minDelay, delay);
    }

    private void accumulateBitRate(VideoInfo.RemoteVideoStats remoteVideoStats) {
        int receiveBitRate = remoteVideoStats.getReceiveBitRate();
        receiveBitRateSum += receiveBitRate;
        maxReceiveBitRate = Math.max(maxReceiveBitRate, receiveBitRate);
        minReceiveBitRate = Math.min(minReceiveBitRate, receiveBitRate);
    }

    private void accumulateFrameRate(VideoInfo.RemoteVideoStats remoteVideoStats) {
        int receiveFrameRate = remoteVideoStats.getReceiveFrameRate();
        receiveFrameRateSum += receiveFrameRate;
        maxReceiveFrameRate = Math.max(maxReceiveFrameRate, receiveFrameRate);
        minReceiveFrameRate = Math.min(minReceiveFrameRate, receiveFrameRate);
    }

    private void accumulateVideoLoss(VideoInfo.RemoteVideoStats remoteVideoStats) {
        int videoLossRate = remoteVideoStats.getVideoLossRate();
        videoLossRateSum += videoLossRate;
        maxVideoLossRate = Math.max(maxVideoLossRate, videoLossRate);
        minVideoLossRate = Math.min(minVideoLossRate, videoLossRate);
    }

    /**
     * Holds the two resolution strings produced by pickResolutionExtremes; both are null when no
     * resolution was recorded in the window.
     */
    private static class ResolutionStats {
        private String maxResolution;

        private String minResolution;

        public void setMaxResolution(String maxResolution) {
            this.maxResolution = maxResolution;
        }

        public String getMaxResolution() {
            return maxResolution;
        }

        public String getMinResolution() {
            return minResolution;
        }

        public void setMinResolution(String minResolution) {
            this.minResolution = minResolution;
        }

        /**
         * Clear resolution info.
         */
        public void clear() {
            this.setMaxResolution(null);
            this.setMinResolution(null);
        }
    }

    // find max and min resolution
    private void pickResolutionExtremes() {
        // With no recorded resolutions, both extremes stay null from the last reset.
        if (resolutionPixels.size() == 0) {
            return;
        }
        int temp = 0;
        String maxResolution = null;
        String minResolution = null;

        // find max resolution
        for (Map.Entry<String, Integer> entry : resolutionPixels.entrySet()) {
            // Strict greater-than keeps the first entry met among equal areas, in HashMap
            // iteration order; for 1280X720 (921600) and 640X360 (230400), the max is 1280X720.
            if (entry.getValue() > temp) {
                temp = entry.getValue();
                Object key = entry.getKey();
                if (key instanceof String) {
                    maxResolution = (String) key;
                }
            }
        }
        resolutionStats.setMaxResolution(maxResolution);
        temp = 0;

        // find min resolution
        for (Map.Entry<String, Integer> entry : resolutionPixels.entrySet()) {
            // While temp is 0, the current entry seeds the minimum; with 921600 met first and
            // 230400 second, the second replaces it and 640X360 becomes the minimum.
            if (temp == 0) {
                temp = entry.getValue();
                Object key = entry.getKey();
                if (key instanceof String) {
                    minResolution = (String) key;
                }
            }
            if (entry.getValue() < temp) {
                temp = entry.getValue();
                Object key = entry.getKey();
                if (key instanceof String) {
                    minResolution = (String) key;
                }
            }
        }
        resolutionStats.setMinResolution(minResolution);
    }

    // find the resolution occurrences most frequently
    private String findMostFrequentResolution() {
        // Returns "0X0" when no sample in the window had both width and height non-zero.
        if (resolutionCounts.size() == 0) {
            return "0X0";
        }
        int temp = 0;
        String rsAvgMetric = null;
        // Picks the mode of the window: with counts of 450 for 1280X720 and 150 for 640X360 it
        // returns 1280X720, and ties go to whichever entry the HashMap yields first.
        for (Map.Entry<String, Integer> entry : resolutionCounts.entrySet()) {
            if (entry.getValue() > temp) {
                temp = entry.getValue();
                Object key = entry.getKey();
                if (key instanceof String) {
                    rsAvgMetric = (String) key;
                }
            }
        }
        return rsAvgMetric;
    }

    // record resolution info
    private void recordResolution(VideoInfo.RemoteVideoStats remoteVideoStats) {
        int width = remoteVideoStats.getWidth();
        int height = remoteVideoStats.getHeight();
        // Samples with a zero width or height are left out of the resolution maps, though their
        // other metrics are still accumulated.
        if (width == 0 || height == 0) {
            return;
        }
        String resolution = width + "X" + height;
        if (resolutionCounts.containsKey(resolution)) {
            resolutionCounts.replace(resolution, resolutionCounts.get(resolution) + 1);
        } else {
            resolutionCounts.put(resolution, 1);
        }
        // The area is stored once per resolution string and is used only to order resolutions in
        // pickResolutionExtremes.
        if (!resolutionPixels.containsKey(resolution)) {
            resolutionPixels.put(resolution, width * height);
        }
    }

    /**
     * An id that matches none of the four known streams is reported with the portrait type, the
     * same value as the large stream.
     */
    private int getStreamType() {
        if (STREAM_ID_LARGE_STREAM.equals(staticStreamId)) {
            return QOS_MTYPE_PORTRAIT;
        } else if (STREAM_ID_DESKTOP_STREAM.equals(staticStreamId)) {
            return QOS_MTYPE_DESKTOP;
        } else if (STREAM_ID_WEB.equals(staticStreamId)) {
            return QOS_MTYPE_EXTEND;
        } else if (STREAM_ID_POP_UP_STREAM.equals(staticStreamId)) {
            return QOS_MTYPE_POP;
        } else {
            return QOS_MTYPE_PORTRAIT;
        }
    }

    // whether stream is having max surface
    private boolean isMaxSurfaceStream(String streamId) {
        // The share role decides which single stream is sampled: roles 0, 1, 3 and 5 take the
        // large stream, 2 the desktop stream, 4 the extendCameraStream id and 6 the pop-up stream;
        // any other role drops every sample.
        int userRole = UserRoleManager.getInstance().getShareRole();
        Logger.debug(TAG, "isMaxSurfaceStream streamId: {0}, userRole: {1}", streamId, userRole);
        switch (userRole) {
            case 0:
            case 1:
            case 3:
            case 5:
                return STREAM_ID_LARGE_STREAM.equals(streamId);
            case 2:
                return STREAM_ID_DESKTOP_STREAM.equals(streamId);
            case 4:
                return STREAM_ID_WEB.equals(streamId);
            case 6:
                return STREAM_ID_POP_UP_STREAM.equals(streamId);
            default:
                return false;
        }
    }
}
