/*
 * Feeds camera frames to a text rectifier and applies its warp to frame data through a rectify
 * filter. The constructor copies the bundled model asset into the app's private model directory,
 * then builds both objects. The rectifier and the most recent filter are static, so each new
 * instance releases those of the previous one before creating its own. Frames go in through
 * submitFrame; the matrix, the scale check and applyAffine all read from that shared rectifier.
 */
package com.huawei.hiclass.videocallshare.effect.impl;

import android.content.Context;

import com.huawei.hiclass.aieffect.textrectify.RectifyFilter;
import com.huawei.hiclass.aieffect.textrectify.RectifyProgram;
import com.huawei.hiclass.aieffect.textrectify.TextRectify;
import com.huawei.hiclass.businessdelivery.media.opengl.EglFboResourceManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Document correction
 */
class DocumentCorrection {
    private static TextRectify textRectifier;
    private static RectifyFilter lastRectifyFilter;
    private RectifyFilter rectifyFilter = null;

    /**
     * If the model path is missing, this returns before touching the static objects, leaving this
     * instance's filter null.
     */
    DocumentCorrection() {
        String modelPath = getModelPath();
        if (modelPath == null) {
            Logger.error("DocumentCorrection", "Text rectify model path is null.");
            return;
        }
        // Only one rectifier and one filter are kept, so the previous ones are released before
        // they are replaced.
        if (textRectifier != null) {
            textRectifier.release();
        }
        if (lastRectifyFilter != null) {
            lastRectifyFilter.release(true);
        }
        textRectifier = new TextRectify(modelPath);
        textRectifier.setFrameInterval(30);
        rectifyFilter = new RectifyFilter(new RectifyProgram(RectifyProgram.ProgramType.TEXTURE_AFFINE_YUV,
                EglFboResourceManager.getTextureId(3),
                EglFboResourceManager.getTextureId(4)));
        lastRectifyFilter = rectifyFilter;
    }

    private String getModelPath() {
        // Returns null if the directory or its canonical path cannot be obtained; otherwise copies
        // the asset to a file named model inside the models directory on every call.
        File modelFile = ApplicationUtil.getApplication().getDir("models", Context.MODE_PRIVATE);
        if (modelFile == null) {
            Logger.error("DocumentCorrection", "model dir is null");
            return null;
        }
        String modelPath;
        try {
            modelPath = modelFile.getCanonicalFile() + File.separator + "model";
        } catch (IOException e) {
            Logger.error("DocumentCorrection", "getCanonicalFile failed.");
            return null;
        }
        FileUtils.copyAssetFile(ApplicationUtil.getApplication(), "textnet.om", modelPath);
        return modelPath;
    }

    /**
     * Uses the static rectifier, which exists only after some constructor has passed the model
     * path check.
     */
    void submitFrame(int width, int height, byte[] data) {
        textRectifier.detect(width, height, data);
    }

    /**
     * True when the rectifier's scale is within 1e-6 of 1.
     */
    boolean isScaleReady() {
        return Math.abs(textRectifier.getScale() - 1f) < 1e-06F;
    }

    float[] getRectifiedMatrix() {
        return textRectifier.getMatrix();
    }

    void applyAffine(byte[] data, int width, int height) {
        // Set only by a constructor that reached filter creation.
        if (rectifyFilter == null) {
            Logger.warn("DocumentCorrection", "mFullFrameBlitAffine is null");
            return;
        }
        rectifyFilter.apply(data, width, height, textRectifier);
    }
}
