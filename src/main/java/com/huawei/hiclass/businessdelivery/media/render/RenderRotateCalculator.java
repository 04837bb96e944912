package com.huawei.hiclass.businessdelivery.media.render;

import android.util.Size;

import java.util.Optional;

/**
 * Interface for define rotate operation
 *
 */
interface RenderRotateCalculator {
    /**
     * Rotate frame
     *
     * @param data   Rotate data
     * @param width  Rotate data width
     * @param height Rotate data height
     * @param renderOrientation renderOrientation
     * @return is rotated frame
     */
    byte[] rotateFrame(byte[] data, int width, int height, RenderOrientation renderOrientation);

    /**
     * Calculate the real capture size of rotate data because of calculate frame
     *
     * @param width width
     * @param height height
     * @param renderOrientation renderOrientation
     * @return concurrent size
     */
    Optional<Size> calculateRotateSize(int width, int height, RenderOrientation renderOrientation);

    /**
     * Release the rotate calculator
     */
    void release();
}
