// Stand-in for the maker's repackaged zxing BitMatrix; wraps zxing core's.
package com.huawei.zxing.common;

/**
 * Each call passes straight to the wrapped zxing core matrix.
 */
public final class BitMatrix {
    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public void clear() {
        matrix.clear();
    }
}
