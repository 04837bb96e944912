/*
 * Wraps the static MarkFollow API for the handwriting follow effect. init copies the
 * mark_follow.om asset to a file named model in the app-private models directory and passes that
 * path to MarkFollow.init. After that, processFrame feeds frames tagged with an increasing
 * counter, getProcessResult reads the latest result, and release shuts the algorithm down.
 */
package com.huawei.hiclass.videocallshare.effect.impl;

import android.content.Context;

import com.huawei.hiclass.aieffect.markfollow.MarkFollow;
import com.huawei.hiclass.aieffect.markfollow.MarkFollowResult;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Handwriting follow effect.
 */
public class HandwritingFollow {
    private static final String TAG = "HandwritingFollow";

    private static final String SRC_EFFECT_FILE_NAME = "mark_follow.om";
    private static final String EFFECT_MODEL_FILE_NAME = "model";

    /**
     * Incremented before each frame is sent, so the first frame has id 1. It is never reset, not
     * even by init or release.
     */
    private int frameIndex = 0;

    void processFrame(int width, int height, int base, byte[] data) {
        frameIndex++;
        Logger.debug(TAG, "processNv21Frame: send data to mark follow algorithm, frameId {0}, base {1}", frameIndex,
            base);
        // A base value of 1 is sent as true; every other value is sent as false.
        MarkFollow.processFrame(width, height, (base == 1), data, frameIndex);
    }

    public boolean init() {
        File fileDir = ApplicationUtil.getApplication().getDir("models", Context.MODE_PRIVATE);
        if (fileDir == null) {
            Logger.error(TAG, "init: dir is NULL");
            return false;
        }
        String dstEffectFileName;
        try {
            // Builds the model path from the canonical directory, so the path handed to
            // MarkFollow.init is absolute.
            dstEffectFileName = fileDir.getCanonicalFile() + File.separator + EFFECT_MODEL_FILE_NAME;
        } catch (IOException e) {
            Logger.error(TAG, "init: getCanonicalFile failed");
            return false;
        }
        // init reports failure only when the directory or its canonical path cannot be obtained.
        FileUtils.copyAssetFile(ApplicationUtil.getApplication(), SRC_EFFECT_FILE_NAME, dstEffectFileName);
        MarkFollow.init(dstEffectFileName);
        return true;
    }

    public void release() {
        Logger.debug(TAG, "release");
        MarkFollow.release();
    }

    MarkFollowResult getProcessResult() {
        MarkFollowResult resultData = MarkFollow.getResult();
        Logger.debug(TAG, "getProcessResult: mark follow state {0}", resultData.getState());
        return resultData;
    }
}
