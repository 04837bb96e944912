package com.huawei.videoengine;

import android.opengl.GLES20;

/**
 * A quad covering the viewport, drawn with one Texture2dProgram.
 */
public class FullFrameRect {
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * Creates a texture that the program can draw.
     *
     * @return texture id
     */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /**
     * Deletes a texture made by createTextureObject.
     *
     * @param textureId texture
     */
    public void deleteTextureObject(int textureId) {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }

    /**
     * Draws one texture.
     *
     * @param textureId texture
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     */
    public void drawFrame(int textureId, float[] mvpMatrix, float[] texMatrix) {
        mProgram.draw(mvpMatrix, texMatrix, textureId);
    }

    /**
     * Draws an I420 frame from its three plane textures.
     *
     * @param textureY Y plane
     * @param textureU U plane
     * @param textureV V plane
     * @param mvpMatrix vertex matrix
     * @param texMatrix texture matrix
     */
    public void drawI420(int textureY, int textureU, int textureV, float[] mvpMatrix, float[] texMatrix) {
        mProgram.draw(mvpMatrix, texMatrix, textureY, textureU, textureV);
    }

    /**
     * Releases the program.
     *
     * @param doEglCleanup whether the GL context is still current, so the program can be deleted
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
