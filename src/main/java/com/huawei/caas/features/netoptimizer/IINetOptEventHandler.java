package com.huawei.caas.features.netoptimizer;

import android.os.Bundle;

/**
 * Receives the call events that network optimisation reacts to, with the call's details.
 */
public interface IINetOptEventHandler {
    void onServiceEventChange(int eventMsg, Bundle bundle);
}
