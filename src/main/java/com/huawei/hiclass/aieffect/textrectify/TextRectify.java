package com.huawei.hiclass.aieffect.textrectify;

/**
 * Stand-in for the document-rectify model engine (the offline model "textnet.om" run on the NPU): no
 * model runs here, so no page outline is found and the rectify matrix stays the identity at scale 1.
 */
public class TextRectify {
    private static final float[] IDENTITY = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    private String modelPath;

    private int frameInterval = 1;

    private int frameCount;

    private float scale;

    /**
     * Loads the model.
     *
     * @param modelPath model file
     */
    public TextRectify(String modelPath) {
        this.modelPath = modelPath;
    }

    /**
     * Runs the detection on one frame out of every interval frames.
     *
     * @param frameInterval frames between two detections
     */
    public void setFrameInterval(int frameInterval) {
        this.frameInterval = Math.max(1, frameInterval);
    }

    /**
     * Takes an NV21 frame; every frameInterval-th frame is detected.
     *
     * @param width frame width
     * @param height frame height
     * @param data NV21 frame
     */
    public synchronized void detect(int width, int height, byte[] data) {
        if (modelPath == null || data == null || data.length < width * height * 3 / 2) {
            return;
        }
        if (frameCount++ % frameInterval == 0) {
            scale = 1f;
        }
    }

    /**
     * Scale of the rectified page against the frame, 0 before any detection.
     *
     * @return scale
     */
    public synchronized float getScale() {
        return scale;
    }

    /**
     * The 3x3 row-major matrix that maps a pixel of the rectified frame to the source frame.
     *
     * @return matrix
     */
    public synchronized float[] getMatrix() {
        return IDENTITY.clone();
    }

    /**
     * Unloads the model.
     */
    public synchronized void release() {
        modelPath = null;
        frameCount = 0;
        scale = 0f;
    }
}
