/*
 * Carries a 3x3 transform matrix plus a width and height for real-time rendering, mapped to the
 * JSON keys data, width and height. setMatrix copies an Android Matrix's nine values into the held
 * array.
 */
package com.huawei.hiclass.classroom.wbds.zoom;

import android.graphics.Matrix;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 实时渲染指令
 */
@NotObfuscationPointCut
public class EffectCommand {
    /**
     * 需要和 {@code Matrix} 里的长度保持一致
     */
    @JSONField(name = "data")
    private float[] mData = new float[9];
    /**
     * 宽
     */
    @JSONField(name = "width")
    private float mWidth;
    /**
     * 高
     */
    @JSONField(name = "height")
    private float mHeight;

    /**
     * Returns the held array itself, so changes made through it alter this command.
     */
    public float[] getData() {
        return mData;
    }

    /**
     * 获取高
     *
     * @return 高
     */
    public float getHeight() {
        return mHeight;
    }

    /**
     * 获取宽
     *
     * @return 宽
     */
    public float getWidth() {
        return mWidth;
    }

    /**
     * Stores the given array by reference. setMatrix later writes into it, so it needs at least
     * nine elements.
     */
    public void setData(float[] data) {
        this.mData = data;
    }

    /**
     * 设置高
     *
     * @param height 高
     */
    public void setHeight(float height) {
        this.mHeight = height;
    }

    /**
     * 设置变换矩阵数据
     *
     * @param matrix 另一个变换矩阵
     */
    public void setMatrix(Matrix matrix) {
        if (null == matrix) {
            return;
        }
        // Writes into the existing array instead of allocating a new one, so an array passed to
        // setData earlier is overwritten as well.
        matrix.getValues(this.mData);
    }

    /**
     * 设置宽
     *
     * @param width 宽
     */
    public void setWidth(float width) {
        this.mWidth = width;
    }
}
