// Stand-in for the stylus SDK's IHwStylusView feature interface.
package com.huawei.featurelayer.sharedfeature.stylus.view;

public interface IHwStylusView {
}
