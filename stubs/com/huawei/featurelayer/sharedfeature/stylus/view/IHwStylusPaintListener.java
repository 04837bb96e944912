// Stand-in for the stylus SDK's IHwStylusPaintListener: callbacks of the education paint view.
package com.huawei.featurelayer.sharedfeature.stylus.view;

public interface IHwStylusPaintListener {
    void onEngineInit();

    void onLoaded();

    void onSendEvent(byte[] eventBytes);

    void onStepChanged(int stepCount);
}
