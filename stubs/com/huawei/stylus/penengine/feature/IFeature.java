// Stand-in for the pen engine's IFeature: marker of a pen engine feature bundle.
package com.huawei.stylus.penengine.feature;

public interface IFeature {
}
