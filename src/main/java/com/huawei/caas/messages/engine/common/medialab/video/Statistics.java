/*
 * Tracks a video conversion's progress as three one-way finish flags and two counters, summarized
 * by toString.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

/**
 * Progress of a video conversion: whether extraction and decoding have ended, and how many
 * samples were extracted and frames encoded.
 */
public class Statistics {
    protected boolean extractFinish;
    protected boolean decodeFinish;
    private boolean mEncodeFinish;
    private int mExtractCount;
    private int mEncodeCount;

    public boolean isExtractFinish() {
        return extractFinish;
    }

    /**
     * The flags only ever change from false to true; nothing here resets them.
     */
    public void finishExtract() {
        extractFinish = true;
    }

    public void countExtract() {
        mExtractCount++;
    }

    public void finishDecode() {
        decodeFinish = true;
    }

    public boolean isDecodeFinish() {
        return decodeFinish;
    }

    public void countEncode() {
        mEncodeCount++;
    }

    public void finishEncode() {
        mEncodeFinish = true;
    }

    @Override
    public String toString() {
        // Example: 5 samples extracted with extraction ended and 3 frames encoded gives
        // Statistics{extracted=5 (end), encoded=3, decodeFinish=false}.
        return "Statistics{extracted=" + mExtractCount + (extractFinish ? " (end)" : "") + ", encoded=" + mEncodeCount
            + (mEncodeFinish ? " (end)" : "") + ", decodeFinish=" + decodeFinish + "}";
    }
}
