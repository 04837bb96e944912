/*
 * Plays a ring-back tone by looking up the tone type in a one-entry map of raw resource names. The
 * BasePlayer helper resolves that name to a resource id, and the tone starts with true as the last
 * argument, the slot where TonePlayer passes its isLoop flag.
 */
package com.huawei.caas.calladapter;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * for player ring tone
 */
public class RingBackPlayer extends BasePlayer {
    private static final String TAG = RingBackPlayer.class.getSimpleName();

    /**
     * Default ring
     */
    public static final int DEFAULT_RING_BACK = 0;

    private static final HashMap<Integer, String> RING_BACK_FILE_IDS = new HashMap<Integer, String>() {
        {
            put(DEFAULT_RING_BACK, "bounce");
        }
    };

    public RingBackPlayer() {
        super();
    }

    @Override
    public void startTone(Context context, int toneType, BasePlayer.OnCompletionListener listener) throws IOException {
        // Unknown tone types are logged and skipped. A name that resolves to 0 is skipped without
        // any log, so nothing plays and the listener is never handed on.
        if (RING_BACK_FILE_IDS.containsKey(toneType)) {
            int resId = getResId(context, RING_BACK_FILE_IDS.get(toneType));
            if (resId != 0) {
                startTone(context, resId, listener, true);
            }
        } else {
            HwLogUtil.d(TAG, "toneType is not in ids. Skip startTone");
        }
    }
}
