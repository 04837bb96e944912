package com.huawei.caas.optnet;

import android.os.Bundle;

/**
 * Told when the networks a call may use change.
 */
public interface INetChangeListener {
    void onNetChanged(int type, Bundle bundle);
}
