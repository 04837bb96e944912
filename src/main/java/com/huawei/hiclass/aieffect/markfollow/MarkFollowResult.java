package com.huawei.hiclass.aieffect.markfollow;

import java.util.Arrays;

/**
 * Result of the handwriting-follow algorithm: the 3x3 row-major matrix that maps the base frame onto
 * the current frame, whether it changed since the last result, and the algorithm state.
 */
public class MarkFollowResult {
    /**
     * No frame processed yet.
     */
    public static final int STATE_IDLE = 0;

    /**
     * The page is being followed.
     */
    public static final int STATE_FOLLOWING = 1;

    private final int state;

    private final boolean changed;

    private final double[] matrix;

    public MarkFollowResult(int state, boolean changed, double[] matrix) {
        this.state = state;
        this.changed = changed;
        this.matrix = matrix.clone();
    }

    public int getState() {
        return state;
    }

    public boolean isChanged() {
        return changed;
    }

    public double[] getMatrix() {
        return matrix.clone();
    }

    @Override
    public String toString() {
        return "MarkFollowResult{state=" + state + ", changed=" + changed + ", matrix=" + Arrays.toString(matrix) + '}';
    }
}
