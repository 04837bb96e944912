package com.huawei.videoengine.compute;

import android.opengl.GLES31;

import java.nio.IntBuffer;

/**
 * A compute pass of the encoder pre-analysis: its program, the input size, and the dispatch.
 */
public abstract class CSBase {
    protected final int mProgram;
    protected int mWidth;
    protected int mHeight;

    protected CSBase(int program) {
        mProgram = program;
    }

    /**
     * The storage buffers that the passes share.
     */
    public static class CSSSBOS {
        SSBO curFrame;
        SSBO lastFrame;
        SSBO cuQp;
        SSBO cuQpOut;
        SSBO madi;
        SSBO skinCount;
        SSBO iCost;
        SSBO iCnt;
        SSBO pCost;
        SSBO lastMv;
        SSBO feature;

        public CSSSBOS setFrames(SSBO cur, SSBO last) {
            curFrame = cur;
            lastFrame = last;
            return this;
        }

        public CSSSBOS setCuQP(SSBO qp, SSBO qpOut) {
            cuQp = qp;
            cuQpOut = qpOut;
            return this;
        }

        public CSSSBOS setMadi(SSBO madiBuffer) {
            madi = madiBuffer;
            return this;
        }

        public CSSSBOS setSkinCount(SSBO skinBuffer) {
            skinCount = skinBuffer;
            return this;
        }

        public CSSSBOS setCost(SSBO intraCost, SSBO intraCount, SSBO interCost, SSBO lastMotion) {
            iCost = intraCost;
            iCnt = intraCount;
            pCost = interCost;
            lastMv = lastMotion;
            return this;
        }

        public CSSSBOS setFeature(SSBO featureBuffer) {
            feature = featureBuffer;
            return this;
        }

        /**
         * The current frame's luma becomes the last frame's; the next frame overwrites the other.
         */
        public void switchFrames() {
            SSBO last = lastFrame;
            lastFrame = curFrame;
            curFrame = last;
        }
    }

    /**
     * Runs the pass on one frame.
     *
     * @param interval the pass runs on every interval-th frame (0 or 1: every frame)
     * @param ssbos storage buffers
     * @param frameIndex frame number
     * @param cmd the pass's input, as set out by the pass
     */
    public abstract void compute(int interval, CSSSBOS ssbos, int frameIndex, IntBuffer cmd);

    /**
     * The pass's result of the last frame.
     *
     * @return result bytes
     */
    public abstract byte[] getOut();

    public void updateInputTextureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Number of 16x16 blocks of the input.
     *
     * @return block count
     */
    protected int blockCount() {
        return ((mWidth + 15) / 16) * ((mHeight + 15) / 16);
    }

    protected static boolean isSkipped(int interval, int frameIndex) {
        return interval > 1 && frameIndex % interval != 0;
    }

    protected static void dispatch(int program, int groupsX, int groupsY) {
        GLES31.glUseProgram(program);
        GLES31.glDispatchCompute(Math.max(1, groupsX), Math.max(1, groupsY), 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
    }

    public void release() {
    }
}
