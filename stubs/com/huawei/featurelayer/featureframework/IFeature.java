// Stand-in for the feature framework's IFeature: marker of a feature object loaded from a runtime package.
package com.huawei.featurelayer.featureframework;

public interface IFeature {
}
