package com.huawei.hiclass.aieffect.textrectify;

/**
 * Draws camera frames rectified by the matrix that TextRectify found.
 */
public class RectifyFilter {
    private RectifyProgram program;

    public RectifyFilter(RectifyProgram program) {
        this.program = program;
    }

    /**
     * Draws an NV21 frame, rectified, into the bound frame buffer.
     *
     * @param data NV21 frame
     * @param width frame width
     * @param height frame height
     * @param textRectify source of the rectify matrix
     */
    public void apply(byte[] data, int width, int height, TextRectify textRectify) {
        if (program != null && textRectify != null) {
            program.draw(data, width, height, textRectify.getMatrix());
        }
    }

    /**
     * Releases the program.
     *
     * @param doEglCleanup whether the GL context is still current, so the program can be deleted
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }
}
