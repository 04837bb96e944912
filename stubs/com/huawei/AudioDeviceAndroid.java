// Stand-in for the native media engine's Android audio device (com.huawei.AudioDeviceAndroid): keeps the context and
// the audio route that the headset, SCO and Bluetooth broadcasts report; no audio device is driven.
package com.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioDeviceAndroid {
    private static volatile Context sContext;

    private volatile String mLastRouteAction;

    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                mLastRouteAction = intent.getAction();
            }
        }
    };

    public static void SetContext(Context context) {
        sContext = context;
    }
}
