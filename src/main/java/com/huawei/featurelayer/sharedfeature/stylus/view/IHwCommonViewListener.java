/*
 * Listener set through setCommonViewListener for load, step-change and engine-init events.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

public interface IHwCommonViewListener {
    void onLoaded();

    void onStepChanged(int step);

    void onEngineInit();
}
