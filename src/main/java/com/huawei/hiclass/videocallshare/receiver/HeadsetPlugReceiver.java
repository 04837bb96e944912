/*
 * Turns wired-headset plug broadcasts and Bluetooth headset connection broadcasts into one
 * connected or disconnected boolean for a HomeStateCallback. The wired case reads the intent's
 * state extra. The Bluetooth case ignores the intent's extras and asks the default adapter for the
 * current headset profile state.
 */
package com.huawei.hiclass.videocallshare.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.hiclass.businessdelivery.observer.home.HomeStateCallback;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Listen to earphone and Bluetooth connection status
 *
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetPlugReceiver";
    private HomeStateCallback listener;

    /**
     * A null callback only logs a warning and leaves listener unset.
     */
    public HeadsetPlugReceiver(HomeStateCallback callback) {
        if (callback == null) {
            Logger.warn(TAG, "HeadsetPlugReceiver input is null");
            return;
        }
        listener = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "HeadsetPlugReceiver");
        if (intent == null) {
            Logger.error(TAG, "HeadsetPlugReceiver intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger.error(TAG, "HeadsetPlugReceiver action is null");
            return;
        }
        // Acts only when the state extra is present; state 1 reports true, and any other value,
        // such as 0, reports false.
        if (Intent.ACTION_HEADSET_PLUG.equals(action) && SafeUtil.hasSafeExtra(intent, "state")) {
            int state = SafeUtil.getSafeIntExtra(intent, "state", 0);
            Logger.debug(TAG, "headset state : {0}", state);
            if (state == 1) {
                listener.onStateChanged(true);
            } else {
                listener.onStateChanged(false);
            }
        }
        // The action strings differ, so at most one of the two branches runs for a broadcast.
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Logger.error(TAG, "HeadsetPlugReceiver adapter is null");
                return;
            }
            // ICE_CREAM_SANDWICH is API 14, the level at which getProfileConnectionState became
            // available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                Logger.debug(TAG, "bluetooth state : {0}", state);
                // Intermediate states such as CONNECTING or DISCONNECTING are reported as false.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    listener.onStateChanged(true);
                } else {
                    listener.onStateChanged(false);
                }
            }
        }
    }
}
