/*
 * Rotates YUV frames by 90 or 270 degrees for the RIGHT and LEFT orientations, and reports the
 * frame size after rotation. The frames hold a full-size luma plane followed by an interleaved
 * chroma plane of half that size. A single output buffer is kept and reused while the frame size
 * stays the same, and release drops it. DEFAULT, or any other value, returns the input array
 * unchanged.
 */
package com.huawei.hiclass.businessdelivery.media.render;

import android.util.Size;

import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * Define calculator used to rotate frame
 *
 */
class RenderRotateCalculatorImpl implements RenderRotateCalculator {

    private static final String TAG = "RenderRotateCalculatorImpl";

    /**
     * Reused output buffer. Each rotation returns this same array, so a result is overwritten by
     * the next call.
     */
    private byte[] rotatedbytes;

    /**
     * Clockwise rotation. Each source column, read from the bottom row up, becomes one output row.
     * For a 4x2 frame the luma output starts with data[4], data[0].
     */
    private byte[] rotateYuv90(byte[] data, int width, int height) {
        Logger.debug(TAG, "rotateYUV420Degree90");
        int wh = width * height;
        int length = wh * 3 / 2;
        int pos = 0;

        if (rotatedbytes == null || rotatedbytes.length != length) {
            rotatedbytes = new byte[length];
        }
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                rotatedbytes[pos++] = data[y * width + x];
            }
        }
        pos = length - 1;
        // Chroma is written backwards from the end of the buffer. Each step takes the pair at
        // columns x and x-1 of one chroma row, so the width is read two bytes at a time.
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                rotatedbytes[pos--] = data[wh + y * width + x];
                rotatedbytes[pos--] = data[wh + y * width + (x - 1)];
            }
        }
        return rotatedbytes;
    }

    @Override
    public byte[] rotateFrame(byte[] data, int width, int height, RenderOrientation renderOrientation) {
        byte[] rotatedData;
        if (renderOrientation == RenderOrientation.RIGHT) {
            Logger.debug(TAG, "calculate " + "RenderOrientation.RIGHT");
            rotatedData = rotateYuv90(data, width, height);
        } else if (renderOrientation == RenderOrientation.LEFT) {
            Logger.debug(TAG, "calculate " + "RenderOrientation.LEFT");
            rotatedData = rotateYuv270(data, width, height);
        } else {
            Logger.debug(TAG, "calculate " + "RenderOrientation.DEFAULT");
            rotatedData = data;
        }
        return rotatedData;
    }

    @Override
    public void release() {
        Logger.debug(TAG, "release");
        rotatedbytes = null;
    }

    /**
     * Counterclockwise rotation. Source columns are read from right to left, each from the top row
     * down. For a 4x2 frame the luma output starts with data[3], data[7].
     */
    private byte[] rotateYuv270(byte[] data, int width, int height) {
        Logger.debug(TAG, "rotateYUV420Degree270");
        byte[] src = data;
        int halfHeight = height >> 1;
        int wh = width * height;
        byte[] dst;
        int pos = 0;

        if (rotatedbytes == null || rotatedbytes.length != wh) {
            rotatedbytes = new byte[wh * 3 >> 1];
        }
        dst = rotatedbytes;

        int x = width - 1;
        for (int col = x; col >= 0; col--) {
            for (int y = 0; y < height; y++) {
                dst[pos++] = src[width * y + col];
            }
        }
        // interleaved chroma plane follows the luma plane
        for (; x > 0; x = x - 2) {
            // Each chroma row yields the pair at columns x-1 and x, in that order, right after the
            // luma bytes.
            for (int y = 0; y < halfHeight; y++) {
                int index = width * y + wh + x;
                dst[pos++] = src[index - 1];
                dst[pos++] = src[index];
            }
        }
        return dst;
    }


    @Override
    public Optional<Size> calculateRotateSize(int width, int height, RenderOrientation renderOrientation) {
        int x = width;
        int y = height;
        // Only a 90 or 270-degree rotation swaps width and height. The result is never empty.
        if (renderOrientation == RenderOrientation.LEFT || renderOrientation == RenderOrientation.RIGHT) {
            // rotate 90 and 270 ,change size into height and width
            Logger.debug(TAG, "calculateRotateSize size changed.");
            x = height;
            y = width;
        } else {
            Logger.debug(TAG, "calculateRotateSize size not change.");
        }
        return Optional.of(new Size(x, y));
    }
}
