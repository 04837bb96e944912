package com.huawei.caas.login;

import android.os.Bundle;

/**
 * Result of a remote device state sync: "result" (1 synced, 2 refused by the remote side, 0
 * failed here), "error_code" and "error_desc".
 */
public interface ISyncDeviceStateCallback {
    void onDeviceStateSynced(Bundle rspInfo);
}
