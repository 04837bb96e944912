package com.huawei.videoengine.compute;

import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * The sum pass: folds the per-block arrays of the other passes into six totals (feature[0..5]).
 */
public class CSSum {
    private static final int FEATURE_COUNT = 10;

    private final int mProgram;
    private int mWidth;
    private int mHeight;
    private IntBuffer mOut = IntBuffer.allocate(FEATURE_COUNT);

    public CSSum(int program) {
        mProgram = program;
    }

    /**
     * Sums the arrays of the current frame.
     *
     * @param ssbos storage buffers
     */
    public void compute(CSBase.CSSSBOS ssbos) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "AryLen"),
                ((mWidth + 15) / 16) * ((mHeight + 15) / 16));
        ssbos.pCost.bind(0);
        ssbos.cuQp.bind(1);
        ssbos.feature.bind(2);
        ssbos.iCost.bind(4);
        ssbos.iCnt.bind(5);
        ssbos.madi.bind(6);
        ssbos.skinCount.bind(7);
        CSBase.dispatch(mProgram, 1, 1);
        IntBuffer sums = ssbos.feature.read(FEATURE_COUNT * Integer.BYTES).asIntBuffer();
        mOut = IntBuffer.allocate(sums.remaining());
        mOut.put(sums).rewind();
    }

    /**
     * The totals of the last compute.
     *
     * @return totals
     */
    public IntBuffer getOutIB() {
        return mOut.duplicate();
    }

    public void updateInputTextureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void release() {
    }
}
