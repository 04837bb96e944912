/*
 * Holds a capture size (width and height) plus a frame rate, read and written as JSON under the
 * keys width, height and frame-rate through fastjson JSONField annotations on both the fields and
 * the setters. Equality and hashing use all three values. Ordering uses only the pixel count,
 * width times height, so two instances can compare as 0 yet still be unequal. isValid accepts any
 * non-negative values, including the all-zero default.
 */
package com.huawei.hiclass.common.call.media.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Objects;

/**
 * 采集参数对象
 *
 */
@NotObfuscationPointCut
public class CaptureParam implements Comparable<CaptureParam> {
    private static final String TAG = "CaptureParam";

    /**
     * 画面宽度.
     */
    @JSONField(name = "width")
    private int mWidth;

    /**
     * 画面高度.
     */
    @JSONField(name = "height")
    private int mHeight;

    /**
     * 画面帧率.
     */
    @JSONField(name = "frame-rate")
    private int mFrameRate;

    /**
     * 构造函数.
     *
     * @param width 画面宽度.
     * @param height 画面高度.
     * @param frameRate 画面帧率.
     */
    @SuppressWarnings("WeakerAccess")
    public CaptureParam(int width, int height, int frameRate) {
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
    }

    /**
     * 构造函数.
     *
     * @param width 画面宽度.
     * @param height 画面高度.
     */
    @SuppressWarnings("WeakerAccess")
    public CaptureParam(int width, int height) {
        // Frame rate defaults to 0, which isValid still accepts.
        this(width, height, 0);
    }

    /**
     * 构造函数.
     */
    public CaptureParam() {
        // All-zero instance whose setters fill in the values afterwards, for example when JSON is
        // read into it.
        this(0, 0, 0);
    }

    @SuppressWarnings("OverlyComplexMethod")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so a subclass instance is never equal to a CaptureParam,
        // even with the same values.
        if (obj == null || CaptureParam.class != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof CaptureParam)) {
            Logger.info(TAG, "object check failed");
            return false;
        }

        final CaptureParam that = (CaptureParam) obj;
        return this.mWidth == that.mWidth && this.mHeight == that.mHeight && this.mFrameRate == that.mFrameRate;
    }

    /**
     * 获取画面帧率.
     *
     * @return 画面帧率.
     */
    @SuppressWarnings("WeakerAccess")
    public int getFrameRate() {
        return mFrameRate;
    }

    /**
     * 获取画面高度.
     *
     * @return 画面高度.
     */
    @SuppressWarnings("WeakerAccess")
    public int getHeight() {
        return mHeight;
    }

    /**
     * 获取画面宽度.
     *
     * @return 画面宽度.
     */
    @SuppressWarnings("WeakerAccess")
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always have equal
        // hash codes.
        return Objects.hash(mWidth, mHeight, mFrameRate);
    }

    /**
     * 判断数据是否正确
     *
     * @return 是否是有效分辨率
     */
    public boolean isValid() {
        // Zero passes, so only a negative width, height or frame rate makes this false.
        return mWidth >= 0 && mHeight >= 0 && mFrameRate >= 0;
    }

    /**
     * 设置画面帧率.
     *
     * @param frameRate 画面帧率.
     */
    @SuppressWarnings({ "unused", "WeakerAccess" })
    @JSONField(name = "frame-rate")
    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }

    /**
     * 设置画面高度.
     *
     * @param height 画面高度.
     */
    @SuppressWarnings({ "unused", "WeakerAccess" })
    @JSONField(name = "height")
    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * 设置画面宽度.
     *
     * @param width 画面宽度.
     */
    @SuppressWarnings({ "unused", "WeakerAccess" })
    @JSONField(name = "width")
    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public String toString() {
        return FastJsonUtil.toJsonString(this);
    }

    /**
     * 按像素数比较尺寸
     *
     * @param param 需要和本实例比较的参数
     * @return 返回两者的像素差,允许为负数
     */
    @Override
    public int compareTo(CaptureParam param) {
        // Positive when this instance has more pixels: 1280x720 against 640x480 gives 921600 -
        // 307200 = 614400. Frame rate and orientation are ignored, so 1920x1080 and 1080x1920
        // compare as 0.
        return (mWidth * mHeight) - (param.mWidth * param.mHeight);
    }
}
