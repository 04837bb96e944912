/*
 * Wraps one pooled texture and framebuffer pair, picked by slot index from the resource pool, as
 * an offscreen render target. Construction allocates RGB texture storage of the given size and
 * attaches it as the framebuffer's color attachment. resize reallocates that storage in place,
 * bind and unbind switch drawing between this buffer and the default framebuffer, and getTextureId
 * exposes the result for sampling. Every call needs the shared context current and the pool
 * initialised.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import android.opengl.GLES20;

import com.huawei.hiclass.common.utils.Logger;

/**
 * EGL帧缓冲
 *
 */
public class EglFrameBuffer {
    private static final String TAG = "EglFrameBuffer";

    /**
     * Size of the current texture storage; resize compares against it to skip unchanged sizes.
     */
    private int width;

    private int height;

    /**
     * fbo列表索引
     */
    private int position;

    /**
     * 构造方法，生成帧缓冲对象
     *
     * @param width 帧缓冲对象宽
     * @param height 帧缓冲对象高
     * @param position fbo列表索引
     */
    public EglFrameBuffer(int width, int height, int position) {
        this.position = position;
        initFrameBuffer(width, height);
    }

    /**
     * 帧缓冲初始化方法，生成一个指定宽高的帧缓冲对象
     *
     * @param width 帧缓冲对象宽
     * @param height 帧缓冲对象高
     */
    private void initFrameBuffer(int width, int height) {
        Logger.debug(
            TAG, "init egl frame buffer, width:{0}, height:{1}, position:{2}", width, height,
            position);
        // Null data only reserves storage; the contents stay undefined until something is drawn.
        GLES20.glBindTexture(
            GLES20.GL_TEXTURE_2D,
            EglFboResourceManager.getTextureId(position));
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGB,
            width,
            height,
            0,
            GLES20.GL_RGB,
            GLES20.GL_UNSIGNED_BYTE,
            null);
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR);
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR);
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // 绑定纹理到FBO上
        GLES20.glBindFramebuffer(
            GLES20.GL_FRAMEBUFFER,
            EglFboResourceManager.getFramebufferId(position));
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER,
            GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D,
            EglFboResourceManager.getTextureId(position),
            0);
        // Both bindings are reset to 0, so later calls start from the default framebuffer with no
        // texture bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        this.width = width;
        this.height = height;
    }

    /**
     * 调整帧缓冲宽高
     *
     * @param width 帧缓冲宽
     * @param height 帧缓冲高
     */
    public void resize(int width, int height) {
        // 只有当宽高不匹配的时候才进行调整
        if (this.width != width || this.height != height) {
            // Redefining level 0 keeps the framebuffer attachment, because the attachment refers
            // to the texture object, so no reattach is needed. resize(0, 0) is how both managers
            // drop the storage on release.
            Logger.warn(
                TAG, "start resize framebuffer, width:{0} height:{1} position:{2}", width, height,
                position);
            this.width = width;
            this.height = height;
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                EglFboResourceManager.getTextureId(position));
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGB,
                width,
                height,
                0,
                GLES20.GL_RGB,
                GLES20.GL_UNSIGNED_BYTE,
                null);
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * 解绑定
     */
    public void unbind() {
        // Returns drawing to the default framebuffer, the currently bound EGL surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 绑定
     */
    public void bind() {
        GLES20.glBindFramebuffer(
            GLES20.GL_FRAMEBUFFER,
            EglFboResourceManager.getFramebufferId(position));
    }

    /**
     * 获取对应纹理id
     *
     * @return 获取对应纹理id
     */
    public int getTextureId() {
        // Returns the pooled texture name itself; its contents change with every draw into this
        // buffer.
        return EglFboResourceManager.getTextureId(position);
    }
}
