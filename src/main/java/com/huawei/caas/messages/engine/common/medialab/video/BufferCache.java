package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.util.Pair;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Output buffers of a codec waiting to be handled, first in first out: the buffer index with its
 * info.
 */
public class BufferCache {
    private final Queue<Pair<Integer, MediaCodec.BufferInfo>> mBuffers = new ArrayDeque<>();

    public synchronized void clear() {
        mBuffers.clear();
    }

    public synchronized Pair<Integer, MediaCodec.BufferInfo> poll() {
        return mBuffers.poll();
    }

    public synchronized void add(int index, BufferInfo info) {
        mBuffers.add(Pair.create(index, info));
    }
}
