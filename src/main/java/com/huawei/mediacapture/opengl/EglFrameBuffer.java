package com.huawei.mediacapture.opengl;

import android.opengl.GLES20;

/**
 * Offscreen frame buffer with an RGBA texture as its colour target.
 */
public class EglFrameBuffer {
    private final int[] frameBuffer = new int[1];
    private final int textureId;
    private int width;
    private int height;

    /**
     * Creates the frame buffer; needs a current GL context.
     *
     * @param width width
     * @param height height
     */
    public EglFrameBuffer(int width, int height) {
        textureId = EglUtil.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        allocate(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void allocate(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Reallocates the texture when the size changes.
     *
     * @param width new width
     * @param height new height
     */
    public void resize(int width, int height) {
        if (this.width != width || this.height != height) {
            allocate(width, height);
        }
    }

    /**
     * Draws go into this buffer until unbind.
     */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
    }

    /**
     * Draws go to the window again.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getFrameBufferTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Deletes the texture and the frame buffer.
     */
    public void destroy() {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
    }
}
