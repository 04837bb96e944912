/*
 * Describes one zoom step for both a video view and a writing view: one shared scale, separate x/y
 * translations for each view, both view sizes and a zoom mode. The get*MatrixValue methods build
 * nine-element arrays in Android Matrix order from these fields, and the set*ZoomMatrix methods
 * read the same slots back. A matrix therefore round-trips only through its scale and translation.
 */
package com.huawei.hiclass.classroom.wbds.zoom;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 缩放指令
 */
@NotObfuscationPointCut
public class ZoomCommand {
    /**
     * Length of an Android Matrix value array, laid out row by row: scale x, skew x, translate x,
     * skew y, scale y, translate y, then three perspective values.
     */
    private static final int MATRIX_LEN = 9;

    /**
     * Stays null when built with the no-argument constructor until setZoomMode is called.
     */
    private ZoomMode mZoomMode;

    /**
     * 视频宽度
     */
    private float mVideoWidth;

    /**
     * 视频高度
     */
    private float mVideoHeight;

    /**
     * 屏幕宽度
     */
    private float mWritingWidth;

    /**
     * 屏幕高度
     */
    private float mWritingHeight;

    /**
     * 缩放系数
     */
    private float mScale;

    /**
     * 视频偏移
     */
    private float mVideoTx;

    /**
     * 视频偏移
     */
    private float mVideoTy;

    /**
     * 屏幕偏移
     */
    private float mWritingTx;

    /**
     * 屏幕偏移
     */
    private float mWritingTy;

    public enum ZoomMode {
        /**
         * 视频缩放
         */
        VIDEO_ZOOM,
        /**
         * 混合缩放
         */
        MIXED_ZOOM
    }

    /**
     * Leaves every number at 0 and the mode null; the setters fill them in.
     */
    public ZoomCommand() {
    }

    /**
     * 以指定缩放模式创建指令
     *
     * @param zoomMode 缩放模式
     */
    public ZoomCommand(ZoomMode zoomMode) {
        this.mZoomMode = zoomMode;
    }

    /**
     * 获取缩放系数
     *
     * @return 缩放系数
     */
    public float getScale() {
        return mScale;
    }

    /**
     * 获取视频高度
     *
     * @return 视频高度
     */
    public float getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * 获取视频缩放时矩阵的数值
     *
     * @return 视频缩放时矩阵的数值
     */
    public float[] getVideoMatrixValue() {
        // Uniform scale on both axes, with no skew and no perspective. For example, scale 2 and
        // translation 100, 50 give [2, 0, 100, 0, 2, 50, 0, 0, 1].
        float[] values = new float[MATRIX_LEN];
        values[0] = mScale;
        values[1] = 0f;
        values[2] = mVideoTx;
        values[3] = 0f;
        values[4] = mScale;
        values[5] = mVideoTy;
        values[6] = 0f;
        values[7] = 0f;
        values[8] = 1f;
        return values;
    }

    /**
     * 获取视频偏移
     *
     * @return 视频偏移
     */
    public float getVideoTx() {
        return mVideoTx;
    }

    /**
     * 获取视频偏移
     *
     * @return 视频偏移
     */
    public float getVideoTy() {
        return mVideoTy;
    }

    /**
     * 获取视频宽度
     *
     * @return 视频宽度
     */
    public float getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public float getWritingHeight() {
        return mWritingHeight;
    }

    /**
     * 获取书写缩放时矩阵的数值
     *
     * @return 书写缩放时矩阵的数值
     */
    public float[] getWritingMatrixValue() {
        // Same layout and the same scale as the video matrix, but with the writing view's
        // translation.
        float[] values = new float[MATRIX_LEN];
        values[0] = mScale;
        values[1] = 0f;
        values[2] = mWritingTx;
        values[3] = 0f;
        values[4] = mScale;
        values[5] = mWritingTy;
        values[6] = 0f;
        values[7] = 0f;
        values[8] = 1f;
        return values;
    }

    /**
     * 获取屏幕偏移
     *
     * @return 屏幕偏移
     */
    public float getWritingTx() {
        return mWritingTx;
    }

