/*
 * Pools reusable frame buffers, each holding a data array of four bytes per pixel and an alpha
 * array of one byte per pixel, sized from the dimensions last passed to init. init empties the
 * pool and sets width, height and the expected data size. obtain pops a pooled buffer or allocates
 * a new one, and recycle pushes a buffer back onto a singly linked free list. The list head, its
 * count and the dimensions are static and shared by all buffers, and every change to the list
 * happens under SPOOL_SYNC.
 */
package com.huawei.mediacapture.util;

import android.util.Log;

public class ArgbBuffer {
    private static final String TAG = "Media_capture:" + ArgbBuffer.class.getSimpleName();

    /**
     * Once the list holds this many buffers, recycle adds no more and the extra buffers are left
     * to garbage collection.
     */
    private static final int MAX_POOL_SIZE = 7;
    /**
     * Bytes per pixel in the data array; for example, 640x480 gives bufferSize 1,228,800.
     */
    private static final int ARGB_BUFFER_SIZE = 4;
    private static final Object SPOOL_SYNC = new Object();

    public static final int MAX_DELAYTIME = 15;

    private static int bufferSize;
    private static int sWidth;
    private static int sHeight;
    private static int sPoolSize = 0;
    private static ArgbBuffer sPool;

    private ArgbBuffer next;

    private int mWidth;
    private int mHeight;

    private long timeStamp;
    private byte[] obj;
    private byte[] alphaData;

    /**
     * Width and height are copied from the static values at construction, so this buffer keeps
     * them even if init later changes the dimensions.
     */
    public ArgbBuffer(int dataSize) {
        obj = new byte[dataSize];
        alphaData = new byte[sWidth * sHeight];
        timeStamp = System.currentTimeMillis();

        mWidth = sWidth;
        mHeight = sHeight;
    }

    public static void init (int width, int height) {
        Log.i(TAG,"init, width " + width + ", height" + height);
        // Empties the old pool first, so buffers sized for earlier dimensions are not handed out
        // again.
        unInit();
        synchronized (SPOOL_SYNC) {
            sWidth = width;
            sHeight = height;
            bufferSize = sWidth * sHeight * ARGB_BUFFER_SIZE;
            sPoolSize = 0;
            sPool = null;
        }
    }

    public static ArgbBuffer obtain () {
        synchronized (SPOOL_SYNC) {
            if (sPool != null) {
                ArgbBuffer buffer = sPool;
                sPool = buffer.next;
                buffer.next = null;
                sPoolSize--;
                return buffer;
            }
        }
        // Allocation happens outside the lock; while the pool is empty, each call creates a fresh
        // buffer.
        return new ArgbBuffer(bufferSize);
    }

    public static void unInit () {
        synchronized (SPOOL_SYNC) {
            ArgbBuffer buffer = sPool;
            while (buffer != null) {
                ArgbBuffer next = buffer.next;
                buffer.next = null;
                buffer = next;
            }
            sPool = null;
            sPoolSize = 0;
        }
    }

    public byte[] getAlphaData() {
        return alphaData;
    }

    public byte[] getData() {
        return obj;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void recycle () {
        // A data array whose length differs from the current size is dropped instead of pooled;
        // this happens after init changes the dimensions or after setData installs another array.
        if (obj.length != bufferSize) {
            return;
        }
        synchronized (SPOOL_SYNC) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Replacing the array with one of another length makes a later recycle skip pooling this
     * buffer.
     */
    public void setData(byte[] obj) {
        this.obj = obj;
    }

    public void updateTimeStamp() {
        timeStamp = System.currentTimeMillis();
    }
}
