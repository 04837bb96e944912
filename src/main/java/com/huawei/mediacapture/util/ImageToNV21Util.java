/*
 * Copies a three-plane YUV Image into a caller-supplied NV21 array: the Y rows first, then chroma
 * bytes alternating V and U. getNv21DataFromImage checks the input and compares the Y row stride
 * with the width. An equal stride takes the bulk-copy path, a larger stride takes the row-by-row
 * path built from fillYPlaneData and fillUvPlaneData, and a smaller stride is rejected. Writes are
 * checked against nv21.length, failures return false, and on the padded path a failure also logs
 * each plane's layout.
 */
package com.huawei.mediacapture.util;

import android.media.Image;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public class ImageToNV21Util {
    private static final String TAG = "Media_capture:" + ImageToNV21Util.class.getSimpleName();

    private static final int TARGET_PLANES_NUM = 3;
    private static final int INVALID_POS = -1;
    /**
     * NV21 stores V then U for each chroma pair, so each plane's samples land in every second
     * byte.
     */
    private static final int FILL_INTERVAL = 2;

    private ImageToNV21Util() {
    }

    private static void dumpPlaneInfo(Image image, int width, int height, byte[] nv21) {
        Image.Plane[] planes = image.getPlanes();
        Log.i(TAG,String.format(Locale.ROOT,"nv21 length: %d, weight:%d, height:%d",
                nv21.length, width, height));
        for (int i = 0; i < planes.length; i++) {
            Image.Plane plane = planes[i];
            ByteBuffer planeBuffer = plane.getBuffer();
            String info = String.format(Locale.ROOT,"plane%d, remaining:%d, rowStride:%d, pixelStride:%d",
                    i, planeBuffer.remaining(), plane.getRowStride(), plane.getPixelStride());
            Log.i(TAG, info);
        }
    }

    /**
     * Walks one chroma plane with a step of pixelStride and writes each sample into every second
     * NV21 byte, starting at offsetNv21. It returns false as soon as the target offset passes the
     * array's end.
     */
    private static boolean fillUvPlaneData(Image.Plane plane, int offsetNv21, int dataWidth, byte[] nv21) {
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        ByteBuffer buffer = plane.getBuffer();
        int bufLength = buffer.remaining();
        int padding = rowStride - dataWidth;
        int index = 0;
        while (index < bufLength) {
            if (offsetNv21 >= nv21.length) {
                Log.e(TAG, "fillUvPlaneData error, nv21.length:" + nv21.length + " nv21Pos:" + offsetNv21);
                return false;
            }
            nv21[offsetNv21] = buffer.get(index);
            index += pixelStride;
            offsetNv21 += FILL_INTERVAL;
            // When the column within the row reaches dataWidth, the index skips the row padding.
            // For example, with rowStride 16, dataWidth 12 and pixelStride 2, index 12 gives 12 %
            // 16 = 12, so it jumps by 4 to 16, the next row's start.
            if ((index % rowStride) >= dataWidth) {
                index += padding;
            }
        }

        return true;
    }

    /**
     * Copies dataHeight rows of dataWidth bytes, advancing the source by rowStride so that row
     * padding is left out. Returns the NV21 offset where chroma begins (307200 for 640x480), or
     * INVALID_POS if the array is full before a row starts.
     */
    private static int fillYPlaneData(Image.Plane plane, int dataWidth, int dataHeight, byte[] nv21) {
        int bufSrcPos = 0;
        int nv21Pos = 0;
        int rowStride = plane.getRowStride();
        ByteBuffer sBuffer = plane.getBuffer();
        for (int i = 0; i < dataHeight; i++) {
            if (nv21Pos >= nv21.length) {
                Log.e(TAG, "fillYPlaneData error, nv21.length:" + nv21.length + " nv21Pos:" + nv21Pos);
                return INVALID_POS;
            }

            ((Buffer) sBuffer).position(bufSrcPos);
            // The source position was set to this row's start just before, so the bulk read begins
            // at bufSrcPos.
            sBuffer.get(nv21, nv21Pos, dataWidth);
            bufSrcPos += rowStride;
            nv21Pos += dataWidth;
        }
        return nv21Pos;
    }

    /**
     * Fast path for unpadded rows. The Y buffer is copied as it is, and so is an interleaved V
     * buffer (pixel stride 2); planar V and U samples are interleaved one by one.
     */
    private static boolean getNv21Data(Image image, byte[] nv21) {
        // Plane 0 is Y, plane 1 is U and plane 2 is V.
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
        int ySize = yBuffer.remaining();
        int uvSize = vBuffer.remaining();
        // The whole Y plane and the V buffer must both fit, or nothing is copied.
        if (nv21.length >= ySize && nv21.length >= ySize + uvSize) {
            yBuffer.get(nv21, 0, ySize);
            if (image.getPlanes()[2].getPixelStride() == 1) {
                ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
                // For planar chroma, the loop writes V then U for each pair, and the second bound
                // stops writes past the array's end.
                for (int i = 0; i < uvSize && ySize + 2 * i + 1 < nv21.length; i++) {
                    nv21[ySize + 2 * i] = vBuffer.get(i);
                    nv21[ySize + 2 * i + 1] = uBuffer.get(i);
                }
                return true;
            }
            // With any pixel stride other than 1, the V buffer is copied as it is, its bytes taken
            // as already alternating V and U.
            vBuffer.get(nv21, ySize, uvSize);
            return true;
        }
        Log.e(TAG, "nv21 invalid, IndexOutOfBounds.");
        return false;
    }

    public static boolean getNv21DataFromImage(Image image, int dataWidth, int dataHeight, byte[] nv21) {
        if (image == null || nv21 == null || image.getPlanes() == null) {
            Log.e(TAG, "getNv21Data fail, invalid para.");
            return false;
        }
        if (image.getPlanes().length != TARGET_PLANES_NUM) {
            Log.e(TAG, "getNv21Data fail, planes num=" + image.getPlanes().length);
            return false;
        }
        int yRowStride = image.getPlanes()[0].getRowStride();
        // Extra bytes at the end of each Y row; for example, stride 1088 and width 1080 leave 8.
        int padding = yRowStride - dataWidth;
        if (padding == 0) {
            return getNv21Data(image, nv21);
        } else if (padding > 0) {
            // Row padding is skipped while copying; if the copy fails, the strides and buffer
            // sizes are logged.
            boolean found = getNv21DataWithoutPadding(image, dataWidth, dataHeight, nv21);
            if (!found){
                dumpPlaneInfo(image, dataWidth, dataHeight, nv21);
            }
            return found;
        } else {
            Log.e(TAG, "getNv21Data error, width=" + dataWidth + " yRowStride=" + yRowStride);
            return false;
        }
    }

    private static boolean getNv21DataWithoutPadding(Image image, int dataWidth, int dataHeight, byte[] nv21) {
        Image.Plane[] planes = image.getPlanes();
        // The Y rows go first, and the returned offset is where chroma starts.
        int offsetUv = fillYPlaneData(planes[0], dataWidth, dataHeight, nv21);
        if (offsetUv == INVALID_POS) {
            return false;
        }
        // U goes to the odd offsets and V, below, to the even ones, which gives NV21's V-first
        // order.
        if (!fillUvPlaneData(planes[1], offsetUv + 1, dataWidth, nv21)) {
            Log.e(TAG, "getNv21DataWithoutPadding error, uBuffer IndexOutOfBounds.");
            return false;
        }
        if (!fillUvPlaneData(planes[2], offsetUv, dataWidth, nv21)) {
            Log.e(TAG, "getNv21DataWithoutPadding error, vBuffer IndexOutOfBounds.");
            return false;
        }
        return true;
    }
}
