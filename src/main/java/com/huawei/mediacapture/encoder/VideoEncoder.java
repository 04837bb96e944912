package com.huawei.mediacapture.encoder;

import android.util.Log;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.RotationUtil;

public class VideoEncoder {
    private static final String TAG = "Media_capture:" + VideoEncoder.class.getSimpleName();
    private byte[] dstYuv;
    /**
     * Guards lazy creation of the single shared instance.
     */
    private static final Object OB_LOCK = new Object();
    private static VideoEncoder videoEncoder;
    private int width = 0;
    private int height = 0;
    private byte[] rotateData = null;
    /**
     * Format codes passed as the first argument of HwCallApi.captureInputData.
     */
    private static final short HME_V_IMAGE_NV21 = 0x69;
    private static final short HME_V_IMAGE_ARGB = 0xc8;
    private static final short HME_V_IMAGE_TEXTURE = 0x12d;
    /**
     * 180 degrees, in hex.
     */
    private static final int ROTATE_180 = 0xB4;
    /**
     * Texture frames log once every 300 calls.
     */
    private static final int LOG_PRINT_TIMES = 300;
    private int encodeNum;
    /**
     * Bytes per ARGB pixel.
     */
    private static final int ARGB_BUFFER_SIZE = 4;
    // Adjust the encoder on and off to check whether data can be sent or sent to the encoder.
    private volatile boolean isEncoderEnable = true;
    private RotationUtil rotationUtil = new RotationUtil();

    private VideoEncoder() {
    }

    public static VideoEncoder getInstance() {
        synchronized (OB_LOCK) {
            if (videoEncoder == null) {
                videoEncoder = new VideoEncoder();
                Log.i(TAG, "VideoEncoder init");
            }

            return videoEncoder;
        }
    }

    /**
     * Encode rgb.
     *
     * @param rgbBuffer the rgb buffer
     * @param width the width
     * @param height the height
     * @param rotation the rotation
     */
    public void encodeRgb(final ArgbBuffer rgbBuffer, final int width, final int height, final int rotation) {
        if (!isEncoderEnable) {
            return;
        }

        // Frames whose timestamp is more than 15 ms older than the current wall-clock time are
        // dropped. They are still recycled so the buffer is returned.
        if (System.currentTimeMillis() - rgbBuffer.getTimeStamp() > 15) { // 15: 15ms
            Log.i(TAG, "discard this frame.");
            rgbBuffer.recycle();
            return;
        }

        Log.i(TAG, "encodeRGB post to encode. rotation is " + rotation);
        Log.i(TAG, "encodeRGB: " + width + "x" + height);
        // argb size
        if (rotateData == null || rotateData.length != width * height * ARGB_BUFFER_SIZE) {
            rotateData = new byte[width * height * ARGB_BUFFER_SIZE];
        }
        HwCallApi.captureInputData(HME_V_IMAGE_ARGB, width, height, rgbBuffer.getData(),
            rgbBuffer.getData().length);
        // Recycled only after captureInputData has returned with the buffer's data.
        rgbBuffer.recycle();
    }

    /**
     * Encode texture.
     *
     * @param textureId the texture id
     * @param textureWidth the texture width
     * @param textureHeight the texture height
     * @param rotation the rotation
     * @throws MediaCaptureException the media capture exception
     */
    public void encodeTexture(final int textureId, final int textureWidth, final int textureHeight, final int rotation)
                            throws MediaCaptureException {
        if (!isEncoderEnable) {
            return;
        }

        // The counter resets at 300, so it never grows without bound.
        encodeNum++;
        if (encodeNum == LOG_PRINT_TIMES) {
            encodeNum = 0;
            Log.i(TAG, "encodeTexture: textureId: " + textureId + ", rotation: " + rotation);
        }
        // The check runs after the counter update, so a rejected call still counts toward the log
        // interval.
        if (textureId < 0) {
            throw new MediaCaptureException("textureId is unavailable.");
        }
        HwCallApi.captureInputData(HME_V_IMAGE_TEXTURE, textureId, textureWidth, textureHeight, rotation);
    }

    /**
     * Encode yuv.
     *
     * @param data the data
     * @param width the width
     * @param height the height
     * @param rotation the rotation
     * @throws MediaCaptureException the media capture exception
     */
    public void encodeYuv(final byte[] data, final int width, final int height, final int rotation) throws MediaCaptureException {
        if (!isEncoderEnable) {
            return;
        }

        if (width != this.width || height != this.height) {
            // NV21 uses 12 bits per pixel. For example, 1280x720 gives 1280*720*3/2 = 1,382,400
            // bytes. The buffer is reallocated only when the size changes.
            dstYuv = new byte[width * height * 3 / 2];
            this.width = width;
            this.height = height;
        }
        int rotateRet;
        // 0 and 180 degrees are passed through without rotating.
        if (rotation == 0 || rotation == ROTATE_180) {
            rotateRet = 0;
        } else {
            rotateRet = rotationUtil.rotateYuv(data, dstYuv, width, height, rotation);
        }

        if (rotateRet == 0) {
            if (rotation == 0 || rotation == ROTATE_180) {
                HwCallApi.captureInputData(HME_V_IMAGE_NV21, width, height, data, data.length);
            } else {
                HwCallApi.captureInputData(HME_V_IMAGE_NV21, height, width, dstYuv, dstYuv.length);
            }
        } else {
            // Any non-zero result from rotateYuv is reported as an exception, and nothing is sent.
            Log.e(TAG, "The rotation is invalid.");
            throw new MediaCaptureException("The rotation is invalid.");
        }
    }

    /**
     * Sets the encoder enable.
     *
     * @param isEnable the new encoder enable
     */
    public void setEncoderEnable(final boolean isEnable) {
        Log.i(TAG, "setEncoderEnable " + isEnable);
        // Volatile, so the check at the top of each encode method sees changes made from other
        // threads.
        isEncoderEnable = isEnable;
    }

}
