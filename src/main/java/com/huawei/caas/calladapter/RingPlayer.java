/*
 * Plays the incoming ring by mapping the tone type through a one-entry table to a resource name
 * and resolving it with getResId. Playback starts with true as the last argument, the same flag
 * slot TonePlayer fills with isLoop.
 */
package com.huawei.caas.calladapter;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * For player ring
 */
public class RingPlayer extends BasePlayer {
    private static final String TAG = RingPlayer.class.getSimpleName();

    /**
     * Default ring
     */
    public static final int DEFAULT_RING = 0;

    private static final HashMap<Integer, String> RING_FILE_IDS = new HashMap<Integer, String>() {
        {
            put(DEFAULT_RING, "bounce");
        }
    };

    public RingPlayer() {
        super();
    }

    @Override
    public void startTone(Context context, int toneType, OnCompletionListener listener) throws IOException {
        // Only DEFAULT_RING is mapped; any other type is logged and ignored, and a resource id of
        // 0 is skipped silently.
        if (RING_FILE_IDS.containsKey(toneType)) {
            int resId = getResId(context, RING_FILE_IDS.get(toneType));
            if (resId != 0) {
                startTone(context, resId, listener, true);
            }
        } else {
            HwLogUtil.d(TAG, "toneType is not in ids. Skip startTone");
        }
    }
}
