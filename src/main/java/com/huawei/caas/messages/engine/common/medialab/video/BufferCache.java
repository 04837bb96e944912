package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.util.Pair;

public class BufferCache {
    public void clear() {
    }

    public Pair<Integer, MediaCodec.BufferInfo> poll() {
        return null;
    }

    public void add(int arg0, BufferInfo arg1) {
    }
}
