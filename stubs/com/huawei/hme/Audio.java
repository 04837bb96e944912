// Stand-in for the native audio engine's Java side (com.huawei.hme.Audio): keeps what it is given, drives no device.
package com.huawei.hme;

import android.content.Context;

public final class Audio {
    private static Context sContext;
    private static int sAudioHostType;

    private Audio() {
    }

    public static void onCreate(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void setAudioHostType(int audioHostType) {
        sAudioHostType = audioHostType;
    }
}
