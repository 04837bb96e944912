package com.huawei.hiclass.businessdelivery.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.renderscript.RSIllegalArgumentException;

import com.huawei.hiclass.businessdelivery.media.render.PreviewRender;
import com.huawei.hiclass.common.utils.Logger;

import java.nio.ByteBuffer;

/**
 * Capture Image Listener
 */
public class CaptureImageListener implements ImageReader.OnImageAvailableListener {
    /**
     * Turns each YUV_420_888 frame from the ImageReader into NV21 bytes and hands them to
     * PreviewRender.processFrame.
     */
    private static final String TAG = "CaptureImageListener";

    /**
     * Reused while the frame size stays the same; width * height * 3 / 2 bytes.
     */
    private byte[] nv21Data;

    private int frameWidth;

    private int frameHeight;

    private ImageBuffer imageBuffer;

    private PreviewRender frameListener;

    private Image imageData;

    public CaptureImageListener(PreviewRender previewRender) {
        frameListener = previewRender;
    }

    /**
     * Holds the image data while it is converted to NV21
     */
    private static class ImageBuffer {
        byte[] uPlane;

        byte[] vPlane;

        byte[] data;

        int position;

        int width;

        int height;

        ImageBuffer(int width, int height) {
            // YUV_420_888 has 12 bits per pixel, so 640x480 gives 460800 bytes. Each chroma plane
            // holds a quarter of the pixels: 76800 bytes.
            data = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888)
                    / Byte.SIZE];
            position = 0;
            uPlane = new byte[width * height / 4];
            vPlane = new byte[width * height / 4];
            this.width = width;
            this.height = height;
        }

        /**
         * position is the next write offset into data.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Drops the NV21 buffer so that it is allocated again for the next frame
     */
    public void reset() {
        nv21Data = null;
    }

    private void dispatchImage(Image image, int width, int height) {
        // Buffers of the Y plane and the V plane
        ByteBuffer yVu = image.getPlanes()[0].getBuffer();
        ByteBuffer yUv = image.getPlanes()[2].getBuffer();

        int yRemaining = yVu.remaining();
        int yUvRemaining = yUv.remaining();

        // If the V plane interleaves V and U (pixel stride 2) and the buffer can hold both planes,
        // the Y data followed by the V plane data is passed on as NV21
        if (nv21Data != null && nv21Data.length >= yRemaining
                && nv21Data.length >= yRemaining + yUvRemaining
                && image.getPlanes()[2].getPixelStride() == 2) {
            yVu.get(nv21Data, 0, yRemaining);
            yUv.get(nv21Data, yRemaining, yUvRemaining);

            // Pass data to the preview renderer
            frameListener.processFrame(nv21Data, width, height);
        } else {
            // Otherwise rebuild the NV21 data plane by plane
            byte[] data = convertToBytes(image);
            frameListener.processFrame(data, width, height);
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        try {
            // Get the image data of this frame
            imageData = imageReader.acquireLatestImage();
            // Null when no new image is queued; finally still runs.
            if (imageData == null) {
                return;
            }

            int imageWidth = imageData.getWidth();
            int imageHeight = imageData.getHeight();

            // Initialize data
            if (nv21Data == null || frameWidth != imageWidth || frameHeight != imageHeight) {
                Logger.debug(TAG, "Image size changed, need to init the nv21 array again. "
                        + "New width is {0}, height is {1}", imageWidth, imageHeight);

                // NV21 uses one and a half bytes per pixel
                nv21Data = new byte[imageWidth * imageHeight * 3 / 2];
                frameWidth = imageWidth;
                frameHeight = imageHeight;
            }

            // Pass the image data to the preview renderer
            dispatchImage(imageData, imageWidth, imageHeight);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "Drop the frame because of timeout");
        } catch (RSIllegalArgumentException exception) {
            Logger.error(TAG, "Invalid frame size. discard this frame");
        } finally {
            // Closing hands the image back to the ImageReader, which can hold only a limited
            // number. It runs on every path, including dropped frames.
            if (imageData != null) {
                imageData.close();
            }
        }
    }

    /**
     * Returns the shared imageBuffer.data, so the array is overwritten by the next frame that
     * takes this path.
     */
    private byte[] convertToBytes(Image image) {
        Image.Plane[] planes = image.getPlanes();
        Rect cropRect = image.getCropRect();
        if (cropRect != null) {
            Logger.debug(TAG, "getBytesFromImageAsType,top: {0}, left: {1}, bottom: {2}, right: {3}",
                    cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
        }

        int width = image.getWidth();
        int height = image.getHeight();
        if (imageBuffer == null || imageBuffer.getHeight() != height
                || imageBuffer.getWidth() != width) {
            Logger.info(TAG,
                "clipBytesFromSourceImage, new image data, height:{0}, width:{1}", height, width);
            imageBuffer = new ImageBuffer(width, height);
        }
        // The Y data starts at offset 0 for every frame.
        imageBuffer.setPosition(0);

        // The planes may have row padding and pixel strides, so each plane is copied separately
        for (int i = 0; i < planes.length; i++) {
            copyPlane(planes[i], width, height, imageBuffer, i);
        }

        // Interleave the V and U samples after the Y data
        for (int i = 0; i < imageBuffer.vPlane.length; i++) {
            // Each V sample is written before its U sample, giving the VU order of NV21.
            imageBuffer.data[imageBuffer.position++] = imageBuffer.vPlane[i];
            imageBuffer.data[imageBuffer.position++] = imageBuffer.uPlane[i];
        }

        return imageBuffer.data;
    }

    /**
     * Plane index 0 is Y, 1 is U, 2 is V. The whole buffer is read into a new array on every call.
     */
    private void copyPlane(Image.Plane plane, int width, int height, ImageBuffer data, int index) {
        int pixelStride = plane.getPixelStride();
        int rowStride = plane.getRowStride();
        ByteBuffer buffer = plane.getBuffer();

        byte[] bytes = new byte[buffer.capacity()];
        buffer.get(bytes);

        int position = 0;
        if (index == 0) {
            int sourcePosition = 0;
            // Copy the Y plane row by row, skipping the row padding
            for (int i = 0; i < height; i++) {
                System.arraycopy(bytes, sourcePosition, data.data, data.position, width);
                // Moving by rowStride skips row padding: width 640 with rowStride 704 skips 64
                // bytes per row.
                sourcePosition += rowStride;
                data.position += width;
            }
        } else if (index == 1) { // Process uPlane
            int sourcePosition = 0;

            // Copies the U plane at pixel intervals
            for (int i = 0; i < height / 2; i++) {
                for (int j = 0; j < width / 2; j++) {
                    data.uPlane[position++] = bytes[sourcePosition];
                    sourcePosition += pixelStride;
                }
                // At stride 2, width / 2 samples advance width bytes; at stride 1 they advance
                // width / 2. The remainder of rowStride reaches the next row. Other strides add
                // nothing.
                if (pixelStride == 2) {
                    sourcePosition += rowStride - width;
                } else if (pixelStride == 1) {
                    sourcePosition += rowStride - width / 2;
                } else {
                    Logger.warn(TAG, "Not know pixels stride.");
                }
            }
        } else if (index == 2) { // Process vPlane
            int sourcePosition = 0;

            // Copies the V plane at pixel intervals
            for (int i = 0; i < height / 2; i++) {
                for (int j = 0; j < width / 2; j++) {
                    data.vPlane[position++] = bytes[sourcePosition];
                    sourcePosition += pixelStride;
                }
                if (pixelStride == 2) {
                    sourcePosition += rowStride - width;
                } else if (pixelStride == 1) {
                    sourcePosition += rowStride - width / 2;
                } else {
                    Logger.warn(TAG, "Not know pixels stride.");
                }
            }
        } else {
            Logger.warn(TAG, "Not know plane index.");
        }
    }
}
