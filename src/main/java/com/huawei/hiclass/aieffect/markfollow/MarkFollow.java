package com.huawei.hiclass.aieffect.markfollow;

/**
 * Stand-in for the handwriting-follow model engine (the offline model "mark_follow.om" run on the NPU):
 * no model runs here, so the page is taken as still: the matrix stays the identity, and only a base
 * frame reports a change.
 */
public final class MarkFollow {
    private static final double[] IDENTITY = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    private static String modelPath;

    private static int lastFrameIndex = -1;

    private static boolean baseFramePending;

    private MarkFollow() {
    }

    /**
     * Loads the model.
     *
     * @param path model file
     */
    public static synchronized void init(String path) {
        modelPath = path;
        lastFrameIndex = -1;
        baseFramePending = false;
    }

    /**
     * Takes an NV21 frame.
     *
     * @param width frame width
     * @param height frame height
     * @param isBaseFrame whether later frames are followed relative to this one
     * @param data NV21 frame
     * @param frameIndex frame number
     */
    public static synchronized void processFrame(int width, int height, boolean isBaseFrame, byte[] data,
        int frameIndex) {
        if (modelPath == null || data == null || data.length < width * height * 3 / 2) {
            return;
        }
        lastFrameIndex = frameIndex;
        baseFramePending |= isBaseFrame;
    }

    /**
     * The result of the frames taken so far; a base frame's change is reported once.
     *
     * @return the result
     */
    public static synchronized MarkFollowResult getResult() {
        boolean changed = baseFramePending;
        baseFramePending = false;
        int state = lastFrameIndex < 0 ? MarkFollowResult.STATE_IDLE : MarkFollowResult.STATE_FOLLOWING;
        return new MarkFollowResult(state, changed, IDENTITY);
    }

    /**
     * Unloads the model.
     */
    public static synchronized void release() {
        modelPath = null;
        lastFrameIndex = -1;
        baseFramePending = false;
    }
}