    /**
     * 获取屏幕偏移
     *
     * @return 屏幕偏移
     */
    public float getWritingTy() {
        return mWritingTy;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public float getWritingWidth() {
        return mWritingWidth;
    }

    /**
     * 获取缩放模式
     *
     * @return 缩放模式
     */
    public ZoomMode getZoomMode() {
        return mZoomMode;
    }

    /**
     * 设置缩放系数
     *
     * @param scale 缩放系数
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * 设置视频高度
     *
     * @param videoHeight 视频高度
     */
    public void setVideoHeight(float videoHeight) {
        this.mVideoHeight = videoHeight;
    }

    /**
     * 设置视频偏移
     *
     * @param videoTx 视频偏移
     */
    public void setVideoTx(float videoTx) {
        this.mVideoTx = videoTx;
    }

    /**
     * 设置视频偏移
     *
     * @param videoTy 视频偏移
     */
    public void setVideoTy(float videoTy) {
        this.mVideoTy = videoTy;
    }

    /**
     * Sets both video dimensions in one call, with the same effect as calling the width and height
     * setters.
     */
    public void setVideoViewSize(float videoWidth, float videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    /**
     * 设置视频宽度
     *
     * @param videoWidth 视频宽度
     */
    public void setVideoWidth(float videoWidth) {
        this.mVideoWidth = videoWidth;
    }

    /**
     * 设置视频缩放矩阵的值，会将 {@code scale, videoTx, videoTy} 数据同步到对应的变量中
     *
     * @param value 视频缩放矩阵的值
     */
    public void setVideoZoomMatrix(float[] value) {
        // Anything but a nine-element array is rejected with IllegalArgumentException.
        if (null == value || value.length != MATRIX_LEN) {
            throw new IllegalArgumentException();
        }
        // Only slots 0, 2 and 5 are read; the y scale in slot 4, the skews and the perspective
        // values are dropped. A non-uniform matrix therefore comes back from getVideoMatrixValue
        // with its x scale on both axes.
        this.mScale = value[0];
        this.mVideoTx = value[2];
        this.mVideoTy = value[5];
    }

    /**
     * 设置屏幕高度
     *
     * @param writingHeight 屏幕高度
     */
    public void setWritingHeight(float writingHeight) {
        this.mWritingHeight = writingHeight;
    }

    /**
     * 设置屏幕偏移
     *
     * @param writingTx 屏幕偏移
     */
    public void setWritingTx(float writingTx) {
        this.mWritingTx = writingTx;
    }

    /**
     * 设置屏幕偏移
     *
     * @param writingTy 屏幕偏移
     */
    public void setWritingTy(float writingTy) {
        this.mWritingTy = writingTy;
    }

    /**
     * Sets both writing-view dimensions in one call.
     */
    public void setWritingViewSize(float writingWidth, float writingHeight) {
        this.mWritingWidth = writingWidth;
        this.mWritingHeight = writingHeight;
    }

    /**
     * 设置屏幕宽度
     *
     * @param writingWidth 屏幕宽度
     */
    public void setWritingWidth(float writingWidth) {
        this.mWritingWidth = writingWidth;
    }

    /**
     * 设置屏幕缩放矩阵的值，会将 {@code writingTx, writingTy} 数据同步到对应的变量中
     *
     * @param value 屏幕缩放矩阵的值
     */
    public void setWritingZoomMatrix(float[] value) {
        // Same nine-element check as for the video matrix.
        if (null == value || value.length != MATRIX_LEN) {
            throw new IllegalArgumentException();
        }
        // Unlike the video setter, this does not read the scale, so the writing matrix always uses
        // the scale set through setVideoZoomMatrix or setScale.
        this.mWritingTx = value[2];
        this.mWritingTy = value[5];
    }

    /**
     * 设置缩放模式
     *
     * @param zoomMode 缩放模式
     */
    public void setZoomMode(ZoomMode zoomMode) {
        this.mZoomMode = zoomMode;
    }

    @Override
    public String toString() {
        // Lists every field, mode first, in a single string.
        return "ZoomCommand{"
                + "mZoomMode=" + mZoomMode
                + ", mVideoWidth=" + mVideoWidth
                + ", mVideoHeight=" + mVideoHeight
                + ", mWritingWidth=" + mWritingWidth
                + ", mWritingHeight=" + mWritingHeight
                + ", mScale=" + mScale
                + ", mVideoTx=" + mVideoTx
                + ", mVideoTy=" + mVideoTy
                + ", mWritingTx=" + mWritingTx
                + ", mWritingTy=" + mWritingTy
                + '}';
    }
}
