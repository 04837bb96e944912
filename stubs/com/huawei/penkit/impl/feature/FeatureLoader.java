// Stand-in for the pen kit's FeatureLoader: no recognition bundle ships with the stand-in engine.
package com.huawei.penkit.impl.feature;

import android.content.Context;

import com.huawei.stylus.penengine.feature.IFeature;

public final class FeatureLoader {
    private static final FeatureLoader INSTANCE = new FeatureLoader();

    private FeatureLoader() {
    }

    public static FeatureLoader getInstance() {
        return INSTANCE;
    }

    public static IFeature buildRecgBundleFeature(Context context) {
        return null;
    }
}
