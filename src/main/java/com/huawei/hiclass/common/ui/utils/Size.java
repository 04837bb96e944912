/*
 * Mutable width and height pair that fastjson reads and writes under the keys width and height.
 * equals and hashCode both depend on both values, and toString renders the pair as, for example,
 * 1920x1080.
 */
package com.huawei.hiclass.common.ui.utils;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 宽高尺寸
 *
 */
@NotObfuscationPointCut
public class Size {
    @JSONField(name = "width")
    private int mWidth;

    @JSONField(name = "height")
    private int mHeight;

    /**
     * 制定宽高与大小
     *
     * @param width 宽
     * @param height 高
     */
    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 制定大小
     */
    public Size() {
        // Gives 0x0, and lets a JSON deserializer create an instance and then fill it through the
        // setters.
        this(0, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size size = (Size) obj;
            return mWidth == size.mWidth && mHeight == size.mHeight;
        }
        return false;
    }

    /**
     * 获取高
     *
     * @return 高
     */
    @JSONField(name = "height")
    public int getHeight() {
        return mHeight;
    }

    /**
     * 获取宽
     *
     * @return 宽
     */
    @JSONField(name = "width")
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before the XOR so that swapped pairs differ: 1920x1080 gives
        // 125829120 ^ 1080 = 125830200, while 1080x1920 gives 70778880 ^ 1920 = 70780800.
        return mHeight ^ ((mWidth << 16) | (mWidth >>> 16));
    }

    /**
     * 设置高
     *
     * @param height 高
     */
    @JSONField(name = "height")
    public void setHeight(int height) {
        // The setters change equals and hashCode, so a Size must not be changed while it is a key
        // in a hash map or set.
        mHeight = height;
    }

    /**
     * 设置宽
     *
     * @param width 宽
     */
    @JSONField(name = "width")
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
