/*
 * Converts NV21 frames to RGBA with the RenderScript YUV-to-RGB intrinsic. The constructor creates
 * the RenderScript context and the intrinsic. allocInOut rebuilds the input and output allocations
 * only when the frame size changes, then copies the frame in and runs the conversion. The two
 * public methods copy the result either into a caller's byte array or into a new ARGB_8888 Bitmap.
 */
package com.huawei.mediacapture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

public class Nv21toBitmap {
    private static final String TAG = "Media_capture:" + Nv21toBitmap.class.getSimpleName();

    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Type.Builder yuvType;
    private Type.Builder rgbaType;
    private Allocation in;
    private Allocation out;
    private int currentWidth;
    private int currentHeight;

    public Nv21toBitmap(Context context) {
        this.rs = RenderScript.create(context);
        if (this.rs != null) {
            this.yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        }
    }

    private void allocInOut(byte[] nv21, int width, int height) {
        // Reallocation depends only on width and height; the input allocation takes its length
        // from nv21.length at that moment and is reused for later frames of the same size.
        if (yuvType == null || currentWidth != width || currentHeight != height) {
            Log.i(TAG, "Capture size changed, init the out again.");
            yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            currentWidth = width;
            currentHeight = height;
        }
        in.copyFrom(nv21);
        // The input is bound before forEach, which writes the converted pixels into out.
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
    }

    public void nv21ToArgb(byte[] nv21, int width, int height, byte[] output) {
        // If the context or intrinsic could not be created, nothing is converted and output is
        // left as it was.
        if (rs == null || yuvToRgbIntrinsic == null) {
            Log.e(TAG, "rs or yuvToRgbIntrinsic is null.");
            return;
        }
        allocInOut(nv21, width, height);
        // output must hold four bytes per pixel, that is width * height * 4 bytes.
        out.copyTo(output);
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        if (rs == null || yuvToRgbIntrinsic == null) {
            Log.e(TAG, "rs or yuvToRgbIntrinsic is null.");
            return null;
        }

        allocInOut(nv21, width, height);
        // Allocates a new Bitmap on each call; the shared output allocation is only copied into
        // it.
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        return bmpout;
    }
}
