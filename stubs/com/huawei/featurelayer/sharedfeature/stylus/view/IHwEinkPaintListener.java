// Stand-in for the stylus SDK's IHwEinkPaintListener (e-ink paint callbacks).
package com.huawei.featurelayer.sharedfeature.stylus.view;

public interface IHwEinkPaintListener {
    void onStepChanged(int step);
}
