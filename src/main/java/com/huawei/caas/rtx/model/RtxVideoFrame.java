/*
 * Holds one video frame for the media engine in final fields that the constructor sets once and
 * the getters read back. The class has no setters, so no field of a frame is reassigned after it
 * is built.
 */
package com.huawei.caas.rtx.model;

/**
 * One captured video frame handed to the media engine: image bytes or a texture, with its size,
 * format, time stamp and rotation.
 */
public class RtxVideoFrame {
    private final short imgFromat;

    private final int uiWidth;

    private final int uiHeight;

    /**
     * Keeps the caller's own array rather than a copy, so later writes to that buffer show through
     * getImageData.
     */
    private final byte[] imageData;

    /**
     * Kept apart from the array; nothing here checks it against imageData.length.
     */
    private final int dataLen;

    private final int captureId;

    private final int uiTextureId;

    private final int uiRotateAngle;

    /**
     * Takes the values in field order and stores them without any check.
     */
    public RtxVideoFrame(short imgFromat, int uiWidth, int uiHeight, byte[] imageData, int dataLen, int captureId,
            int uiTextureId, int uiRotateAngle) {
        this.imgFromat = imgFromat;
        this.uiWidth = uiWidth;
        this.uiHeight = uiHeight;
        this.imageData = imageData;
        this.dataLen = dataLen;
        this.captureId = captureId;
        this.uiTextureId = uiTextureId;
        this.uiRotateAngle = uiRotateAngle;
    }

    public short getImgFromat() {
        return imgFromat;
    }

    public int getUiWidth() {
        return uiWidth;
    }

    public int getUiHeight() {
        return uiHeight;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getDataLen() {
        return dataLen;
    }

    public int getCaptureId() {
        return captureId;
    }

    public int getUiTextureId() {
        return uiTextureId;
    }

    public int getUiRotateAngle() {
        return uiRotateAngle;
    }
}
