package com.huawei.hiclass.classroom.handwriting.callback;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import java.util.Map;

/**
 * The interface Hand writing view.
 *
 */
public interface HandWritingView {

    /**
     * Load boolean.
     *
     * @param path the path
     * @return the boolean
     */
    boolean load(String path);

    /**
     * 保存手写数据
     *
     * @return true if save success.
     */
    boolean save(String blobPath);

    /**
     * 是否改动
     *
     * @return biz result
     */
    boolean isChanged();

    /**
     * isEmpty
     *
     * @return biz result
     */
    boolean isEmpty();

    /**
     * 初始化手写笔
     */
    void initHandwritingPenType();

    /**
     * 设置手写笔宽度比例
     *
     * @param widthScale the view width scale.
     */
    void setPenWidthScale(float widthScale);

    /**
     * setIsLoadReady
     *
     * @param isLoadReady boolean
     */
    void setIsLoadReady(boolean isLoadReady);

    /**
     * 设置引擎监听器
     *
     * @param listener the HandWritingListener.
     */
    void setHandWritingListener(EngineListener listener);

    /**
     * 是否发送远端笔迹
     *
     * @param isRemotePenSend isRemotePenSend
     */
    void setRemoteDataSend(boolean isRemotePenSend);

    /**
     * scale
     */
    void zoomHandwritingContent();

    /**
     * 获取View
     *
     * @return View.
     */
    View getView();

    /**
     * 初始化手写view大小
     *
     * @param w The new width of this view.
     * @param h The new height of this view.
     */
    void setViewSize(int w, int h);

    /**
     * 初始化手写view大小比例
     *
     * @param scaleX scale of this view's width.
     * @param scaleY scale of this view's height.
     */
    void setViewSizeScale(float scaleX, float scaleY);

    /**
     * bringView To Front
     */
    void bringToFront();

    /**
     * 清理view
     */
    void clear();

    /**
     * onAcceptData
     *
     * @param data byte[]
     */
    void onAcceptData(byte[] data);

    /**
     * isFirst
     *
     * @return true or false
     */
    boolean isFirst();

    /**
     * setIsFirst
     *
     * @param isFirst boolean
     */
    void setIsFirst(boolean isFirst);

    /**
     * 设置Matrix
     *
     * @param current matrix
     */
    void setMatrix(Matrix current);

    /**
     * resetChangedState
     */
    void resetChangedState();

    /**
     * 设置显示状态
     *
     * @param value true if tool view visible
     */
    public void setToolViewVisible(boolean value);

    /**
     * release data
     */
    public void release();

    /**
     * saveBlob
     *
     * @return byte[]
     */
    byte[] saveBlob();

    /**
     * load blob
     *
     * @param blob byte[]
     * @return load result
     */
    boolean loadBlob(byte[] blob);

    /**
     * setCalculateSize
     *
     * @param width int
     * @param height int
     */
    void setCalculateSize(int width, int height);

    /**
     * isAllowWriting
     *
     * @return true writing
     */
    public boolean isAllowWriting();

    /**
     * setIsAllowWriting
     *
     * @param isAllowWriting boolean
     */
    public void setIsAllowWriting(boolean isAllowWriting);

    /**
     * load material
     */
    public void load();

    /**
     * setSupportFeatures
     *
     * @param features Map
     */
    public void setSupportFeatures(Map<Integer, Integer[]> features);

    /**
     * get thumbnail
     *
     * @param bitmap bitmap
     * @param rectF RectF
     */
    public void getThumbnail(Bitmap bitmap, RectF rectF);

    /**
     * Snapshot of a view's matrix and data.
     */
    public class ViewSnapshot {
        /**
         * Holds the matrix and data exactly as passed, without copying them. Later changes to
         * either object by the caller show through the getters, and changes made through the
         * getters reach the caller's objects.
         */
        private Matrix matrix;
        private byte[] data;

        /**
         * constructor
         */
        public ViewSnapshot(Matrix matrix, byte[] data) {
            // Either argument may be null, since the constructor does not check.
            this.matrix = matrix;
            this.data = data;
        }

        /**
         * Returns the same array that was passed in, not a copy.
         */
        public byte[] getData() {
            return data;
        }

        public Matrix getMatrix() {
            return matrix;
        }
    }
}
