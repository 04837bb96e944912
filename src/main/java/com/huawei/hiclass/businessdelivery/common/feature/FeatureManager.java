package com.huawei.hiclass.businessdelivery.common.feature;

import com.huawei.hiclass.common.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature management class.
 */
public final class FeatureManager {
    /**
     * For the lock
     */
    private static final Object lock = new Object();

    /**
     * The feature of the local device.
     */
    private static volatile ProductFeature productFeature;

    /**
     * The feature of current call.
     */
    private static volatile ProductFeature defaultFeature = new ProductFeature();

    /**
     * Feature Negotiator.
     */
    private static FeatureNegotiator monitor = new FeatureNegotiator();

    /**
     * Collection of negotiated callback.
     */
    private static List<FeatureNegotiationCallback> negotiationCallbacks = new ArrayList<>();

    /**
     * Get the feature of the local device.
     *
     * @return local device feature
     */
    public static ProductFeature getProductFeature() {
        // Built once on first use. The second null check stops a thread that waited on the lock
        // from building the feature set again.
        if (productFeature == null) {
            synchronized (lock) {
                if (productFeature == null) {
                    ProductFeature feature = new ProductFeature();
                    feature.addFeature(FeatureConstants.DEVICE_INFO_FEATURE);
                    feature.addFeature(FeatureConstants.SIMPLE_HANDWRITING_FEATURE);
                    feature.addFeature(FeatureConstants.SUPPORT_MEDIA_FEATURE);
                    feature.addFeature(FeatureConstants.SUPPORT_ATOMIC_ACTION_FEATURE);
                    feature.addFeature(FeatureConstants.STREAM_FEATURE);
                    feature.addFeature(FeatureConstants.DOUBLE_ENDED_ZOOM_FEATURE);
                    feature.addFeature(FeatureConstants.SUPPORT_ROTATE_FEATURE);
                    feature.addFeature(FeatureConstants.EXT_CAMERA_VIEW_ADJUST_FEATURE);
                    productFeature = feature;
                }
            }
        }
        return productFeature;
    }

    /**
     * Get current negotiated device features.
     *
     * @return current negotiated device features.
     */
    public static ProductFeature getCurrentFeature() {
        // Read under the same lock that updateFeature holds while it replaces this value and
        // pushes the device info.
        synchronized (lock) {
            return defaultFeature;
        }
    }

    /**
     * Start to monitor the negotiation result.
     */
    public static void startMonitoring() {
        monitor.startMonitor();
    }

    /**
     * Stop monitoring the negotiation result.
     */
    public static void stopMonitoring() {
        monitor.stopMonitor();
    }

    /**
     * Update feature.
     *
     * @param feature the negotiated feature
     */
    public static void updateFeature(ProductFeature feature) {
        // A null result is ignored: the current feature stays, and waiting callbacks are neither
        // run nor cleared.
        if (feature == null) {
            return;
        }
        synchronized (lock) {
            defaultFeature = feature;
            // On every update, the negotiated "DeviceInfoFeature" value is parsed as JSON and
            // handed to FoldScreenDeviceInfoManager.
            FoldScreenDeviceInfoManager.setLocalDeviceInfo(FastJsonUtil.parseObject(
                defaultFeature.getFeatureValue("DeviceInfoFeature"), DeviceInfoFeature.class));
        }
        // Callbacks run outside the lock. Each fires for one negotiation only and is then dropped,
        // so a caller must add it again for the next one.
        negotiationCallbacks.forEach(callback -> callback.onNegotiationEnd());
        negotiationCallbacks.clear();
    }

    /**
     * Add negotiation callback.
     *
     * @param callback the negotiation callback.
     */
    public static void addNegotiationCallback(FeatureNegotiationCallback callback) {
        // Null callbacks and ones already present (by equals) are ignored, so each fires at most
        // once per negotiation.
        if (callback != null && !negotiationCallbacks.contains(callback)) {
            negotiationCallbacks.add(callback);
        }
    }
}
