// Stand-in for the feature framework's FeatureLoader: no runtime feature package is installed here.
package com.huawei.featurelayer.featureframework;

public final class FeatureLoader {
    private FeatureLoader() {
    }

    /** Loads the named feature from the runtime package; none is installed, so there is none. */
    public static IFeature loadFeature(String packageName, String featureName) {
        return null;
    }
}
