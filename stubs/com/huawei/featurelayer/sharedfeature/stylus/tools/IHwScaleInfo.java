// Stand-in for the stylus SDK's IHwScaleInfo (scale of the pen view).
package com.huawei.featurelayer.sharedfeature.stylus.tools;

public interface IHwScaleInfo {
}
