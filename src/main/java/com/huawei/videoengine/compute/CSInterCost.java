package com.huawei.videoengine.compute;

import android.opengl.GLES20;

/**
 * The inter cost pass: per 8x8 block of the half-size luma plane, the intra cost and the best motion
 * cost against the previous frame.
 */
public class CSInterCost {
    private final int mProgram;
    private int mWidth;
    private int mHeight;

    public CSInterCost(int program) {
        mProgram = program;
    }

    /**
     * Runs the pass on one frame.
     *
     * @param interval the pass runs on every interval-th frame (0 or 1: every frame)
     * @param ssbos storage buffers
     * @param frameIndex frame number
     */
    public void compute(int interval, CSBase.CSSSBOS ssbos, int frameIndex) {
        if (CSBase.isSkipped(interval, frameIndex)) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "frameIndex"), frameIndex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "width"), mWidth);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "height"), mHeight);
        ssbos.pCost.bind(0);
        ssbos.curFrame.bind(2);
        ssbos.lastFrame.bind(3);
        ssbos.iCost.bind(4);
        ssbos.iCnt.bind(5);
        CSBase.dispatch(mProgram, (mWidth + 7) / 8, (mHeight + 7) / 8);
    }

    /**
     * Size of the half-size luma plane.
     *
     * @param width width
     * @param height height
     */
    public void updateInputTextureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void release() {
    }
}
